package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;

/** The related videos; a click goes to the panel's callbacks. */
public class VideoRecommendBar extends DetailBar {
	public DetailContentPanel.Callbacks mCallbacks;

	public VideoRecommendBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRecommendInfo(NewVideoDetail videoDetail, DetailRecomment recommend) {
		reset(recommend == null || recommend.getCount() == 0 ? null : "相关视频");
		if (recommend == null) return;
		for (int i = 0; i < recommend.getCount(); i++) {
			final RelatedVideo item = recommend.get(i);
			TextView line = addLine(item.title);
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallbacks != null) mCallbacks.onRecommendItemClick(v, item);
				}
			});
		}
	}
}
