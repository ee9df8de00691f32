package com.youku.pushsdk.constants;

public class BuildConfig {

	public static boolean LOG_SWITCH = false;

	public static boolean ANALYTIC_DEBUG = false;

	public static boolean MQTT_DEBUG = false;
}
