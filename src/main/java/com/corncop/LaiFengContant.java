package com.corncop;

/**
 * Constants of the live-room module.
 */
public class LaiFengContant {
	/** Turns on the module's stack traces and debug logs. */
	public static boolean DEBUG = false;
}
