/*
 * Unchecked exception that carries an integer code and its own message, and can be built straight
 * from a platform ResultCode.
 */
package com.taobao.tae.sdk;

import com.alibaba.sdk.android.ResultCode;

public class TaeException extends RuntimeException{
	private static final long serialVersionUID = 2483389250969701002L;
	
	private int code;
	private String message;
	
	public TaeException(){
	}

	public TaeException(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public TaeException(ResultCode resultCode){
		this(resultCode.code, resultCode.message);
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
