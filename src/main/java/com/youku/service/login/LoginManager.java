package com.youku.service.login;

/**
 * The sign-in service as the screens reach it.
 */
public abstract class LoginManager implements ILogin {

	/** Hears whether reading the membership worked. */
	public interface ActionIfVip {
		void onSuccess();

		void onFailed();
	}

	public static LoginManager getInstance() {
		return LoginManagerImpl.getInstance();
	}

	public abstract void updateMembership(ActionIfVip action, boolean saveLocal);
}
