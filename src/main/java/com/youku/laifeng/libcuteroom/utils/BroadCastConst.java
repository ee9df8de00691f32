/*
 * Defines three broadcast action strings and a sender for each; every sender builds a bare Intent
 * carrying only its action, with no extras or target, and passes it to Context.sendBroadcast.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.content.Context;
import android.content.Intent;

public class BroadCastConst {
	
	/**
	 * Receivers match on this exact value, so changing it means changing the registering side too.
	 */
	public static String BROADCAST_LOGIC_TOKENVALID = "youku.laifeng.broadcast.tokenvalid";
	
	public static String BROADCAST_VERSION_UPGRAD = "youku.laifeng.broadcast.versionupgrade";
	
	public static String BROADCAST_ATTATIONPAGE_HASLIVING = "youku.laifeng.broadcast.attationpageliving";
	
	/**
	 * 用户token过期后，全局广播通知
	 * 
	 * @param context
	 */
	public static void sendTokenValidBroadCast(Context context) {
		Intent it = new Intent();
		it.setAction(BROADCAST_LOGIC_TOKENVALID);
		context.sendBroadcast(it);
	}

	/**
	 * 版本更新后，全局广播通知
	 * 
	 * @param context
	 */
	public static void sendVersionUpgradeBroadCast(Context context) {
		Intent it = new Intent();
		it.setAction(BROADCAST_VERSION_UPGRAD);
		context.sendBroadcast(it);
	}
	
	/**
	 * 关注直播通知
	 * @param context
	 */
	public static void sendAttentionPageALivingBroadCast(Context context) {
		Intent it = new Intent();
		it.setAction(BROADCAST_ATTATIONPAGE_HASLIVING);
		context.sendBroadcast(it);
	}

}
