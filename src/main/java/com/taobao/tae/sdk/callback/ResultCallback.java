package com.taobao.tae.sdk.callback;

/**
 * 结果回调接口
 */
public interface ResultCallback<T> extends com.alibaba.sdk.android.callback.ResultCallback<T> {

}
