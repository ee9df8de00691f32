package com.baseproject.utils;

import android.content.Context;

/**
 * The base library's settings: the context and the User-Agent that its HTTP requests send.
 */
public class Profile {

	public static Context mContext;

	public static String User_Agent = "";

	public static void initProfile(String tag, String userAgent, Context context) {
		User_Agent = userAgent;
		mContext = context;
	}
}
