/*
 * Exposes the library's pay result, built from a result-code string.
 */
package com.taobao.tae.sdk.model;

/**
 * 支付结果数据类
 */
public class PayResult extends com.alibaba.sdk.android.trade.model.PayResult {

    public PayResult(String resultCode) {
        super(resultCode);
    }

}
