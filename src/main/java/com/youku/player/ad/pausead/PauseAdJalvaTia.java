/*
 * Loads a JalvaTia interstitial each time a pause ad starts and shows it in a container from the
 * inflated layout once it arrives. start discards any earlier ad and clears the container. It then
 * creates a landscape request with automatic reload turned off, loads it, and records the pause
 * impression. Receiving the ad triggers show only when it is ready. A missing or unready ad is
 * recorded as an ad loss, and screen events are relayed to the host callback.
 */
package com.youku.player.ad.pausead;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baseproject.utils.Logger;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.ads.InterstitialAd;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.youku.android.player.R;
import com.youku.player.LogTag;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.DisposableStatsUtils;

//JalvaTia 视频插屏广告
public class PauseAdJalvaTia extends PauseAd{
	
	private InterstitialAd mJalvatiaAd = null;
	private LinearLayout    mJalvatiaContainer;
	private AdJalvaTiaListener mJalvaTiaListener = null;
	
	public PauseAdJalvaTia(Activity activity, MediaPlayerDelegate mpd, IPlayerUiControl puc, IPlayerAdControl pac) {
		super(activity, mpd, puc, pac);
		mAdView = mLayoutInflater.inflate(R.layout.yp_player_ad_pause_jalvatia_container, null);
		findView();
	}
	private void findView(){
		mJalvatiaContainer = (LinearLayout) mAdView.findViewById(R.id.custom_fulladd);
	}
	
	/**
	 * Unlike removeAd, also empties the container, so nothing from the earlier ad stays visible.
	 */
	private void removeAllAd(){
		if(mJalvatiaAd != null){
			mJalvatiaAd.destroy();
			mJalvatiaContainer.removeAllViews();
			mJalvatiaAd = null;
		}
	}
	@Override
	public void release(){
		if(mJalvatiaAd != null){
			mJalvatiaAd.destroy();
			mJalvatiaAd = null;
		}

		mJalvatiaContainer = null;
		mActivity 		 = null;
		mMediaPlayerDelegate = null;
		mPlayerAdControl = null;
		mPlayerUiControl = null;
		mPauseAdCallback = null;
		mJalvaTiaListener = null;
	}

	@Override 
	public void removeAd(){
		if(mJalvatiaAd!= null ){
			mJalvatiaAd.destroy();
			mJalvatiaAd = null;
		}
	}
	
	@Override
	public void start(AdvInfo advInfo ,int retry ,IPauseAdCallback callback){
		// Locks on this object so that two concurrent starts cannot interleave replacing
		// mJalvatiaAd.
		synchronized (this) {
			mPauseAdCallback = callback;
			mRequest = retry;
			removeAllAd();
			mJalvatiaAd = new InterstitialAd(mActivity);
			mJalvatiaAd.setCloseMode(1);
			if(mJalvaTiaListener == null) mJalvaTiaListener = new AdJalvaTiaListener();
			mJalvatiaAd.setAdListener(mJalvaTiaListener);//设置监听器
			mJalvatiaAd.donotReloadAfterClose();//不自动加载广告
			AdRequest adReq = new AdRequest();//获取请求对象
			adReq.setOrientation(2);//设置横屏模式
			mJalvatiaAd.loadAd(adReq);//根据请求对象加载广告

			Logger.d(LogTag.TAG_PLAYER, "start to show jalvatia pause ad");
			DisposableStatsUtils.disposePausedSUS(mActivity.getApplicationContext(), advInfo);
		}
	}
	private class AdJalvaTiaListener implements AdListener{
		/**
		 * The host hears a dismissal as a close.
		 */
		public void onDismissScreen() {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdClose();
			}
		}

		/**
		 * Recorded as ad loss code 4, apart from code 3, which is used when an ad arrives but is
		 * not ready.
		 */
		public void onFailedToReceiveAd(PBException e) {
			disposeAdLoss(4);
		}
		public void onPresentScreen() {
			if(mPauseAdCallback != null){
				mPauseAdCallback.onPauseAdPresent( mRequest);
			}

		}
		/**
		 * Any exception while showing is printed and swallowed, so in that case neither a present
		 * nor a loss is reported.
		 */
		public void onReceiveAd() {			
			try {
				if(mJalvatiaAd != null && mJalvatiaAd.isReady()){
					mJalvatiaContainer.removeAllViews();
					mJalvatiaAd.show(mJalvatiaContainer, null); 
				}else{
					disposeAdLoss(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
