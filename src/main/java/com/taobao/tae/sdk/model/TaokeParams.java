package com.taobao.tae.sdk.model;

/**
 * 淘客参数
 */
public class TaokeParams extends com.alibaba.sdk.android.trade.model.TaokeParams {

}
