package com.eltevel.detail.plugin.hls;

import android.app.Activity;
import android.view.View;

import com.youku.phone.detail.plugin.fullscreen.FullScreenVolume;

/** The volume control of the live player's side bar; a change counts as a touch of the controls. */
public class FullScreenAudioHLS extends FullScreenVolume {
	private final FullScreenUserActionHLS mUserAction;

	public FullScreenAudioHLS(View containerView, Activity activity, FullScreenUserActionHLS userAction, int zoom) {
		super(containerView, zoom);
		mUserAction = userAction;
	}

	@Override
	public void setVolumeViewProgress(int volume) {
		super.setVolumeViewProgress(volume);
		if (mUserAction != null) mUserAction.userAction();
	}
}
