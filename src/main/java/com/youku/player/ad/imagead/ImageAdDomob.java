/*
 * Shows a Domob pre-roll image ad inside mDomobContainer and reports its outcome to the player.
 * start stores the ad info and callback, takes the countdown from mAdvInfo.AL and calls
 * startDomobAd. startDomobAd closes any earlier ad, builds a PreRollAd sized to the screen,
 * attaches the one reusable listener and loads the ad with a SceneInfo. Listener callbacks set
 * isGetFeedBack and forward results to IImageAdCallback. A 10-second check on mHandler gives up
 * and resumes playback if no callback has set the flag. The landing-page callbacks drive
 * isDomobLandingPageOpened, which isSaveOnOrientChange and isSaveOnResume return.
 */
package com.youku.player.ad.imagead;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.domob.android.ads.AdManager;
import cn.domob.android.ads.PreRollAd;
import cn.domob.android.ads.PreRollAdListener;
import cn.domob.android.ads.SceneInfo;
import cn.domob.android.ads.VideoIsPlayingListener;

import com.baseproject.utils.Logger;
import com.youku.android.player.R;
import com.youku.player.LogTag;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.DetailUtil;
import com.youku.player.util.DisposableStatsUtils;

public class ImageAdDomob extends ImageAd {

	private PreRollAd mDomobAd = null;
	private AdDomobPreRollListener mDomobListener = null;
	private RelativeLayout mDomobContainer;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * True from onLandingPageOpen until onLandingPageClose, and reset to false by each
	 * startDomobAd, so the ad is kept across rotation or resume only while its landing page is
	 * open.
	 */
	private boolean isDomobLandingPageOpened = false;
	
	public ImageAdDomob(Activity activity, MediaPlayerDelegate mediaPlayerDelegate, IPlayerUiControl playerUiControl, IPlayerAdControl playerAdControl) {
		super(activity, mediaPlayerDelegate, playerUiControl, playerAdControl);
		mAdView = mLayoutInflater.inflate(R.layout.yp_player_ad_image_domob_container, null);
		findView();
		// The screen size is read once, at construction, and passed to each PreRollAd as its size,
		// so a later rotation does not change the size requested.
		mScreenWidth = DetailUtil.getScreenWidth(mActivity);
		mScreenHeight = DetailUtil.getScreenHeight(mActivity);
	}

	@Override
	public void setContainer(ViewGroup container) {
		super.setContainer(container);
	}

	@Override
	public void startTimer() {

	}

	@Override
	public void pauseTimer() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void release() {
		if (mDomobAd != null) {
			mDomobAd.closePreRollAd();
			mDomobContainer.removeAllViews();
			mDomobAd = null;
		}
		// Unlike dismiss, release also drops the ad info, so start must supply new info before
		// another ad can run.
		mAdvInfo = null;
	}

	@Override
	public boolean isAutoPlayAfterClick() {
		return false;
	}

	@Override
	public void setAutoPlayAfterClick(boolean isAutoPlayNeeded) {

	}

	@Override
	public void dismiss() {
		if (mDomobAd != null) {
			mDomobAd.closePreRollAd();
			mDomobContainer.removeAllViews();
			mDomobAd = null;
		}
	}

	@Override
	public boolean isSaveOnOrientChange() {
		return isDomobLandingPageOpened;
	}

	@Override
	public boolean isSaveOnResume() {
		return isDomobLandingPageOpened;
	}
	
	@Override
	public void start(final AdvInfo advInfo, IImageAdCallback imageAdCallback) {
        mAdvInfo = advInfo;
        mImageAdCallback = imageAdCallback;
        // mSavedCount becomes the countdown in startDomobAd: AL 8 gives 8 seconds, while AL 0 or
        // less falls back to 5.
        this.mSavedCount = mAdvInfo.AL;
        startDomobAd();		
	}

	private void findView(){
		mDomobContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_domobContainer);
	}   
	
    private void startDomobAd() {
        // The earlier ad is closed and its views are removed so two ads never share the container;
        // the reference is then overwritten below.
        if (mDomobAd != null) {
            mDomobAd.closePreRollAd();
            mDomobContainer.removeAllViews();
        }
        // With no live activity there is nothing to show in, so the loss is reported and no
        // timeout is posted.
        if (mActivity == null || mActivity.isFinishing()) {
        	disposeAdLoss(3);
        	return;
        }
        isDomobLandingPageOpened = false;
        mDomobAd = new PreRollAd(mActivity, "YOUR_DOMOB_PUBLISHER_ID", "YOUR_DOMOB_PLACEMENT_ID", mScreenWidth, mScreenHeight, new VideoIsPlayingListener() {
            @Override
            public boolean isPlaying() {
                return false;
            }
        });
        if (mDomobListener == null) {
            mDomobListener = new AdDomobPreRollListener();
        }
        // The listener is reused across starts, so the flag must be cleared here; a true value
        // left from the previous ad would stop the timeout below from ever firing.
        mDomobListener.isGetFeedBack = false;
        mDomobAd.setProRollAdListener(mDomobListener);
        mDomobAd.setCountdownTotalSeconds(mSavedCount > 0 ? mSavedCount : 5);
        mDomobAd.loadPreRollAd(getSceneInfo());
        Logger.d(LogTag.TAG_PLAYER, "start to show Domob image ad");
        DisposableStatsUtils.disposeSUS(mActivity.getApplicationContext(), mAdvInfo);
        // If the ad SDK has given no feedback after 10 seconds, give up on the ad and resume playback
        mHandler.postDelayed(new Runnable() {

            public void run() {
                // The check runs on the flag and player state as they stand after 10 seconds.
                // Playback resumes only if the player is not paused.
                if(mPlayerAdControl.isImageAdStartToShow() && mDomobListener != null && !mDomobListener.isGetFeedBack) {
                    if (mImageAdCallback != null) {
                        mImageAdCallback.onAdDismiss();
                    }
                    if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isPause) {
                        mMediaPlayerDelegate.startPlayAfterImageAD();
                    }
                }
            }
        }, 10000L);
    }
    
    private SceneInfo getSceneInfo() {
        SceneInfo sceneInfo = new SceneInfo();
        sceneInfo.setContext(mActivity);
        sceneInfo.setCoordinatesX(0);
        sceneInfo.setCoordinatesY(0);
        sceneInfo.setParentViewGroup(mDomobContainer);
        sceneInfo.setSceneId("sceneId");
        // getWidth and getHeight return 0 until the view has been laid out, so the secure area is
        // the ad view's current size, or 0 before its first layout.
        int adWidth = mAdView.getWidth();
        int adHeight = mAdView.getHeight();
        sceneInfo.setSecureAreaWidth(adWidth);
        sceneInfo.setSecureAreaHeight(adHeight);
        return sceneInfo;
    }
    
    private class AdDomobPreRollListener implements PreRollAdListener {

        /**
         * Set by failure, present, landing-page close, and by dismiss only while the image ad is
         * showing.
         */
        public boolean isGetFeedBack = false;

        @Override
        public void onPreRollAdStartLoadData() {

        }

        @Override
        public void onPreRollAdReady() {

        }

        @Override
        public void onPreRollAdLeaveApplication() {

        }

        @Override
        public void onPreRollAdFailed(AdManager.ErrorCode errorCode) {
            isGetFeedBack = true;
            if (mImageAdCallback != null) {
                mImageAdCallback.onAdFailed();
            }
        }

        @Override
        public void onPreRollAdDismiss() {
            // A dismiss counts as feedback only while the image ad is showing. Otherwise the flag
            // stays as it was and the timeout may still fire.
            if(mPlayerAdControl.isImageAdShowing()) {
                isGetFeedBack = true;
                if (mImageAdCallback != null) {
                    mImageAdCallback.onAdClose();
                }
            }
        }

        @Override
        public void onPreRollAdClicked() {

        }

        @Override
        public void onPreRollAdPresent() {
            // The present callback is handled on the UI thread. If the player is no longer waiting
            // for an image ad, the flag stays false and the ad is reported as a loss.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerAdControl != null && mPlayerAdControl.isImageAdStartToShow()) {
                        isGetFeedBack = true;
                        if (mImageAdCallback != null) {
                            mImageAdCallback.onAdPresent();
                        }
                    } else {
                        disposeAdLoss(3);
                    }
                }
            });

        }

        @Override
        public void onLandingPageOpen() {
            isDomobLandingPageOpened = true;
        }

        @Override
        public void onLandingPageClose() {
        	isDomobLandingPageOpened = false;
            // Closing the landing page counts as feedback and closes the ad, so playback does not
            // wait for the countdown.
            isGetFeedBack = true;
            if (mImageAdCallback != null) {
                mImageAdCallback.onAdClose();
            }
        }
    }
}
