package com.taobao.tae.sdk.callback;

/**
 * 注销回调接口
 */
public interface LogoutCallback extends com.alibaba.sdk.android.login.callback.LogoutCallback {

}
