/*
 * Adapts a taobao TradeProcessCallback to the com.alibaba trade callback interface. Failures are
 * forwarded as they are, and on payment success the library's TradeResult is converted into the
 * taobao TradeResult model before it is forwarded.
 */
package com.taobao.tae.sdk.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * 交易支付流程的回调适配器
 */
public class TradeProcessCallbackAdapter implements com.alibaba.sdk.android.trade.callback.TradeProcessCallback {

    private TradeProcessCallback callback;

    public TradeProcessCallbackAdapter(TradeProcessCallback callback) {
        this.callback = callback;
    }

    /* (non-Javadoc)
     * @see com.alibaba.sdk.android.trade.callback.TradeProcessCallback#onFailure(int, java.lang.String)
     */
    @Override
    public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }

    /* (non-Javadoc)
     * @see com.alibaba.sdk.android.trade.callback.TradeProcessCallback#onPaySuccess(com.alibaba.sdk.android.trade.model.TradeResult)
     */
    @Override
    public void onPaySuccess(TradeResult tradeResult) {
        // The two order lists are assigned by reference, not copied, so both result objects share
        // the same List instances.
        com.taobao.tae.sdk.model.TradeResult result = new com.taobao.tae.sdk.model.TradeResult();
        result.payFailedOrders = tradeResult.payFailedOrders;
        result.paySuccessOrders = tradeResult.paySuccessOrders;
        callback.onPaySuccess(result);
    }
}
