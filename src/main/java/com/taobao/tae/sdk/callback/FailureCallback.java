package com.taobao.tae.sdk.callback;

/**
 * 失败回调接口
 */
public interface FailureCallback extends com.alibaba.sdk.android.callback.FailureCallback {

}
