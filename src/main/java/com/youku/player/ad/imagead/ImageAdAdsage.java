/*
 * Shows an image ad through a third-party product-placement SDK view placed inside an inflated
 * container. start stores the ad info and callback, then builds a fresh placement view,
 * registering the publisher ID with the SDK only while the static init flag is false. One reused
 * listener turns show, close and error events into IImageAdCallback calls and marks that feedback
 * arrived. A delayed task reads that mark to give up on a silent ad. dismiss and release tear the
 * view down; the timer and state-saving hooks do nothing.
 */
package com.youku.player.ad.imagead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baseproject.utils.Logger;
import com.jallatix.android.JallaTixAdProductPlacement;
import com.jallatix.android.JallaTixAdProductPlacementListener;
import com.jallatix.android.JallaTixManager;
import com.youku.android.player.R;
import com.youku.player.LogTag;
import com.youku.player.ad.AdVender;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.DisposableStatsUtils;

public class ImageAdAdsage extends ImageAd {

	/**
	 * Parent of the SDK view; found inside mAdView, so it exists only after the layout is
	 * inflated.
	 */
	private LinearLayout mJallatixContainer;
	private JallaTixAdProductPlacement mJallatixAd = null;
	/**
	 * Static, so it is shared by every instance; release clears it, making the next start register
	 * the publisher ID again.
	 */
	public static boolean	isJallaTixSDKInit	= false;
	/**
	 * Created on the first start and reused afterwards; its feedback flag is reset at each start.
	 */
	private AdJallatixListener mJallatixListener;
	/**
	 * Built once on first use and then reused for every placement view.
	 */
	FrameLayout.LayoutParams mParams;
	
	public ImageAdAdsage(Activity activity,
			MediaPlayerDelegate mediaPlayerDelegate,
			IPlayerUiControl iPlayerUiControl, IPlayerAdControl iPlayerAdControl) {
		super(activity, mediaPlayerDelegate, iPlayerUiControl, iPlayerAdControl);
		// The layout is inflated with no parent, and findView must run after this because it
		// searches inside mAdView.
		mAdView = mLayoutInflater.inflate(R.layout.yp_player_ad_image_adsage_container, null);
		findView();
	}

	private void findView() {
		mJallatixContainer = (LinearLayout) mAdView.findViewById(R.id.ad_jallatix);
	}

	@Override
	public void start(AdvInfo advInfo,IImageAdCallback imageAdCallback) {
		this.mAdvInfo = advInfo;
		this.mImageAdCallback = imageAdCallback;
		startJallatixAd();
	}
	
	@Override
	public void startTimer() {
		
	}

	@Override
	public void onStop() {
		// Only hides the container; the SDK view stays alive. Nothing happens before the first
		// start or after dismiss.
		if (mJallatixAd!=null) {
			mJallatixContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void dismiss() {
		// Destroys the SDK view and empties the container, but keeps mAdvInfo and the static init
		// flag, unlike release.
		if (mJallatixAd!=null) {
			mJallatixAd.destoryAdView();
			mJallatixContainer.removeAllViews();
			mJallatixAd = null;
		}
	}

	@Override
	public void release() {
		if(mJallatixAd != null) {
			mJallatixAd.destoryAdView();
			mJallatixContainer.removeAllViews();
			mJallatixAd   = null;
		}
		// Resets the shared flag for all instances, not just this one.
		isJallaTixSDKInit = false;
		mAdvInfo = null;
	}

	@Override
	public boolean isSaveOnResume() {
		return false;
	}

	@Override
	public void pauseTimer() {
		
	}

	
	@Override
	public boolean isSaveOnOrientChange() {
		return false;
	}
	
	private void startJallatixAd() {
		// Any view left from an earlier start is destroyed first, so the container holds at most
		// one placement view.
		if (mJallatixAd!=null) {
			mJallatixAd.destoryAdView();
			mJallatixContainer.removeAllViews();
		}
		// When the activity is missing or finishing, no view is built and the ad is reported
		// through disposeAdLoss instead.
		if(mActivity != null && !mActivity.isFinishing()) {
			if(!isJallaTixSDKInit) {
				JallaTixManager.getInstance().setPublisherID(mActivity, AdVender.JallaTix_ID);
				isJallaTixSDKInit = true;
			}
			mJallatixAd = new JallaTixAdProductPlacement(mActivity, true);
			if(mJallatixListener == null) {
				mJallatixListener = new AdJallatixListener();
			}
			// Cleared so that only show, close or error events after this start count as feedback.
			mJallatixListener.isGetFeedBack = false;
			mJallatixAd.setJallaTixAdProductPlacementListener(mJallatixListener);
			
			if(mParams == null) {
				mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			mJallatixAd.setLayoutParams(mParams);
			mJallatixContainer.addView(mJallatixAd, mParams);
			mJallatixContainer.setVisibility(View.VISIBLE);
			Logger.d(LogTag.TAG_PLAYER,"start to show adsage ad");
			DisposableStatsUtils.disposeSUS(mActivity.getApplicationContext(), mAdvInfo);
			// If the SDK gives no feedback within 10 seconds, give up on the ad and resume playback
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Gives up only if the player still treats the image ad as showing and no
					// show, close or error event has arrived. Playback resumes only when the
					// player is not paused.
					if(mPlayerAdControl.isImageAdStartToShow() && mJallatixListener != null && !mJallatixListener.isGetFeedBack) {
						if (mImageAdCallback!=null) {
							mImageAdCallback.onAdDismiss();
						}
						if(mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isPause) {
							mMediaPlayerDelegate.startPlayAfterImageAD();
						}
					}
				}
			}, 10 * 1000);
		} else {
			disposeAdLoss(3);
		}
	}
	
	private class AdJallatixListener implements JallaTixAdProductPlacementListener {
		public boolean isGetFeedBack = false;
		
		@Override
		public void onJallaTixProductPlacementClick(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
		}

		@Override
		public void onJallaTixProductPlacementClose(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
			// Close and error both count as feedback, so the 10-second task will not also dismiss
			// the ad.
			isGetFeedBack = true;
			if (mImageAdCallback!=null) {
				mImageAdCallback.onAdClose();
			}
		}

		@Override
		public void onJallaTixProductPlacementError(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
			isGetFeedBack = true;
			if (mImageAdCallback!=null) {
				mImageAdCallback.onAdFailed();
			}
		}

		@Override
		public void onJallaTixProductPlacementHide(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
		}

		@Override
		public void onJallaTixProductPlacementHideWindow(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
		}

		@Override
		public void onJallaTixProductPlacementPopupWindow(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
		}

		@Override
		public void onJallaTixProductPlacementShow(final JallaTixAdProductPlacement paramJallaTixAdProductPlacement) {
			// The state check and the callback run on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// If the player no longer expects the image ad, the show counts as lost and
					// isGetFeedBack stays false.
					if (mPlayerAdControl != null && mPlayerAdControl.isImageAdStartToShow()) {
						isGetFeedBack = true;
						if (mImageAdCallback!=null) {
							mImageAdCallback.onAdPresent();
						}
					} else {
						disposeAdLoss(3);
					}
				}
			});
		}
	}

	/**
	 * This ad never resumes playback automatically after a click, and the setter below ignores its
	 * argument.
	 */
	@Override
	public boolean isAutoPlayAfterClick() {
		return false;
	}

	@Override
	public void setAutoPlayAfterClick(boolean isAutoPlayAfterClick) {
		
	}
}
