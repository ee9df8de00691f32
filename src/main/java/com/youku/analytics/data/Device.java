package com.youku.analytics.data;

/**
 * <p>
 * 设备信息
 */
public class Device {

	/**
	 * 合作方身份，详见统计中心接口文档
	 */
	public static String pid = "";

	/**
	 * 应用唯一标识
	 */
	public static String guid;

	/**
	 * 国标唯一标识 g2
	 */
	public static String gdid;

	/**
	 * 合作方应用标识 a1
	 */
	public static String appname;

	/**
	 * 当前应用版本 a2
	 */
	public static String appver;

	/**
	 * 合作方应用名称 a3
	 */
	public static String displayName;

	/**
	 * 系统版本
	 */
	public static String os_ver;

	/**
	 * 接口版本
	 */
	public static String sdkver = "2.1";

	/**
	 * 品牌名称
	 */
	public static String brand;
	/**
	 * 型号
	 */
	public static String btype;

	/**
	 * 操作系统
	 */
	public static String os = "Android";

	/**
	 * 屏宽 w
	 */
	public static int wt;

	/**
	 * 屏高 h
	 */
	public static int ht;

	/**
	 * 设备IMEI i1
	 */
	public static String imei;

	/**
	 * 设备IMSI i2
	 */
	public static String imsi;

	/**
	 * 设备UUID u
	 */
	public static String uuid;

	/**
	 * 设备MAC地址 m
	 */
	public static String mac;

	/**
	 * 当前网络类型
	 */
	public static String network;

	/**
	 * 当前运营商
	 */
	public static String operator;

	/**
	 * 地理位置经度
	 */
	public static String longitude;
	/**
	 * 地理位置纬度
	 */
	public static String latitude;

	/**
	 * 推荐渠道
	 */
	public static String rguid;

	/**
	 * 设备ID
	 */
	public static String deviceid;
}
