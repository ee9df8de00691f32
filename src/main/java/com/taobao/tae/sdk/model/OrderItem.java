package com.taobao.tae.sdk.model;

/**
 * 订单项数据类
 */
public class OrderItem extends com.alibaba.sdk.android.trade.model.OrderItem {

}
