package com.youku.player.base;

import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

/** The player an activity gets once its player view is initialised. */
public class YoukuPlayer {
	private final YoukuBasePlayerActivity mActivity;
	private final MediaPlayerDelegate mDelegate;

	public YoukuPlayer(YoukuBasePlayerActivity activity, MediaPlayerDelegate delegate) {
		mActivity = activity;
		mDelegate = delegate;
	}

	public void playVideo(PlayVideoInfo info) {
		mDelegate.playVideo(info);
	}

	public IPlayerUiControl getPlayerUiControl() {
		return mActivity.getPlayerUiControl();
	}

	public IPlayerAdControl getPlayerAdControl() {
		return mActivity.getPlayerAdControl();
	}

	public MediaPlayerDelegate getMediaPlayerDelegate() {
		return mDelegate;
	}
}
