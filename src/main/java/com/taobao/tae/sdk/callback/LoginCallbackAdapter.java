/*
 * Bridges a taobao LoginCallback to the com.alibaba login callback interface: failures are passed
 * through unchanged, and successes are handed on with the session wrapped in a SessionAdapter.
 */
package com.taobao.tae.sdk.callback;

import com.alibaba.sdk.android.session.model.Session;
import com.taobao.tae.sdk.model.SessionAdapter;

/**
 * 登录回调适配器
 */
public class LoginCallbackAdapter implements com.alibaba.sdk.android.login.callback.LoginCallback {

    /**
     * Must be non-null, since both handlers dereference it without checking.
     */
    private LoginCallback loginCallback;

    public LoginCallbackAdapter(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /* (non-Javadoc)
     * @see com.alibaba.sdk.android.login.callback.LoginCallback#onFailure(int, java.lang.String)
     */
    @Override
    public void onFailure(int code, String message) {
        loginCallback.onFailure(code, message);
    }

    /* (non-Javadoc)
     * @see com.alibaba.sdk.android.login.callback.LoginCallback#onSuccess(com.alibaba.sdk.android.session.model.Session)
     */
    @Override
    public void onSuccess(Session session) {
        // The session is wrapped, not copied, so later reads through the adapter go to the
        // original session object.
        loginCallback.onSuccess(new SessionAdapter(session));
    }

}
