/*
 * Holds the device and app header sent with analytics data. init copies the process-wide Device
 * values, plus the brand and model taken straight from Build, into this instance; write then emits
 * them under short keys. Until init runs, guid is null, so isValid is false and write emits only
 * p, w and h. Session handling does nothing because a header has no session.
 */
package com.youku.analytics.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.analytics.common.IOJson;

import org.json.JSONObject;

/**
 * <p>
 * 头文件设备信息，详见统计中心接口文档
 */
public class HeaderData implements IOJson {

	protected static final String PID = "p";
	protected static final String GUID = "g1";
	protected static final String GDID = "g2";
	protected static final String APPNAME = "a1";
	protected static final String APPVER = "a2";
	protected static final String DISPLAYNAME = "a3";
	protected static final String BRAND = "b1";
	protected static final String BTYPE = "b2";
	protected static final String OS = "o1";
	protected static final String OSVER = "o2";
	protected static final String SDKVER = "s";
	protected static final String WT = "w";
	protected static final String HT = "h";
	protected static final String IMEI = "i1";
	protected static final String IMSI = "i2";
	protected static final String UUID = "u";
	protected static final String MAC = "m";
	protected static final String RGUID = "n3";

	/**
	 * 合作方身份，详见统计中心接口文档
	 */
	private String pid = "";

	/**
	 * 应用唯一标识
	 */
	private String guid;

	/**
	 * 国标唯一标识
	 */
	private String gdid;

	/**
	 * 合作方应用标识
	 */
	private String appname;

	/**
	 * 当前应用版本
	 */
	private String appver;

	/**
	 * 合作方应用名称
	 */
	private String displayName;

	/**
	 * 操作系统版本
	 */
	private String osver;

	/**
	 * 接口版本
	 */
	private String sdkver;

	/**
	 * 品牌名称
	 */
	private String brand;
	/**
	 * 型号
	 */
	private String btype;

	/**
	 * 操作系统
	 */
	private String os;

	/**
	 * 屏宽
	 */
	private int wt;

	/**
	 * 屏高
	 */
	private int ht;

	/**
	 * 设备IMEI
	 */
	private String imei;

	/**
	 * 设备IMSI
	 */
	private String imsi;

	/**
	 * 设备UUID
	 */
	private String uuid;

	/**
	 * 设备MAC地址
	 */
	private String mac;
	/**
	 * 推荐渠道
	 */
	private String rguid;

	/**
	 * Validity depends only on guid, which init copies from Device.guid.
	 */
	@Override
	public boolean isValid() {
		return !TextUtils.isEmpty(guid);
	}

	/**
	 * Does nothing; header fields are filled only by init.
	 */
	@Override
	public void read(JSONObject json) throws Exception {

	}

	/**
	 * No-op: the header carries no session, so session filling leaves it unchanged.
	 */
	@Override
	public void setSession(String sessionid, long time) {
	}

	@Override
	public void write(JSONObject json) throws Exception {
		// p, o1, w and h are put unconditionally; a null os removes o1 instead of storing null,
		// and unset sizes are written as 0.
		json.put(PID, pid);
		json.put(OS, os);
		json.put(WT, wt);
		json.put(HT, ht);

		// 如果这个参数有值, 则写入数据
		if (!TextUtils.isEmpty(guid))
			json.put(GUID, guid);

		if (!TextUtils.isEmpty(gdid))
			json.put(GDID, gdid);

		if (!TextUtils.isEmpty(appname))
			json.put(APPNAME, appname);

		if (!TextUtils.isEmpty(brand))
			json.put(BRAND, brand);

		if (!TextUtils.isEmpty(btype))
			json.put(BTYPE, btype);

		if (!TextUtils.isEmpty(osver))
			json.put(OSVER, osver);

		if (!TextUtils.isEmpty(sdkver))
			json.put(SDKVER, sdkver);

		if (!TextUtils.isEmpty(imei))
			json.put(IMEI, imei);

		if (!TextUtils.isEmpty(imsi))
			json.put(IMSI, imsi);

		if (!TextUtils.isEmpty(uuid))
			json.put(UUID, uuid);

		if (!TextUtils.isEmpty(mac))
			json.put(MAC, mac);

		if (!TextUtils.isEmpty(appver))
			json.put(APPVER, appver);

		if (!TextUtils.isEmpty(displayName))
			json.put(DISPLAYNAME, displayName);

		if (!TextUtils.isEmpty(rguid))
			json.put(RGUID, rguid);
	}

	/**
	 * 将应用全局数据和当前设备数据同步
	 */
	public void init(Context cxt) {
		// Takes a snapshot rather than a live view: later changes to Device show up in write only
		// after another call to init.
		pid = Device.pid;
		appname = Device.appname;
		guid = Device.guid;
		gdid = Device.gdid;
		appver = Device.appver;

		// Brand and model come from Build directly; Device.brand and Device.btype are not read.
		brand = Build.BRAND;
		btype = Build.MODEL;

		os = Device.os;
		osver = Device.os_ver;
		sdkver = Device.sdkver;

		wt = Device.wt;
		ht = Device.ht;

		imei = Device.imei;
		imsi = Device.imsi;
		uuid = Device.uuid;
		mac = Device.mac;

		displayName = Device.displayName;

		rguid = Device.rguid;
	}
}
