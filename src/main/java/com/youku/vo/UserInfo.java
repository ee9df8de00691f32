package com.youku.vo;

/** The signed-in user's profile from the user info. */
public class UserInfo {
	public String nickname;
	public String userpicurl;
	public int sub_count;
	public int uploadCount;
	public boolean isVuser;
	public String about_myself;
}
