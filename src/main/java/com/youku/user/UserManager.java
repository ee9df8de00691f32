package com.youku.user;

import com.youku.vo.UserBean;

/** Answers whether a user is signed in. */
public class UserManager {

	private static final UserManager INSTANCE = new UserManager();

	public static UserManager getInstance() {
		return INSTANCE;
	}

	/** Whether the user is signed in with a session. */
	public boolean isValidate() {
		return UserBean.getInstance().isLogin();
	}
}
