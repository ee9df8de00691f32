package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

/**
 * 交易支付流程回调
 */
public interface TradeProcessCallback extends FailureCallback {

    /**
     * 支付成功
     * @param tradeResult 交易结果
     */
    public void onPaySuccess(TradeResult tradeResult);
}
