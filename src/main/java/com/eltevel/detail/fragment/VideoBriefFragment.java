package com.eltevel.detail.fragment;

import android.text.TextUtils;

import com.youku.vo.NewVideoDetail;

/** The whole description of the video. */
public class VideoBriefFragment extends DetailSubFragment {
	private NewVideoDetail mDetail;

	@Override
	protected String getTitle() {
		return "简介";
	}

	public void setBaseData(NewVideoDetail detail) {
		mDetail = detail;
		rebind();
	}

	@Override
	protected void bind() {
		NewVideoDetail d = mDetail != null ? mDetail
				: getArguments() == null ? null : (NewVideoDetail) getArguments().getSerializable("bundle.videodetail");
		if (d == null || d.detail == null) return;
		addLine(d.detail.title);
		if (!TextUtils.isEmpty(d.detail.cats)) addLine("类型: " + d.detail.cats);
		if (!TextUtils.isEmpty(d.detail.area)) addLine("地区: " + d.detail.area);
		if (!TextUtils.isEmpty(d.detail.total_vv)) addLine("播放: " + d.detail.total_vv);
		if (!TextUtils.isEmpty(d.detail.desc)) addLine(d.detail.desc);
	}
}
