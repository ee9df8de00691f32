package com.youku.player.util;

import com.youku.player.plugin.MediaPlayerDelegate;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The user and network facts the statistics carry. */
public class PlayerUtil {
	public static boolean isLogin() {
		return MediaPlayerDelegate.mIUserInfo != null && MediaPlayerDelegate.mIUserInfo.isLogin();
	}

	public static String getCookie() {
		return MediaPlayerDelegate.mIUserInfo == null ? null : MediaPlayerDelegate.mIUserInfo.getCookie();
	}

	/** The device's first non-loopback IPv4 address. */
	public static String getIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a.getAddress().length == 4) return a.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** The DNS servers the system names. */
	public static List<String> getDNS() {
		List<String> dns = new ArrayList<String>();
		for (String key : new String[] { "net.dns1", "net.dns2" }) {
			String v = systemProperty(key);
			if (v != null && v.length() > 0) dns.add(v);
		}
		return dns;
	}

	private static String systemProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			return (String) c.getMethod("get", String.class).invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}

	/** An address packed little-endian in an int, as dotted text. */
	public static String intToIP(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
	}
}
