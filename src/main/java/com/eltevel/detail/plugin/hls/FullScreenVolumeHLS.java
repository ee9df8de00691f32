package com.eltevel.detail.plugin.hls;

import android.view.View;

import com.youku.phone.detail.plugin.fullscreen.FullScreenVolume;

/** The volume gesture of the live player: the same as the small player's. */
public class FullScreenVolumeHLS extends FullScreenVolume {
	public FullScreenVolumeHLS(View containerView, int zoom) {
		super(containerView, zoom);
	}
}
