package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.detail.vo.Interactive;

/** An HTML5 interaction of the video: its title, opened in the web view. */
public class VideoHtml5Bar extends DetailBar {
	public VideoHtml5Bar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInteractive(Interactive.Html5 interactive) {
		reset(interactive == null ? null : interactive.mTitle);
	}
}
