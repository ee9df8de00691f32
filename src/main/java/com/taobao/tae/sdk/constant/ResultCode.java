/*
 * Exposes the library's result code type under the taobao constant package.
 */
package com.taobao.tae.sdk.constant;

/**
 * 结果码
 */
public class ResultCode extends com.alibaba.sdk.android.ResultCode {

    public ResultCode(int code) {
        this(code, null);
    }

    public ResultCode(int code, String message) {
        super(code, message);
    }
}
