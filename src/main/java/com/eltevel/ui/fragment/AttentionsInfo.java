package com.eltevel.ui.fragment;

/**
 * One followed item of an attention check's answer: a podcaster (userId) or a show or person
 * (playId, types 1 show, 2 person).
 */
public class AttentionsInfo {
	private final String userId;
	private final String playId;
	private final int types;

	public AttentionsInfo(String userId, String playId, int types) {
		this.userId = userId;
		this.playId = playId;
		this.types = types;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlayId() {
		return playId;
	}

	public int getTypes() {
		return types;
	}
}
