/*
 * Stand-in for the Alibaba commerce SDK's trade callback
 * (com.alibaba.sdk.android.trade.callback.TradeProcessCallback). No trade plugin is installed, so
 * onPaySuccess is never called.
 */
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback extends FailureCallback {
    void onPaySuccess(TradeResult tradeResult);
}
