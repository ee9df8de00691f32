package com.youku.player.ad.imagead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baseproject.utils.Logger;
import com.youku.player.LogTag;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

/**
 * An image ad shown before the video by one ad network: its view (mAdView), the ad it was started
 * with and the callback that hears what became of it.
 */
public abstract class ImageAd {

	protected Activity mActivity;
	protected MediaPlayerDelegate mMediaPlayerDelegate;
	protected IPlayerUiControl mPlayerUiControl;
	protected IPlayerAdControl mPlayerAdControl;
	protected LayoutInflater mLayoutInflater;
	protected View mAdView;
	protected AdvInfo mAdvInfo;
	protected IImageAdCallback mImageAdCallback;
	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Seconds the ad is shown for.
	 */
	protected int mSavedCount;

	public ImageAd(Activity activity, MediaPlayerDelegate mediaPlayerDelegate, IPlayerUiControl playerUiControl,
			IPlayerAdControl playerAdControl) {
		mActivity = activity;
		mMediaPlayerDelegate = mediaPlayerDelegate;
		mPlayerUiControl = playerUiControl;
		mPlayerAdControl = playerAdControl;
		mLayoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * Puts the ad's view into container, out of any parent it had.
	 */
	public void setContainer(ViewGroup container) {
		if (mAdView == null || container == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) mAdView.getParent();
		if (parent != container) {
			if (parent != null) {
				parent.removeView(mAdView);
			}
			container.addView(mAdView);
		}
	}

	/**
	 * Notes that the ad was lost: 3 when it came but could not be shown, 4 when none came.
	 */
	protected void disposeAdLoss(int reason) {
		Logger.d(LogTag.TAG_PLAYER, "image ad lost, reason " + reason);
	}

	public abstract void start(AdvInfo advInfo, IImageAdCallback imageAdCallback);

	public abstract void startTimer();

	public abstract void pauseTimer();

	public abstract void onStop();

	public abstract void dismiss();

	public abstract void release();

	public abstract boolean isSaveOnResume();

	public abstract boolean isSaveOnOrientChange();

	public abstract boolean isAutoPlayAfterClick();

	public abstract void setAutoPlayAfterClick(boolean isAutoPlayAfterClick);
}
