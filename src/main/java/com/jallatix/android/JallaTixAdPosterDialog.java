/*
 * Full-window dialog hosting a poster's ad view, found by hashCode in the shared static
 * sAdViewMap. onCreate moves the view from any previous parent into the dialog and calls
 * showAdView in its front WebView. dismiss detaches and destroys the view and drops the map entry,
 * so each registered poster can be shown only once.
 */
package com.jallatix.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashMap;

public class JallaTixAdPosterDialog extends Dialog {
	
	static final class PosterEntity {
		public JallaTixAdView mAdView;
		public Dialog mDialog;
	}
	
	/**
	 * Keyed by JallaTixAdView.hashCode(); entries are added by JallaTixAdPoster's show callback
	 * and removed in dismiss.
	 */
	@SuppressLint("UseSparseArrays")
	static HashMap<Integer, PosterEntity> sAdViewMap = new HashMap<Integer, PosterEntity>(4);
	
	private int mAdViewHashCode;
	
	public JallaTixAdPosterDialog(Context context, int adviewHashCode, int theme) {
		super(context, theme);
		mAdViewHashCode = adviewHashCode;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (sAdViewMap.containsKey(mAdViewHashCode)) {
			PosterEntity entity = sAdViewMap.get(mAdViewHashCode);
			if (entity.mAdView != null) {
				// mDialog is cleared before onDestroy, so the poster's onDestroy finds no dialog
				// and does not dismiss this one again.
				entity.mDialog = null;
				ViewParent parent = entity.mAdView.getParent();
				if (parent != null) {
					ViewGroup vp = (ViewGroup)parent;
					vp.removeView(entity.mAdView);
					vp.removeAllViews();
				}
				entity.mAdView.onDestroy();
				sAdViewMap.remove(mAdViewHashCode);
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sAdViewMap.containsKey(mAdViewHashCode)) {
			JallaTixAdPosterDialog.PosterEntity entity = JallaTixAdPosterDialog.sAdViewMap.get(mAdViewHashCode);
			entity.mDialog = this;
			JallaTixAdPosterDialog.sAdViewMap.put(mAdViewHashCode, entity);
			// A view can have only one parent, so it is removed from its old container before
			// setContentView.
			ViewParent parent = entity.mAdView.getParent();
			if (parent != null) {
				ViewGroup vp = (ViewGroup)parent;
				vp.removeView(entity.mAdView);
			}
			setContentView(entity.mAdView);
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
				entity.mAdView.frontWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			entity.mAdView.frontWebView.loadUrl("javascript:showAdView()");
		} else {
			// No entry means the ad was already consumed or never registered, so the dialog closes
			// at once.
			this.dismiss();
		}
	}

}
