/*
 * Receives either an error message or the VoteListInfo produced by a vote list request.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.VoteListInfo;

public interface OnGetVoteListListener {
	
	public void onError(String error);
	
	public void OnGetVoteListCompletion(VoteListInfo voteInfo);
	
}
