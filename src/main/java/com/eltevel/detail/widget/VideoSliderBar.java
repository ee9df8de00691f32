package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoState;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

/** The video's ranking points (the slider items) with its counts. */
public class VideoSliderBar extends DetailBar {
	private final ArrayList<SliderInfo> mSliders = new ArrayList<SliderInfo>();
	private int mState;

	public VideoSliderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSliderInfo(int state, ArrayList<SliderInfo> sliders) {
		mState = state;
		mSliders.clear();
		reset(null);
		if (sliders != null) {
			for (SliderInfo s : sliders) addSliderBarItem(s);
		}
	}

	public void addSliderBarItem(SliderInfo sliderInfo) {
		if (sliderInfo == null) return;
		mSliders.add(sliderInfo);
		addLine(String.valueOf(sliderInfo));
	}

	public int getCount() {
		return mSliders.size();
	}

	public void setVideoDetail(NewVideoDetail videoDetail) {
	}

	public void setVideoState(VideoState state) {
	}
}
