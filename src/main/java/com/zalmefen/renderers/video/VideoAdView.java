package com.zalmefen.renderers.video;

import android.content.Context;
import android.widget.VideoView;

/**
 * The view a video ad plays in.
 */
public class VideoAdView extends VideoView {

	public VideoAdView(Context context) {
		super(context);
	}

	public void startPlayback() {
		start();
	}
}
