package com.taobao.tae.sdk.model;

import com.alibaba.sdk.android.ResultCode;

/**
 * 结果类
 */
public class Result<T> {

    /**
     * 返回码
     */
    public int code;

    /**
     * 消息文本
     */
    public String message;

    /**
     * 数据
     */
    public T data;

    // 默认构造方法
    public Result() {
    }

    /**
     * 创建一个结果实例
     * @param code 返回码
     * @param message 消息文本
     * @param data 数据
     */
    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * 创建一个结果实例
     * @param code 返回码
     * @param message 消息文本
     * @param <T> 数据类型
     * @return 结果实例
     */
    public static <T> Result<T> result(int code, String message) {
        return result(code, message, null);
    }

    /**
     * 创建一个结果实例
     * @param code 返回码
     * @param message 消息文本
     * @param data 数据
     * @param <T> 数据类型
     * @return 结果实例
     */
    public static <T> Result<T> result(int code, String message, T data) {
        return new Result<T>(code, message, data);
    }
    
    /**
     * 创建一个结果实例
     * @param resultCode ResultCode实例
     * @param <T> 数据类型
     * @return 结果实例
     */
    public static <T> Result<T> result(ResultCode resultCode) {
    	// Only the code and message are copied, so data is always null.
    	return result(resultCode.code, resultCode.message);
    }

    /**
     * 创建一个结果实例
     * @param data 结果数据
     * @param <T> 数据类型
     * @return 结果实例
     */
    public static <T> Result<T> result(T data) {
        // The message is null. isSuccess is true here only while SUCCESS.code stays below 1000.
        return result(ResultCode.SUCCESS.code, null, data);
    }

    /**
     * 判断当前状态是否成功<br>
     * 返回码小于1000视为成功，大于等于1000视为失败
     * @return 成功返回true，失败返回false
     */
    public boolean isSuccess() {
        // Codes below 1000 count as success, so 999 succeeds and 1000 fails. Negative codes also
        // count as success.
        return code < 1000;
    }
}
