/*
 * Content-type header values for UTF-8 JSON bodies and PNG images.
 */
package com.youku.laifeng.libcuteroom.utils;

/**
 * Request/Response Content Type定义
 * 
 */
public class ContentType {
	public final static String JSON = "application/json;charset=UTF-8";
	public final static String IMAGE = "image/png";
}
