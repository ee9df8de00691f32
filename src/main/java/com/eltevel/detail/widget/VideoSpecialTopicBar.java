package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.detail.vo.Interactive;

/** The special topic the video belongs to. */
public class VideoSpecialTopicBar extends DetailBar {
	public VideoSpecialTopicBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInteractive(Interactive interactive) {
		reset(interactive == null || interactive.mSpecialTopic == null ? null : interactive.mSpecialTopic.mTitle);
	}
}
