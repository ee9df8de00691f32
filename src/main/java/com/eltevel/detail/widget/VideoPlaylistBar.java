package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.detail.vo.Video;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.NewVideoDetail;

/** The episodes of the album or playlist; the one playing is marked. */
public class VideoPlaylistBar extends DetailBar {
	public boolean isExpanded = false;
	private VideoList mVideoList;
	private String mSelection;

	public VideoPlaylistBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPlaylistInfo(NewVideoDetail videoDetail, VideoList videoList) {
		mVideoList = videoList;
		reset(videoList == null ? null : "剧集");
		if (videoList == null) return;
		final Youku.VideoType type = Youku.VideoType.create(videoDetail);
		for (int i = 0; i < videoList.getCount(); i++) {
			final int index = i;
			final Video video = videoList.get(i);
			TextView line = addLine(video.mTitle);
			line.setTag(video.mVideoCode);
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof DetailActivity) {
						((DetailActivity) getContext()).onSeriesItemClick(index, video.mVideoCode, type);
					}
				}
			});
		}
		setSelection(mSelection);
	}

	public void setSelection(String videoId) {
		mSelection = videoId;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView && child.getTag() != null) {
				((TextView) child).setTextColor(child.getTag().equals(videoId) ? Color.rgb(255, 102, 0) : Color.DKGRAY);
			}
		}
	}

	public void onTransitionStart(DetailActivity activity, boolean expand) {
	}

	public void onTransitionEnd(DetailActivity activity, boolean expand) {
		isExpanded = expand;
	}
}
