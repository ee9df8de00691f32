package com.eltevel.detail.fragment;

import com.eltevel.detail.vo.VoteInfo;

import java.util.ArrayList;

/** The votes of the video that have started by the play position. */
public class VideoVoteFragment extends DetailSubFragment {
	@Override
	protected String getTitle() {
		return "投票";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bind() {
		if (getArguments() == null) return;
		ArrayList<VoteInfo> votes = (ArrayList<VoteInfo>) getArguments().getSerializable("bundle.video.vote");
		int position = getArguments().getInt("bundle.video.position");
		if (votes == null) return;
		for (VoteInfo v : votes) {
			if (v.mStartTime * 1000 > position) continue;
			addLine(v.mTitle);
			for (String choice : v.mChoices) addLine(" - " + choice);
		}
	}
}
