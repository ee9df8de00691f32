// Stand-in for the native media engine (com.youku.uplayer.MediaPlayerProxy): plays through
// android.media.MediaPlayer and reports buffering through OnLoadingStatusListener.
package com.youku.uplayer;

import android.media.MediaPlayer;

public class MediaPlayerProxy extends MediaPlayer {
	private OnLoadingStatusListener mLoadingListener;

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

	/** The platform player plays an HLS address as any other; nothing to do. */
	public void setHLS(boolean hls) {
	}

	/** The platform player scales to its surface; nothing to do. */
	public void changeVideoSize(int width, int height) {
	}
}
