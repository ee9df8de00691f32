package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ProgressBar;

import com.eltevel.android.R;

/** The volume gesture: shows the level and sets the music stream's volume. */
public class FullScreenVolume {
	private final AudioManager mAudioManager;
	private final ProgressBar mProgress;
	private int mZoom = 1;

	public FullScreenVolume(View containerView, int zoom) {
		mAudioManager = (AudioManager) containerView.getContext().getSystemService(Context.AUDIO_SERVICE);
		mProgress = (ProgressBar) containerView.findViewById(R.id.play_gesture_volume_progress);
		mZoom = zoom <= 0 ? 1 : zoom;
	}

	public void initVolume(int max, int current, int zoom) {
		mZoom = zoom <= 0 ? 1 : zoom;
		if (mProgress != null) {
			mProgress.setMax(max / mZoom);
			mProgress.setProgress(current / mZoom);
		}
	}

	public void setVolumeViewProgress(int volume) {
		if (mProgress != null) mProgress.setProgress(volume);
		if (mAudioManager != null) mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
