/*
 * Reports a vote request's outcome: an error message, or completion with no data.
 */
package com.youku.laifeng.libcuteroom.model.listener;

public interface OnGetVoteListener {
	
	public void onError(String error);
	
	public void OnGetVoteCompletion();

}
