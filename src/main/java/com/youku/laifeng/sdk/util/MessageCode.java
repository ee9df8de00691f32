/*
 * Defines integer codes that name message kinds, held as public static final int constants with no
 * methods or state, so callers can compare or switch on them. The values fall into hex bands:
 * codes below 0x36 for requests and their errors, 0xa500 to 0xa700 for network kinds, 0xe000 to
 * 0xe019 for messages received over the socket, and 0xf0xx for timed SDK events and package URL
 * results. Every value in the class is distinct, so a switch over all of them has no clashing
 * cases.
 */
package com.youku.laifeng.sdk.util;

public class MessageCode {
	public static final int MSG_ERROR = 0x00;
	public static final int MSG_GET_RESTAPI_SERVICE = 0x01;
	public static final int MSG_GET_CHAT_SERVICE = 0x03;
	public static final int MSG_GET_LOGIN = 0x10;
	public static final int MSG_GET_CAPTCHA = 0x11;
	public static final int MSG_GET_ROOM_INFO = 0x12;
	public static final int MSG_GET_STREAM_INFO = 0x13;
	public static final int MSG_GET_USER_INFO = 0x14;
	public static final int MSG_ATTENTION_ATT = 0x15;
	public static final int MSG_ATTENTION_CANCEL = 0x16;
	public static final int MSG_CHAT_SEND = 0x17;
	public static final int MSG_HORN_SEND = 0x18;
	public static final int MSG_STAR_SEND = 0x19;
	/**
	 * Codes here run 0x10 to 0x19, then 0x20 to 0x29, then 0x30 to 0x35, so values such as 0x1a to
	 * 0x1f and 0x2a to 0x2f are unassigned. MSG_STAR_GET takes 0x20 even though it is declared
	 * further down.
	 */
	public static final int MSG_GIFT_SEND = 0x21;
	public static final int MSG_STAR_SEND_ERROR = 0x22;
	public static final int MSG_CHAT_GATE = 0x23;
	public static final int MSG_STAR_LOCAL_CIYCEL = 0x24;
	public static final int MSG_STAR_GET = 0x20;
	public static final int MSG_STAR_GET_ERROR = 0x25;
	public static final int MSG_STAR_RESUME = 0x26;
	public static final int MSG_CHECK_ATTENTION = 0x27;
	public static final int MSG_GIFT_SEND_ERROR = 0x28;
	public static final int MSG_ROOM_START = 0x29;
	public static final int MSG_ROOM_STOP = 0x30;
	public static final int MSG_GET_STREAM_PLAY= 0x31;
    public static final int MSG_VIDEO_PLAY = 0x32;
    public static final int MSG_GET_RECOMMEND_ROOMS = 0x33;
    public static final int MSG_CHANGE_NICK_NAME = 0x34;
    public static final int MSG_ROOM_RESUME = 0x35;



	/**
	 * The three network codes differ only in their second byte (0xa5, 0xa6, 0xa7), and each has a
	 * low byte of zero.
	 */
	public static final int MSG_WIFI_CONNECT = 0xa500;
	public static final int MSG_GPS_CONNECT = 0xa600;
	public static final int MSG_NONE_NETWORK_CONNECT = 0xa700;
	public static final int MSG_SDK_5_MINUTE = 0xf001;
	public static final int MSG_SDK_10_MINUTE = 0xf002;
	public static final int MSG_SDK_25_MINUTE = 0xf003;
	public static final int MSG_SDK_VOTE = 0xf004;
	
	/**
	 * All socket receive codes share the high byte 0xe0. They are declared out of numeric order;
	 * for example, 0xe009 appears before 0xe008.
	 */
	public static final int MSG_SOCKET_IO_RECV_CHAT_MSG = 0xe000;
	public static final int MSG_SOCKET_IO_RECV_USER_LIST_MSG = 0xe001;
	public static final int MSG_SOCKET_IO_RECV_USER_COUNT_MSG = 0xe002;
	public static final int MSG_SOCKET_IO_RECV_GIFT_MSG = 0xe003;
	public static final int MSG_SOCKET_IO_RECV_STAR_MSG = 0xe004;
	public static final int MSG_SOCKET_IO_RECV_ENTER_MSG = 0xe005;
	public static final int MSG_SOCKET_IO_RECV_ATTENTION_MSG = 0xe009;
	public static final int MSG_SOCKET_IO_RECV_PLAYER_MSG = 0xe008;
	public static final int MSG_SOCKET_IO_RECV_ENTER_ROOM_MSG = 0xe007;
	public static final int MSG_SOCKET_IO_RECV_HORN_MSG = 0xe006;
	public static final int MSG_SOCKET_IO_RECV_KICK_OUT_MSG = 0xe010;
	public static final int MSG_SOCKET_IO_RECV_BIG_GIFT_MSG = 0xe011;
	public static final int MSG_SOCKET_IO_RECV_ANCHOR_LEVEL_MSG = 0xe012;
	
	public static final int MSG_SOCKET_IO_RECV_VOTE_MSG = 0xe017;
	public static final int MSG_SOCKET_IO_RECV_ROOM_HOT = 0xe018;
	
	public static final int MSG_SOCKET_IO_RECV_VOTE_STATUS_MSG = 0xe015;
	public static final int MSG_SOCKET_IO_RECV_VOTE_TOP_MSG = 0xe016;
	
	public static final int MSG_SOCKET_IO_RECV_TOP_NOTICE_MSG = 0xe013;
	public static final int MSG_SOCKET_IO_RECV_GIFT_RESET_MSG = 0xe014;
	
	/**
	 * The uppercase E gives the same value as lowercase, so 0xE019 equals 0xe019 and follows
	 * 0xe018 in the socket band.
	 */
	public static final int MSG_SOCKET_IO_RECV__PURCHASE_GUARDIAN = 0xE019;

	/**
	 * The package URL results use 0xf010 to 0xf012, in the same 0xf0 band as the SDK timer codes
	 * 0xf001 to 0xf004, without overlapping them.
	 */
	public static final int MSG_GET_PACKAGE_URL_SUCCESS = 0xf010;
	public static final int MSG_GET_PACKAGE_URL_FAILED = 0xf011;
	public static final int MSG_GET_PACKAGE_URL_RETRY = 0xf012;
}
