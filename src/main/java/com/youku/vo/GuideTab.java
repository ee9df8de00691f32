package com.youku.vo;

/** A followed podcast as the home tab bar shows it. */
public class GuideTab {
	public String podcast_user_id;
	public String podcast_user_nick;
	public String avatar;
}
