package com.eltevel.detail.fragment;

import android.view.View;

import com.eltevel.detail.DetailModel;
import com.eltevel.detail.VoteResult;
import com.eltevel.detail.VoteResultResult;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The votes of the video that have started by the play position; a tap on a choice votes for it,
 * and the vote's counts show beside its choices.
 */
public class VideoVoteFragment extends DetailSubFragment {
	private final HashMap<String, VoteResultResult> mResults = new HashMap<String, VoteResultResult>();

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
		for (final VoteInfo v : votes) {
			if (v.mStartTime * 1000 > position) continue;
			addLine(v.mTitle);
			VoteResultResult result = mResults.get(v.mWidgetId);
			if (result == null) showCounts(v); // the server's tally, as the page opens
			for (int i = 0; i < v.mChoices.size(); i++) {
				final int choice = i;
				addLine(" - " + v.mChoices.get(i) + (result != null && i < result.counts.length ? "  " + result.counts[i] + "票" : ""))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								vote(v, choice);
							}
						});
			}
		}
	}

	/** Votes for the choice (by its index), then shows the vote's counts. */
	private void vote(final VoteInfo v, int choice) {
		final DetailModel model = ((DetailActivity) getActivity()).getModel();
		model.vote(v.vid, v.mNodeId, choice, v.mChoices.size(), new DetailModel.OnVoteComplete() {
			@Override
			public void onVoteComplete(boolean success, VoteResult result, boolean isVote, String vid, int nodeId) {
				if (!success) {
					Util.showTips("投票失败");
					return;
				}
				showCounts(v);
			}
		});
	}

	/** Asks the server for the vote's counts and shows them beside its choices. */
	private void showCounts(VoteInfo v) {
		((DetailActivity) getActivity()).getModel().voteResult(v, new DetailModel.OnVoteResultGettedListener() {
			@Override
			public void onVoteResultGetted(VoteInfo voteInfo, VoteResultResult counts) {
				if (counts != null && isAdded()) {
					mResults.put(voteInfo.mWidgetId, counts);
					rebind();
				}
			}
		});
	}
}
