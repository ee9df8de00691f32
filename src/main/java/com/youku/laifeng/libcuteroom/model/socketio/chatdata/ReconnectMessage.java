/*
 * Represents a reconnect event. The constructor ignores its payload, so each instance keeps the
 * base defaults: type TYPE_CHAT and empty text.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

public class ReconnectMessage extends MessageInfo {
	public static final String RECONNECT_MESSAGE = "reconnect";
	
	public static final String ARGS = "args";
	public static final String ARGS_ROOM_ID = "roomid";
	public static final String ARGS_TIME = "time";

	public ReconnectMessage(String message) {
	}
}
