/*
 * Shows a JalvaTia interstitial as the player's image ad and reports its outcome. start stores the
 * ad info, callback and display time, then startJalvaTiaAd dismisses any earlier ad, creates an
 * InterstitialAd with the one reusable listener and requests an ad. Once onReceiveAd reports a
 * ready ad, the listener shows it in mJalvatiaContainer. Other callbacks mark isGetFeedBack and
 * forward results to IImageAdCallback. A 10-second check on mHandler dismisses the ad and resumes
 * playback if no callback has set the flag. Both save flags are always false, so the ad is never
 * kept across rotation or resume.
 */
package com.youku.player.ad.imagead;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baseproject.utils.Logger;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.ads.InterstitialAd;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.youku.android.player.R;
import com.youku.player.LogTag;
import com.youku.player.Track;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.DisposableStatsUtils;

/**
 * Image ad backed by a JalvaTia interstitial shown inside mJalvatiaContainer. Results arrive
 * through AdJalvaTiaListener.
 */
public class ImageAdJalvaTia extends ImageAd {

	private InterstitialAd mJalvatiaAd = null;
	private AdJalvaTiaListener mJalvaTiaListener = null;
	private LinearLayout mJalvatiaContainer;
	
	public ImageAdJalvaTia(Activity activity, MediaPlayerDelegate mediaPlayerDelegate, IPlayerUiControl playerUiControl, IPlayerAdControl playerAdControl) {
		super(activity, mediaPlayerDelegate, playerUiControl, playerAdControl);
		mAdView = mLayoutInflater.inflate(R.layout.yp_player_ad_image_jalvatia_container, null);
		findView();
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
		// Here and in dismiss the ad is destroyed. startJalvaTiaAd only calls dismiss on an
		// earlier ad before replacing it.
		if (mJalvatiaAd != null) {
			mJalvatiaAd.destroy();
			mJalvatiaContainer.removeAllViews();
			mJalvatiaAd = null;
		}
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
		if (mJalvatiaAd != null) {
			mJalvatiaAd.destroy();
			mJalvatiaContainer.removeAllViews();
			mJalvatiaAd = null;
		}
	}

	@Override
	public boolean isSaveOnOrientChange() {
		return false;
	}

	@Override
	public boolean isSaveOnResume() {
		return false;
	}
	
	@Override
	public void start(final AdvInfo advInfo, IImageAdCallback imageAdCallback) {
        mAdvInfo = advInfo;
        mImageAdCallback = imageAdCallback;
        // mSavedCount becomes the display time in startJalvaTiaAd: AL 12 gives 12 seconds, while
        // AL 0 or less falls back to 5.
        this.mSavedCount = mAdvInfo.AL;
        startJalvaTiaAd();
	}

	private void findView() {
		mJalvatiaContainer = (LinearLayout) mAdView.findViewById(R.id.ad_jalvatia);
	}

    private void startJalvaTiaAd() {
        // The earlier ad is dismissed and its views are removed before the reference is replaced
        // below.
        if (mJalvatiaAd != null) {
            mJalvatiaAd.dismiss();
            mJalvatiaContainer.removeAllViews();
        }
        if (mActivity == null || mActivity.isFinishing()) {
        	disposeAdLoss(3);
        	return;
        }
        mJalvatiaAd = new InterstitialAd(mActivity);
        // A new listener starts with the flag false. A reused one must be reset here, or a true
        // value from the previous ad would suppress the timeout.
        if (mJalvaTiaListener == null) {
            mJalvaTiaListener = new AdJalvaTiaListener();
        } else {
            mJalvaTiaListener.isGetFeedBack = false;
        }
        mJalvatiaAd.setAdListener(mJalvaTiaListener);
        mJalvatiaAd.setCloseMode(2);
        mJalvatiaAd.setDisplayTime(mSavedCount > 0 ? mSavedCount : 5);
        mJalvatiaAd.donotReloadAfterClose();
        mJalvatiaAd.setBackgroundColor(0);
        AdRequest adRequest = new AdRequest();
        adRequest.setOrientation(2);
        mJalvatiaAd.loadAd(adRequest);
        Logger.d(LogTag.TAG_PLAYER, "start to show jalvatia fullscreen ad");
        // Statistics go through disposePausedSUS here, where the Domob ad uses disposeSUS.
        DisposableStatsUtils.disposePausedSUS(mActivity.getApplicationContext(), mAdvInfo);
        // If the ad SDK has given no feedback after 10 seconds, give up on the ad and resume playback
        mHandler.postDelayed(new Runnable() {

            public void run() {
                if(mPlayerAdControl.isImageAdStartToShow() && mJalvaTiaListener != null && !mJalvaTiaListener.isGetFeedBack) {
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

    private class AdJalvaTiaListener implements AdListener {

        public boolean isGetFeedBack = false;

        @Override
        public void onReceiveAd() {
            try {
                // The ad is shown only if it still exists and is ready; after release or dismiss
                // the reference is null and nothing is shown. A PBException from show is reported
                // as an ad loss.
                if (mJalvatiaAd != null && mJalvatiaAd.isReady()) {
                    mJalvatiaAd.show(mJalvatiaContainer, null);
                }
            } catch (PBException e) {
            	disposeAdLoss(3);
                e.printStackTrace();
            }
        }

        @Override
        public void onPresentScreen() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad counts as presented only if the player is still waiting for an image
                    // ad. Otherwise the flag stays false and the loss is reported.
                    if (mPlayerAdControl != null && mPlayerAdControl.isImageAdStartToShow()) {
                        if (mImageAdCallback != null) {
                            mImageAdCallback.onAdPresent();
                        }
                        isGetFeedBack = true;
                    } else {
                    	disposeAdLoss(3);
                    }
                }
            });

        }

        @Override
        public void onFailedToReceiveAd(PBException e) {
            Logger.d(LogTag.TAG_PLAYER, "jalvatia onFailedToReceiveAd");
            if (mImageAdCallback != null) {
                mImageAdCallback.onAdFailed();
            }
            // Failure counts as feedback so the timeout does not also dismiss the ad.
            isGetFeedBack = true;
        }

        @Override
        public void onDismissScreen() {
            // If the player UI is paused, the dismissal only ends tracking and calls no callback.
            // Otherwise the ad is closed, but only while it is showing; in any other state the
            // flag stays unchanged.
            if (mPlayerUiControl != null && mPlayerUiControl.isOnPause()) {
                isGetFeedBack = true;
                Track.onImageAdEnd();
            } else if (mPlayerAdControl.isImageAdShowing()) {
                isGetFeedBack = true;
                if (mImageAdCallback != null) {
                    mImageAdCallback.onAdClose();
                }
            }
        }
    }
}
