/*
 * Defines push command codes and builds explicit Intents for PushService. Each Intent gets an
 * action from PushConstants and an int "cmd" extra holding one code. The methods only assemble
 * Intents and leave starting them to callers. Stored preferences, the MQTT topic and network state
 * are read when the Intent is built. The start and state-check builders add the same notification
 * switch, package name and topic extras.
 */
package com.youku.pushsdk.constants;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Device;
import com.youku.pushsdk.util.PushUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * The eight codes run from 0x1001 to 0x1008, each used once, with 0x1004 and 0x1005 declared out
 * of order.
 */
public class CMD {

	// 采集Push基础数据
	public static final int CMD_COLLECT_BASE_DATA = 0x1001;
	// 检查MQTT通路是否正常
	public static final int CMD_CHECK_MQTT_STATE = 0x1002;
	// 启动PushService
	public static final int CMD_START_PUSH_SERVICE = 0x1003;
	// 切换MQTT Server
	public static final int CMD_CHANGE_MQTT_SERVER = 0x1005;
	// 客户端释放后恢复PushService
	public static final int CMD_RESTORE_FROM_DESTROY = 0x1004;
	// 网络变化
	public static final int CMD_CHANGE_NETWORK_STATE = 0x1007;
	// MQTT推送开关变化
	public static final int CMD_CHANGE_PUSH_SWITCH = 0x1006;
	// 日志开关变化
	public static final int CMD_CHANGE_LOG_SWITCH = 0x1008;
	/**
	 * 切换服务器Host
	 */
	public static Intent getIntentForChangeMqttServer(Context mContext, boolean isTstHost) {
		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_PUSH_SERVICE);
		intent.putExtra("cmd", CMD_CHANGE_MQTT_SERVER);
		intent.putExtra("mqtt_server_change", true);
		// Carries the stored log preference along with the server switch, so the current log state
		// travels in the same Intent.
		intent.putExtra("log_switch", PushUtil.getLogPreference(mContext));
		intent.putExtra("isTestHost",isTstHost);
		return intent;
	}
	
	/**
	 * 启动PushService
	 */
	public static Intent getIntentForStart(Context mContext) {
		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_PUSH_SERVICE);
		intent.putExtra("cmd", CMD_START_PUSH_SERVICE);

		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12. setFlags replaces any flags already on
		// the Intent rather than adding to them.
		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}

		// Defaults to true, so a switch that was never saved counts as on.
		boolean videoNotification = PushUtil.getPreference(mContext, "video_notifi", true);
		intent.putExtra("video_notifi",videoNotification);
		intent.putExtra("package_name",mContext.getPackageName());
		intent.putExtra("topic",PushUtil.getMqttTopic(mContext));
		return intent;
	}

	/**
	 * 释放之后重新启动
	 */
	public static Intent getIntentForRestoreFromDestroy(Context mContext, Map<String, Boolean> clients,
			Map<String, String> packages) {
		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_PUSH_SERVICE);
		intent.putExtra("cmd", CMD_RESTORE_FROM_DESTROY);
		intent.putExtra("destroy_preserved", true);
		// The casts pick the Serializable putExtra overload. A map whose class is not Serializable
		// throws ClassCastException here, while a HashMap passes.
		intent.putExtra("destroy_preserved_clients", (Serializable) clients);
		intent.putExtra("destroy_preserved_packages", (Serializable) packages);
		return intent;
	}

	/**
	 * 收集基础数据
	 */
	public static Intent getIntentForCollectBaseData(Context mContext) {

		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_BASE_DATA);
		intent.putExtra("cmd", CMD_COLLECT_BASE_DATA);

		return intent;
	}

	/**
	 * 检查状态
	 */
	public static Intent getIntentForCheckMqttState(Context mContext) {

		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_PUSH_STATE);
		intent.putExtra("cmd", CMD_CHECK_MQTT_STATE);

		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		boolean videoNotification = PushUtil.getPreference(mContext, "video_notifi", true);
		intent.putExtra("video_notifi",videoNotification);
		intent.putExtra("package_name",mContext.getPackageName());
		intent.putExtra("topic",PushUtil.getMqttTopic(mContext));
		return intent;
	}

	/**
	 * 网络变化通知
	 */
	public static Intent getIntentForChangeNetwork(Context mContext) {

		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_NETWORK_CHANGE);
		intent.putExtra("cmd", CMD_CHANGE_NETWORK_STATE);
		// Connectivity is sampled now, so an Intent kept and sent later reports the state at build
		// time.
		intent.putExtra("network_switch", Device.hasNetWork(mContext));
		return intent;
	}

	/**
	 * 修改是否接收mqtt开关
	 */
	public static Intent getIntentForChangeSwitch(Context mContext,boolean videoNotification) {

		Intent intent = new Intent(mContext, PushService.class);
		intent.setAction(PushConstants.ACTION_PUSH_SWITCH_CHANGE);
		intent.putExtra("cmd", CMD_CHANGE_PUSH_SWITCH);
		// Uses the caller's value rather than the stored "video_notifi" preference that the start
		// and check builders read.
		intent.putExtra("video_notifi", videoNotification);
		intent.putExtra("topic",PushUtil.getMqttTopic(mContext));
		intent.putExtra("package_name",mContext.getPackageName());
		return intent;
	}

	/**
	 * 是否打开log
	 */
	public static Intent getIntentForChangeLogSwitch(Context mContext,boolean logSwitch) {

		Intent intent = new Intent(mContext, PushService.class);
		// No dedicated action exists for log changes, so under the common action only the "cmd"
		// code marks this command.
		intent.setAction(PushConstants.ACTION_PUSH_COMMON);
		intent.putExtra("cmd", CMD_CHANGE_LOG_SWITCH);
		intent.putExtra("log_switch", logSwitch);
		return intent;
	}

}
