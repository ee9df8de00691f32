// Stand-in for the native media engine (com.youku.uplayer.MediaPlayerProxy): plays through
// android.media.MediaPlayer and reports buffering through OnLoadingStatusListener.
package com.youku.uplayer;

import android.media.MediaPlayer;

public class MediaPlayerProxy extends MediaPlayer {
	private OnLoadingStatusListener mLoadingListener;
	private boolean mHLS;

	public MediaPlayerProxy() {
		super();
		setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mLoadingListener == null) return false;
				if (what == MEDIA_INFO_BUFFERING_START) mLoadingListener.onStartLoading();
				else if (what == MEDIA_INFO_BUFFERING_END) mLoadingListener.onEndLoading();
				return false;
			}
		});
	}

	public void setOnLodingStatusListener(OnLoadingStatusListener listener) {
		mLoadingListener = listener;
	}

	public void setHLS(boolean hls) {
		mHLS = hls;
	}

	public boolean isHLS() {
		return mHLS;
	}

	/** The platform player scales to its surface; nothing to do. */
	public void changeVideoSize(int width, int height) {
	}
}
