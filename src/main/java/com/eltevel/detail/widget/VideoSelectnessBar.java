package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.detail.vo.Interactive;

/** The dubbing selection (选段) of the video. */
public class VideoSelectnessBar extends DetailBar {
	public VideoSelectnessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInteractive(Interactive interactive) {
		reset(interactive == null || interactive.mSelectnessTab == null ? null : interactive.mSelectnessTab.mTitle);
	}
}
