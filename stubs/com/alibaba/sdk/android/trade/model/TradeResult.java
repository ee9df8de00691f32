/*
 * Stand-in for the Alibaba commerce SDK's trade result (com.alibaba.sdk.android.trade.model.TradeResult).
 */
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;
}
