package com.eltevel.detail.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.ui.activity.DetailActivity;

/** The feature videos (精彩看点) of the album; the one playing is marked; a tap opens the feature page. */
public class VideoFeatureBar extends DetailBar {
	public VideoFeatureBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFeature(DetailFeature feature) {
		reset(feature == null || feature.getCount() == 0 ? null : "精彩看点");
		if (feature == null) return;
		for (int i = 0; i < feature.getCount(); i++) {
			DetailFeature.Feature f = feature.get(i);
			TextView line = addLine(f.getTitle());
			line.setTag(f.getVideoId());
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof DetailActivity) ((DetailActivity) getContext()).onBtnFeatureClicked();
				}
			});
		}
	}

	public void setSelection(String videoId) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView && child.getTag() != null) {
				((TextView) child).setTextColor(child.getTag().equals(videoId) ? Color.rgb(255, 102, 0) : Color.DKGRAY);
			}
		}
	}
}
