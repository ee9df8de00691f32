package com.eltevel.detail.plugin.hls;

import android.os.Handler;

/** Counts the user's last touch of the live controls; the controls hide a while after it. */
public class FullScreenUserActionHLS {
	/** The message the handler gets to hide the controls. */
	public static final int MSG_HIDE = 2;
	private static final long HIDE_DELAY = 5000;
	private final Handler mHandler;
	private final PluginFullScreenPlayHLS mPlugin;

	public FullScreenUserActionHLS(Handler handler, PluginFullScreenPlayHLS plugin) {
		mHandler = handler;
		mPlugin = plugin;
	}

	/** A touch: the hiding starts over. */
	public void userAction() {
		mHandler.removeMessages(MSG_HIDE);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
	}

	public void stop() {
		mHandler.removeMessages(MSG_HIDE);
	}
}
