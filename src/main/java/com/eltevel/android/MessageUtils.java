package com.eltevel.android;

/** What TudouApi's requests send to their handler. */
public class MessageUtils {

	public static final int MESSAGE_JSON_TOTALRESULT = 100;
	public static final int MESSAGE_JSON_ERROR = 101;
}
