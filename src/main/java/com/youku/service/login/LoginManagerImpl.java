package com.youku.service.login;

import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in against the platform API. A sign-in answer carries "data" (uid, yktk,
 * is_passwd_set) and "user" (the profile and membership), and sets the session cookie; a refusal
 * carries a non-zero "error".
 */
public class LoginManagerImpl extends LoginManager {

	/** The encrypted password of the last sign-in, for autoLogin. */
	static final String USER_HASH = "userhash";
	static final String PADDING = "padding";
	static final String EMAIL = "email";

	private static LoginManagerImpl instance;

	public static synchronized LoginManagerImpl getInstance() {
		if (instance == null) {
			instance = new LoginManagerImpl();
		}
		return instance;
	}

	/** Writes the session cookie at once, so that other processes see the sign-in. */
	public static void setSyn() {
		Youku.saveCPreference("COOKIE", Youku.COOKIE == null ? "" : Youku.COOKIE);
	}

	@Override
	public void login(final UserBean userBean, final ICallBack callBack) {
		signIn(new HttpIntent(TudouURLContainer.getLoginUrl(), HttpIntent.POST, false,
				TudouURLContainer.getLoginPostData(userBean)), new ICallBack() {
			@Override
			public void loginSuccess(UserBean user) {
				Youku.savePreference(USER_HASH, userBean.getPassWord());
				Youku.savePreference(PADDING, userBean.getPadding());
				callBack.loginSuccess(user);
			}

			@Override
			public void loginFail(int errorCode) {
				callBack.loginFail(errorCode);
			}
		});
	}

	@Override
	public void autoLogin(ICallBack callBack) {
		String password = Youku.getPreference(USER_HASH);
		String email = Youku.getPreference(EMAIL);
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email)) {
			callBack.loginFail(-1);
			return;
		}
		UserBean userBean = UserBean.getInstance();
		userBean.setEmail(email);
		userBean.setPassWord(password);
		userBean.setPadding(Youku.getPreferenceInt(PADDING, -1));
		userBean.setVcode("");
		signIn(new HttpIntent(TudouURLContainer.getLoginUrl(), HttpIntent.POST, false,
				TudouURLContainer.getLoginPostData(userBean)), callBack);
	}

	@Override
	public void logout() {
		UserBean.getInstance().setLogin(false);
		UserBean.getInstance().cancelLocal();
		Youku.COOKIE = null;
		Youku.savePreference("COOKIE", "");
		Youku.savePreference("isLogined", false);
		Youku.savePreference(USER_HASH, "");
		Youku.savePreference("loginPassword", "");
	}

	@Override
	public void scanAuthorize(String code, final ICallBack callBack) {
		final HttpRequestManager request = new HttpRequestManager();
		request.request(new HttpIntent(TudouURLContainer.getScanAuthorizeUrl(code), HttpIntent.POST, true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						int error = errorOf(httpRequestManager.getDataString());
						if (error == 0) {
							callBack.loginSuccess(UserBean.getInstance());
						} else {
							callBack.loginFail(error);
						}
					}

					@Override
					public void onFailed(String message) {
						callBack.loginFail(request.getStatusCode());
					}
				});
	}

	@Override
	public void scanLogin(String code, ICallBack callBack) {
		signIn(new HttpIntent(TudouURLContainer.getScanLoginUrl(code), HttpIntent.POST, false), callBack);
	}

	/** Sends a sign-in request; on success the user, the cookie and the sign-in state are kept. */
	private void signIn(HttpIntent intent, final ICallBack callBack) {
		final HttpRequestManager request = new HttpRequestManager();
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				JSONObject json;
				try {
					json = new JSONObject(httpRequestManager.getDataString());
				} catch (JSONException e) {
					callBack.loginFail(httpRequestManager.getStatusCode());
					return;
				}
				int error = json.optInt("error", 0);
				if (error != 0) {
					callBack.loginFail(error);
					return;
				}
				UserBean userBean = UserBean.getInstance();
				userBean.parseUserJson(json);
				userBean.setLogin(true);
				if (!TextUtils.isEmpty(httpRequestManager.getCookie())) {
					Youku.COOKIE = httpRequestManager.getCookie();
					Youku.savePreference("COOKIE", Youku.COOKIE);
				}
				callBack.loginSuccess(userBean);
			}

			@Override
			public void onFailed(String message) {
				callBack.loginFail(request.getStatusCode());
			}
		});
	}

	private static int errorOf(String text) {
		try {
			return new JSONObject(text).optInt("error", 0);
		} catch (JSONException e) {
			return -1;
		}
	}

	@Override
	public void updateMembership(final MemberChangeListener listener, boolean saveLocal) {
		readMembership(saveLocal, new ActionIfVip() {
			@Override
			public void onSuccess() {
				listener.onMemberChanged();
			}

			@Override
			public void onFailed() {
			}
		});
	}

	@Override
	public void updateMembership(ActionIfVip action, boolean saveLocal) {
		readMembership(saveLocal, action);
	}

	/** Reads the signed-in user's membership from the "user" object of the user info. */
	private void readMembership(final boolean saveLocal, final ActionIfVip action) {
		new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getUserInfo(), true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						JSONObject user;
						try {
							user = new JSONObject(httpRequestManager.getDataString()).getJSONObject("user");
						} catch (JSONException e) {
							action.onFailed();
							return;
						}
						UserBean userBean = UserBean.getInstance();
						userBean.mmid = user.optLong("mmid");
						userBean.vip_platform = user.optInt("vip_platform");
						userBean.vip_grade = user.optInt("vip_grade");
						userBean.vip_year = user.optInt("vip_year");
						userBean.isVip = user.optBoolean("vip_member") && userBean.mmid == 100002L;
						userBean.setValid_time(user.optString("valid_time"));
						if (saveLocal) {
							userBean.saveLocal();
						}
						action.onSuccess();
					}

					@Override
					public void onFailed(String message) {
						action.onFailed();
					}
				});
	}
}
