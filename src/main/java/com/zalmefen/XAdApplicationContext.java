/*
 * Extends the ad application context with addAdSlot, which does nothing. Load checks, event
 * dispatch and lifecycle handling are all inherited unchanged.
 */
package com.zalmefen;

import android.widget.RelativeLayout.LayoutParams;

import com.zalmefen.ad.interfaces.IAdManager;
import com.zalmefen.ad.interfaces.IXAdApplicationContext;

import org.ixvatro.constants.IOpenAdContants;

public class XAdApplicationContext extends AdApplicationContext implements IXAdApplicationContext{

	public XAdApplicationContext(IAdManager adManager) {
		super(adManager);
	}

	@Override
	public void addAdSlot(IOpenAdContants.AdSlotType adSlotType,String adSlotId, LayoutParams params) {
	}

}
