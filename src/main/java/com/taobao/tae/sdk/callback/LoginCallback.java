/*
 * Lets callers handle login success through the taobao Session interface while still fitting
 * wherever the com.alibaba login callback type is expected.
 */
package com.taobao.tae.sdk.callback;

import com.alibaba.sdk.android.session.model.Session;
import com.taobao.tae.sdk.model.SessionAdapter;

/**
 * 登录回调
 */
public abstract class LoginCallback implements com.alibaba.sdk.android.login.callback.LoginCallback {

	/* (non-Javadoc)
	 * @see com.alibaba.sdk.android.login.callback.LoginCallback#onSuccess(com.alibaba.sdk.android.session.model.Session)
	 */
	public void onSuccess(Session session) {
        // The abstract overload is chosen because SessionAdapter implements the taobao Session, so
        // this call does not recurse into itself.
        onSuccess(new SessionAdapter(session));
    }

    /**
     * 登录成功
     * @param session 登录会话数据
     */
    public abstract void onSuccess(com.taobao.tae.sdk.model.Session session);
}
