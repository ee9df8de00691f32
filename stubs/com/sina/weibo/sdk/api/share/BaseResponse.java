/*
 * Stand-in for the Weibo SDK's share response (com.sina.weibo.sdk.api.share.BaseResponse): errCode
 * 0 is success, 1 cancel, 2 failure.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
