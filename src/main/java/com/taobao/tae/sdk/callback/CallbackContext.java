package com.taobao.tae.sdk.callback;

/**
 * 回调上下文类
 */
public class CallbackContext extends com.alibaba.sdk.android.callback.CallbackContext {

}
