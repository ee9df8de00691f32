package com.eltevel.android;

/** The states that a HttpRequestListener is told. */
public class HttpRequestManager {

	public static final int IN_REQUESTING = 0;
	public static final int REQUEST_RETRUN = 1;
	public static final int REQUEST_FAILED = 2;
}
