/*
 * Stand-in for the Alibaba commerce SDK's service result (com.alibaba.sdk.android.model.Result).
 */
package com.alibaba.sdk.android.model;

public class Result<T> {
    public int code;
    public String message;
    public T data;
}
