/*
 * Stand-in for the Alibaba commerce SDK's pay result (com.alibaba.sdk.android.trade.model.PayResult).
 */
package com.alibaba.sdk.android.trade.model;

public class PayResult {
    public String resultCode;

    public PayResult(String resultCode) {
        this.resultCode = resultCode;
    }
}
