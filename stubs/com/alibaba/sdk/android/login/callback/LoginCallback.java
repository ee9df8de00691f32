/*
 * Stand-in for the Alibaba commerce SDK's login callback (com.alibaba.sdk.android.login.callback.LoginCallback).
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback extends FailureCallback {
    void onSuccess(Session session);
}
