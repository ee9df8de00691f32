/*
 * Holds the action strings that CMD puts on PushService Intents, two alarm actions, and the action
 * and extra key used for pushed-message broadcasts.
 */
package com.youku.pushsdk.constants;

/**
 * Push配置常量
 *
 */
public class PushConstants {

	public static final String ACTION_PUSH_STATE = "com.youku.pushsdk.pushservice.PUSH_STATE";
	public static final String ACTION_PUSH_SERVICE = "com.youku.pushsdk.pushservice.START_PUSH_SERVICE";
	public static final String ACTION_PUSH_COMMON = "com.youku.pushsdk.pushservice.COMMON_ACTION";
	public final static String ACTION_ALARM_TICK = "com.youku.pushsdk.pushservice.ALARM_TICK";
	public final static String ACTION_ALARM_DATA_COLLECT = "com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT";
	public final static String ACTION_BASE_DATA = "com.youku.pushsdk.pushservice.BASE_DATA";
	public final static String ACTION_PUSH_SWITCH_CHANGE = "com.youku.pushsdk.pushservice.ACTION_PUSH_SWITCH_CHANGE";
	/**
	 * The value ends in ACTION_NET_CHANGE, not the constant's name, so compare against the
	 * constant rather than a retyped literal.
	 */
	public static final String ACTION_NETWORK_CHANGE = "com.youku.pushsdk.pushservice.ACTION_NET_CHANGE";
	//消息广播
	public static final String ACTION_MESSAGE = "com.youku.android.pushsdk.action.MESSAGE";
	//消息内容
	public static final String KEY_PUSH_MSG = "push_msg_content";
}
