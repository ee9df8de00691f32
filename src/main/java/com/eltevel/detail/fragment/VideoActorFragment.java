package com.eltevel.detail.fragment;

import com.youku.vo.NewVideoDetail;

/** An actor of the video. */
public class VideoActorFragment extends DetailSubFragment {
	@Override
	protected String getTitle() {
		return "演员";
	}

	@Override
	protected void bind() {
		Object actor = getArguments() == null ? null : getArguments().getSerializable("bundle.video.actor");
		if (actor instanceof NewVideoDetail.Detail.Actor) addLine(((NewVideoDetail.Detail.Actor) actor).name);
	}
}
