package com.youku.service.login;

import com.youku.vo.UserBean;

/**
 * Signing in and out against the platform API, and keeping the user's membership current.
 */
public interface ILogin {

	/** Hears how a sign-in ended. */
	interface ICallBack {
		void loginSuccess(UserBean userBean);

		/** errorCode: the server's error code, the HTTP status, or -1 without an answer. */
		void loginFail(int errorCode);
	}

	/** Signs in with the user's e-mail (or phone), encrypted password and verification code. */
	void login(UserBean userBean, ICallBack callBack);

	/** Signs in again with the saved account, to renew the cookie. */
	void autoLogin(ICallBack callBack);

	void logout();

	/** The signed-in user lets the device that shows the scanned code sign in. */
	void scanAuthorize(String code, ICallBack callBack);

	/** Signs in as the user who authorized the scanned code. */
	void scanLogin(String code, ICallBack callBack);

	/** Reads the user's profile and membership again; saveLocal keeps them in the preferences. */
	void updateMembership(MemberChangeListener listener, boolean saveLocal);
}
