package com.eltevel.detail.fragment;

import com.eltevel.detail.vo.Interactive;

/** A selected card (选段) of the video: its title and texts. */
public class VideoSelectnessFragment extends DetailSubFragment {
	@Override
	protected String getTitle() {
		return getArguments() == null ? "" : getArguments().getString("bundle.video.title", "");
	}

	@Override
	protected void bind() {
		Object card = getArguments() == null ? null : getArguments().getSerializable("bundle.video.cardinfo");
		if (card instanceof Interactive.SelectnessTab.CardInfo) {
			Interactive.SelectnessTab.CardInfo c = (Interactive.SelectnessTab.CardInfo) card;
			addLine(c.title);
			if (c.sub_title != null) addLine(c.sub_title);
		}
	}
}
