package com.youku.player.plugin;

/** The result of a simple request: an error code (0 for success) and what came back. */
public class SimpleMsgResult {
	private int errorCode = -1;
	private Object object;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean getSucc() {
		return errorCode == 0;
	}
}
