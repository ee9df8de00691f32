/*
 * Stand-in for the Alibaba commerce SDK's affiliate parameters (com.alibaba.sdk.android.trade.model.TaokeParams).
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
}
