/*
 * Integer result codes in two groups: from 4096, one parser success code and two parser failures;
 * from 8192, consecutive codes named after exception kinds, ending with a server-defined error.
 */
package com.youku.laifeng.libcuteroom.utils;

/**
 * API返回的错误码定义
 * 
 */
public class ErrorCode {
	public final static int OK_PARSER_DEFAULT = 4096;
	public final static int ERR_PARSER_CLS_TYPE = 4097;
	public final static int ERR_PARSER_CLS_NONE = 4098;
	
	public final static int ERR_CLIENT_PROTOCOL_EXCEPTION = 8192;
	public final static int ERR_IO_EXCEPTION = 8193;
	public final static int ERR_REMOTE_EXCEPTION = 8194;
	public final static int ERR_PARSE_EXCEPTION = 8195;
	public final static int ERR_UNSUPPORTED_ENCODING_EXCEPTION = 8196;
	public final static int ERR_JSON_EXCEPTION = 8197;
	public final static int ERR_IMAGE_EXCEPTION = 8198;
	public final static int ERR_SERVER_CUSTOM_EXCEPTION = 8199;
}
