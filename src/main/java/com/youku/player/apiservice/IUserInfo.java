package com.youku.player.apiservice;

/** The signed-in user, as the player asks for it when it requests a play address. */
public interface IUserInfo {
	String getUserID();

	String getUserAgent();

	boolean isVip();

	String getNumUserID();

	boolean isLogin();

	String getCookie();
}
