package com.taobao.tae.sdk.model;

import java.util.List;

/**
 * 交易结果数据类
 */
public class TradeResult {

    /**
     * 交易成功的订单列表
     */
    public List<Long> paySuccessOrders;

    /**
     * 交易失败的订单列表
     */
    public List<Long> payFailedOrders;
}
