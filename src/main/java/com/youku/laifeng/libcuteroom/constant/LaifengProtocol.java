package com.youku.laifeng.libcuteroom.constant;

/**
 * 跳转协议相关定义
 */
public class LaifengProtocol {

	// 内部协议
	public static String LAIFENG_PROTOCOL_JUMPTOROOM_INNER = "lf://room/";
	// 外部协议
	public static String LAIFENG_PROTOCOL_JUMPTOROOM_OUTER = "laifeng://room/";
	// 外部协议参数名称
	public static String LAIFENG_PROTOCOL_JUMPTOROOM_PARAMNAME_POS = "pos";
	// 外部协议参数值（表示守护）
	public static String LAIFENG_PROTOCOL_JUMPTOROOM_PARAMVALE_PATRONSAINT = "patron_saint";

	// 首页
	public static String LAIFENG_PROTOCOL_ACTIVITY_HOME = "lf://activity/home";
	// 直播广场
	public static String LAIFENG_PROTOCOL_ACTIVITY_PLAZA = "lf://activity/plaza";
	// 宣传片
	public static String LAIFENG_PROTOCOL_ACTIVITY_TRAILERS = "lf://activity/trailers";
	// 关注直接广场
	public static String LAIFENG_PROTOCOL_ACTIVITY_ATTENTION = "lf://activity/attention";
	// 粉丝墙协议
	public static String LAIFENG_PROTOCOL_FANSWALL = "lf://fanswall/";
	// HTTP协议前缀
	public static String LAIFENG_HTTP = "http://";
}
