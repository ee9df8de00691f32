package com.eltevel.detail.widget;

/** Told that a comment was sent, with whether it gave the user new points. */
public interface OnSendCommentComplete {
	void onSendCommentComplete(boolean hasNewScore, String userid);
}
