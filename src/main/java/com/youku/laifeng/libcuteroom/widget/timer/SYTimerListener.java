package com.youku.laifeng.libcuteroom.widget.timer;

/**
 * Told on the timer's thread when its time is up.
 */
public interface SYTimerListener {
	void onNotify();
}
