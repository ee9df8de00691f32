/*
 * Extends VideoView so that a registered listener hears about each play and pause after the
 * underlying call completes.
 */
package com.jallatix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

class JallaTixVideoView extends VideoView{
	
	/**
	 * Optional listener; while it is null, start and pause behave exactly as in VideoView.
	 */
	MediaPlayPauseListener mediaPlayPauseListener ;
	
	public JallaTixVideoView(Context context) {
		super(context);
	}

	public JallaTixVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JallaTixVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The listener is called after super.pause(), so it sees the player already paused.
	 */
	@Override
	public void pause() {
		super.pause();
		if(mediaPlayPauseListener != null)
			mediaPlayPauseListener.onMediaPause();
	}
	
	@Override
	public void start() {
		super.start();
		if(mediaPlayPauseListener != null)
			mediaPlayPauseListener.onMediaPlay();
	}
	
	public void setMediaPlayPauseListener(MediaPlayPauseListener mediaPlayPauseListener) {
		this.mediaPlayPauseListener = mediaPlayPauseListener;
	}

	interface MediaPlayPauseListener{
		void onMediaPause();
		void onMediaPlay();
	}
}
