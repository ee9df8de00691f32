/*
 * Stand-in for the Alibaba commerce SDK's logout callback (com.alibaba.sdk.android.login.callback.LogoutCallback).
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface LogoutCallback extends FailureCallback {
    void onSuccess();
}
