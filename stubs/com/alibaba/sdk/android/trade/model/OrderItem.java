/*
 * Stand-in for the Alibaba commerce SDK's order item (com.alibaba.sdk.android.trade.model.OrderItem).
 */
package com.alibaba.sdk.android.trade.model;

public class OrderItem {
}
