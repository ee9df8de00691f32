/*
 * Shows a pause ad as a JallaTix product placement view placed inside the inflated container
 * layout. start clears any earlier placement and sets the publisher ID once per process through a
 * static flag it shares with ImageAdAdsage. It then builds a fresh placement with a listener, adds
 * it to the container at a density-scaled size and records the pause impression. The listener
 * forwards show, close and error events to the callback that start stored, and passes along the
 * retry count kept in mRequest. removeAd tears down the current placement, and release also clears
 * every host reference.
 */
package com.youku.player.ad.pausead;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baseproject.utils.Logger;
import com.jallatix.android.JallaTixAdProductPlacement;
import com.jallatix.android.JallaTixAdProductPlacementListener;
import com.jallatix.android.JallaTixManager;
import com.youku.android.player.R;
import com.youku.player.LogTag;
import com.youku.player.ad.AdVender;
import com.youku.player.ad.imagead.ImageAdAdsage;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.DisposableStatsUtils;

/**
 * Pause ad backed by a JallaTix product placement, hosted in the inflated container's ad_jallatix
 * layout.
 */
public class PauseAdAdsage extends PauseAd{

	/**
	 * Holds the placement currently shown, or null when nothing is shown; each start replaces it.
	 */
	JallaTixAdProductPlacement mJallatixAd = null;
	private LinearLayout mJallatixContainer;
	/**
	 * Created on the first start and reused afterwards, so later display changes do not resize the
	 * ad.
	 */
	private FrameLayout.LayoutParams mParams;

	private AdJallatixListener mJallatixListener;

	public PauseAdAdsage(Activity activity, MediaPlayerDelegate mpd,IPlayerUiControl puc, IPlayerAdControl pac) {
		super(activity, mpd, puc, pac);
		mAdView = mLayoutInflater.inflate(R.layout.yp_player_ad_pause_adsage_container, null);
		findView();
	}
	
	private void findView(){
		mJallatixContainer = (LinearLayout)mAdView.findViewById(R.id.ad_jallatix);
	}
	@Override
	public void release(){
		if(mJallatixAd != null){
			mJallatixAd.destoryAdView();
			mJallatixAd = null;
		}
		mJallatixContainer = null;
		mActivity 		 = null;
		mMediaPlayerDelegate = null;
		mPlayerAdControl = null;
		mPlayerUiControl = null;
		mPauseAdCallback = null;
	}

	@Override
	public void removeAd(){
		// Views are removed only while a placement exists; the container may keep stale children
		// if the placement was already null.
		if(mJallatixAd != null){
			mJallatixAd.destoryAdView();
			mJallatixContainer.removeAllViews();
			mJallatixAd = null;
		}
	}
	
	@Override
	public void start(AdvInfo advInfo ,int retry ,IPauseAdCallback callback){
		mPauseAdCallback = callback;
		mRequest = retry;
		// Clears the previous placement before the new one is added, so the container holds at
		// most one placement.
		removeAd();
		
		// The flag is static on ImageAdAdsage, so an image ad that already set the publisher ID
		// keeps this call from running again.
		if(!ImageAdAdsage.isJallaTixSDKInit){
			JallaTixManager.getInstance().setPublisherID(mActivity, AdVender.JallaTix_ID);
			ImageAdAdsage.isJallaTixSDKInit = true;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		mJallatixAd = new JallaTixAdProductPlacement(mActivity,true);		
		// One listener instance serves every placement this object creates.
		if(mJallatixListener == null)mJallatixListener = new AdJallatixListener();
		mJallatixAd.setJallaTixAdProductPlacementListener(mJallatixListener);
		
		if(mParams == null){
			// The density is cast to int before it is multiplied, so a density of 2.0 gives 600 by
			// 500 pixels.
			mParams = new FrameLayout.LayoutParams((int)dm.density*300,(int)dm.density*250);
		}

		mJallatixContainer.addView(mJallatixAd, mParams);
		
		// Records the pause impression as soon as the view is added, before the SDK reports a show
		// or an error.
		DisposableStatsUtils.disposePausedSUS(mActivity.getApplicationContext(), advInfo);
		Logger.d(LogTag.TAG_PLAYER, " start to show adsage pause ad");
	}
	/**
	 * Click, hide and popup events are ignored; only show, close and error reach the host
	 * callback.
	 */
	private class AdJallatixListener implements JallaTixAdProductPlacementListener{

		public void onJallaTixProductPlacementClick(JallaTixAdProductPlacement placement) {
			
		}

		public void onJallaTixProductPlacementClose(JallaTixAdProductPlacement placement) {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdClose();
			}
		}

		public void onJallaTixProductPlacementError(JallaTixAdProductPlacement placement) {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdFailed();
			}
		}

		public void onJallaTixProductPlacementHide(JallaTixAdProductPlacement placement) {
			
			
		}

		public void onJallaTixProductPlacementHideWindow(
				JallaTixAdProductPlacement placement) {
			
			
		}

		public void onJallaTixProductPlacementPopupWindow(
				JallaTixAdProductPlacement placement) {
			
			
		}

		/**
		 * Passes the retry count that the matching start stored.
		 */
		public void onJallaTixProductPlacementShow(
				JallaTixAdProductPlacement placement) {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdPresent(mRequest);
			}
			
		}
		
	}

}
