/*
 * Stand-in for the Alibaba commerce SDK's login service (com.alibaba.sdk.android.login.LoginService).
 * The only implementation, Refusing, never signs anyone in: showLogin reports a failure and the
 * session is never logged in.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public interface LoginService {
    void showLogin(Activity activity, LoginCallback callback);

    Session getSession();

    void logout(Activity activity, LogoutCallback callback);

    void setSessionListener(SessionListener listener);

    class Refusing implements LoginService {
        private static final Session SIGNED_OUT = new Session() {
            public String getUserId() {
                return null;
            }

            public Long getLoginTime() {
                return null;
            }

            public String getAuthorizationCode() {
                return null;
            }

            public User getUser() {
                return null;
            }

            public Boolean isLogin() {
                return Boolean.FALSE;
            }
        };

        public void showLogin(Activity activity, LoginCallback callback) {
            if (callback != null) {
                callback.onFailure(ResultCode.SERVICE_NOT_AVAILABLE.code, "sign-in is not available");
            }
        }

        public Session getSession() {
            return SIGNED_OUT;
        }

        public void logout(Activity activity, LogoutCallback callback) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        public void setSessionListener(SessionListener listener) {
        }
    }
}
