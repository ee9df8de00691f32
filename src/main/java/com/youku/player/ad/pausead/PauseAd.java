package com.youku.player.ad.pausead;

import android.app.Activity;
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
 * An ad shown while the video is paused, by one ad network.
 */
public abstract class PauseAd {

	protected Activity mActivity;
	protected MediaPlayerDelegate mMediaPlayerDelegate;
	protected IPlayerUiControl mPlayerUiControl;
	protected IPlayerAdControl mPlayerAdControl;
	protected LayoutInflater mLayoutInflater;
	protected View mAdView;
	protected IPauseAdCallback mPauseAdCallback;
	/**
	 * The retry count start() was given, handed back when the ad shows.
	 */
	protected int mRequest;

	public PauseAd(Activity activity, MediaPlayerDelegate mediaPlayerDelegate, IPlayerUiControl playerUiControl,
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
		Logger.d(LogTag.TAG_PLAYER, "pause ad lost, reason " + reason);
	}

	public abstract void start(AdvInfo advInfo, int retry, IPauseAdCallback callback);

	public abstract void removeAd();

	public abstract void release();
}
