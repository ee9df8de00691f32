/*
 * Marks a gift reset event, identified by its event name constant.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

/**
 * 礼物重置
 */
public class GiftResetMessage extends MessageInfo{

	public static final String EVENT_GIFT_RESET = "gift_reset";
}
