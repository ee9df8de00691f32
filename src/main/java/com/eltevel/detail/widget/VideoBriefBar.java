package com.eltevel.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.youku.vo.NewVideoDetail;

/** The video's title, description and counts. */
public class VideoBriefBar extends DetailBar {
	public VideoBriefBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoDetail(NewVideoDetail videoDetail) {
		reset(null);
		if (videoDetail == null || videoDetail.detail == null) return;
		NewVideoDetail.Detail d = videoDetail.detail;
		addLine(d.title);
		if (!TextUtils.isEmpty(d.total_vv)) addLine("播放: " + d.total_vv);
		if (!TextUtils.isEmpty(d.desc)) addLine(d.desc);
	}
}
