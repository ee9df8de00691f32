package com.eltevel.detail.plugin.hls;

import android.app.Activity;
import android.view.View;

import com.youku.phone.detail.plugin.fullscreen.FullScreenBright;

/** The brightness gesture of the live player: the same as the small player's. */
public class FullScreenBrightHLS extends FullScreenBright {
	public FullScreenBrightHLS(View containerView, Activity activity) {
		super(containerView, activity);
	}
}
