package com.eltevel.ui.fragment;

/** The kinds of failure that the selected lists hand to their ErrorLayout. */
public final class ErrorInfo {
	public static final int TYPE_NETWORK_NOT_AVAILABLE = 1;
	public static final int TYPE_ERROR_FILE_NOT_EXIST = 2;

	private ErrorInfo() {
	}
}
