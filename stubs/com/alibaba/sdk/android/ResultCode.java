/*
 * Stand-in for the Alibaba commerce SDK's result codes (com.alibaba.sdk.android.ResultCode): codes
 * below 1000 are successes.
 */
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(100, "SUCCESS");
    public static final ResultCode SERVICE_NOT_AVAILABLE = new ResultCode(10010, "SERVICE_NOT_AVAILABLE");

    public int code;
    public String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
