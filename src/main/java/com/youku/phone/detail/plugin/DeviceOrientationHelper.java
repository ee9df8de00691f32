package com.youku.phone.detail.plugin;

import android.content.Context;
import android.view.OrientationEventListener;

import com.youku.player.apiservice.IPlayerUiControl;

/**
 * Watches how the device is held: turned to landscape the player goes fullscreen, back to
 * portrait it goes small, through the player's screen change listener.
 */
public class DeviceOrientationHelper extends OrientationEventListener {
	private final IPlayerUiControl mPlayerUiControl;
	private boolean mEnabled;
	private int mLast = -1;

	public DeviceOrientationHelper(Context context, IPlayerUiControl playerUiControl) {
		super(context);
		mPlayerUiControl = playerUiControl;
	}

	public void enableListener() {
		mEnabled = true;
		if (canDetectOrientation()) enable();
	}

	public void disableListener() {
		mEnabled = false;
		disable();
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (!mEnabled || orientation == ORIENTATION_UNKNOWN) return;
		int now = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300) ? 1 : 0;
		if (now == mLast) return;
		mLast = now;
		if (mPlayerUiControl instanceof com.youku.player.base.YoukuBasePlayerActivity) {
			com.youku.player.base.YoukuBasePlayerActivity a = (com.youku.player.base.YoukuBasePlayerActivity) mPlayerUiControl;
			if (now == 1) a.goFullScreen();
			else a.goSmall();
		}
	}
}
