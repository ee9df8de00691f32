/*
 * Loads a Domob video interstitial into a container from the inflated layout and relays its
 * results to the pause ad callback. start stores the callback and retry count, closes any ad still
 * on screen, and creates the interstitial only on the first call. It then attaches a shared
 * listener and loads the ad with a scene built from the container. Later starts reuse that same
 * interstitial. release closes it and drops all references.
 */
package com.youku.player.ad.pausead;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.domob.android.ads.AdManager;
import cn.domob.android.ads.SceneInfo;
import cn.domob.android.ads.VideoInterstitialAd;
import cn.domob.android.ads.VideoInterstitialAdListener;
import cn.domob.android.ads.VideoIsPlayingListener;

import com.baseproject.utils.Logger;
import com.youku.android.player.R;
import com.youku.player.LogTag;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.DisposableStatsUtils;

//Domob 视频插屏广告
public class PauseAdDomob extends PauseAd{

	/**
	 * Created lazily in start and kept across removeAd calls; only release sets it back to null.
	 */
	private VideoInterstitialAd mDomobAd = null;
	private RelativeLayout  mDomobContainer;
	private AdDomobListener mDomobListener = null;

	public PauseAdDomob(Activity activity, MediaPlayerDelegate mpd,	IPlayerUiControl puc, IPlayerAdControl pac) {
		super(activity, mpd, puc, pac);
		mAdView = mLayoutInflater.inflate(R.layout.yp_player_ad_pause_domob_container, null);
		findView();
	}
	
	private void findView(){
		mDomobContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_domobContainer);
	}
	/**
	 * Describes where the ad may draw: anchored at the container's top-left, with the container
	 * itself as parent.
	 */
	private SceneInfo getSceneInfo() {

		SceneInfo sceneInfo = new SceneInfo();
		sceneInfo.setContext(mActivity);

		sceneInfo.setCoordinatesX(0);
		sceneInfo.setCoordinatesY(0);

		sceneInfo.setParentViewGroup(mDomobContainer);

		sceneInfo.setSceneId("sceneId");

		// The secure area is read from the container's layout params, so it is whatever the layout
		// declares, which may be a size constant such as MATCH_PARENT (-1) instead of a pixel
		// size.
		int safeAreaWidth = mDomobContainer.getLayoutParams().width;
		int safeAreaHeight = mDomobContainer.getLayoutParams().height;
			
		sceneInfo.setSecureAreaWidth(safeAreaWidth);
		sceneInfo.setSecureAreaHeight(safeAreaHeight);

		return sceneInfo;
	}


	@Override
	public void release(){
		if(mDomobAd != null){
			mDomobAd.closeVideoInterstitialAd();
			mDomobContainer.removeAllViews();
			mDomobAd = null;
		}
		mActivity 		 = null;
		mMediaPlayerDelegate = null;
		mDomobContainer = null;
		mPlayerAdControl = null;
		mPlayerUiControl = null;
		mPauseAdCallback = null;
	}

	@Override
	public void removeAd(){
		// Closes and clears the views but keeps the instance, so the next start loads into the
		// same interstitial.
		if(mDomobAd != null){
			mDomobAd.closeVideoInterstitialAd();
			mDomobContainer.removeAllViews();
		}
	}
	@Override
	public void start(AdvInfo advInfo ,int retry ,IPauseAdCallback callback){
		mPauseAdCallback = callback;
		mRequest = retry;
		removeAd();
		
		if(mDomobAd == null){
			// The playing listener always answers false, so the SDK is told that no video is
			// playing.
			mDomobAd = new VideoInterstitialAd(mActivity, "YOUR_DOMOB_PUBLISHER_ID", "YOUR_DOMOB_PLACEMENT_ID", 1200, 1000, new VideoIsPlayingListener() {			
				public boolean isPlaying() {								
					return false;
				}
			});
		}
		if(mDomobListener == null)mDomobListener = new AdDomobListener();
		// The listener is set again on every start, but it is always the same instance.
		mDomobAd.setVideoInterstitialAdListener(mDomobListener);
		
		SceneInfo sceneInfo = getSceneInfo();
		mDomobAd.loadVideoInterstitialAd(sceneInfo);

		Logger.d(LogTag.TAG_PLAYER, "start to show Domob pause ad");
		DisposableStatsUtils.disposePausedSUS(mActivity.getApplicationContext(), advInfo);

	}
	private class AdDomobListener implements VideoInterstitialAdListener{
		public void onLandingPageClose() {
			
		}
		public void onLandingPageOpen() {
			
		}
		/**
		 * A click is reported to the host as a dismissal, not through onPauseAdClicked.
		 */
		public void onVideoInterstitialAdClicked() {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdDismiss();
			}
		}
		public void onVideoInterstitialAdDismiss() {
			
		}
		public void onVideoInterstitialAdFailed(AdManager.ErrorCode code) {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdFailed();
			}
		}
		public void onVideoInterstitialAdLeaveApplication() {
			
		}
		/**
		 * Passes the retry count stored by the latest start.
		 */
		public void onVideoInterstitialAdPresent() {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdPresent(mRequest);
			}
		}
		public void onVideoInterstitialAdReady() {
			
		}
	}				


}
