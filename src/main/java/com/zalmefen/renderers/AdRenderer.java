package com.zalmefen.renderers;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zalmefen.ad.interfaces.IAdApplicationContext;
import com.zalmefen.ad.interfaces.IAdDataVO;

import org.ixvatro.events.XYDEventDispatcher;

/**
 * Shows one ad in its container (the ad unit's slot) and reports what happens as events.
 */
public class AdRenderer extends XYDEventDispatcher {

	protected final Activity mActivity;
	protected final RelativeLayout mAdUnitContainer;
	protected final IAdDataVO mAdData;
	protected final IAdApplicationContext mAdApplicationContext;
	protected boolean mLoaded;
	protected boolean mStarted;

	public AdRenderer(Activity context, RelativeLayout slotBase, IAdDataVO adData, IAdApplicationContext applicationContext) {
		mActivity = context;
		mAdUnitContainer = slotBase;
		mAdData = adData;
		mAdApplicationContext = applicationContext;
	}

	public void load() {
		mLoaded = true;
	}

	public void start() {
		mStarted = true;
	}
}
