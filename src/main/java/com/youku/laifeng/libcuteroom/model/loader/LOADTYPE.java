/*
 * Integer codes naming the kinds of HTTP request: GET, POST, POST content and GET play URL.
 */
package com.youku.laifeng.libcuteroom.model.loader;

/**
 * 说明:http请求方法集合
 */
public class LOADTYPE {
    public static final int HTTP_GET = 0x10;
    public static final int HTTP_POST = 0x11;
    public static final int HTTP_POST_CONTENT=0x12;
    public static final int HTTP_GET_PALY_URL=0x13;
}
