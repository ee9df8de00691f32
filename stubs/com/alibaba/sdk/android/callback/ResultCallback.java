/*
 * Stand-in for the Alibaba commerce SDK's result callback (com.alibaba.sdk.android.callback.ResultCallback).
 */
package com.alibaba.sdk.android.callback;

public interface ResultCallback<T> extends FailureCallback {
    void onSuccess(T result);
}
