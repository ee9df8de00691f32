/*
 * Receives either an error message or the VoteOptionsInfo produced by a vote options request.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.VoteOptionsInfo;

public interface OnGetVoteOptionsListener {
	
	public void onError(String error);
	
	public void OnGetVoteOptionsCompletion(VoteOptionsInfo voteInfo);
	
}
