// Stand-in for the DRM SDK's error type (com.quasaza.wasabi): a non-zero result code of the engine.
package com.quasaza.wasabi;

public class ErrorCodeException extends Exception {
	private final int errorCode;

	public ErrorCodeException(int errorCode) {
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public static void checkResult(int result) throws ErrorCodeException {
		if (result != 0) throw new ErrorCodeException(result);
	}
}
