package com.taobao.tae.sdk.callback;

/**
 * 初始化结果回调接口
 */
public interface InitResultCallback extends com.alibaba.sdk.android.callback.InitResultCallback {

}
