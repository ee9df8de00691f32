package com.youku.player.util;

import com.youku.config.ServerSetting;

/** The hosts the player asks; the app sets them before it plays. */
public class URLContainer {
	public static String TUDOU_DOMAIN = "http://play.tudou.example";
	public static String YOUKU_WIRELESS_DOMAIN = "http://api.mobile.example/openapi-wireless/";
	public static String YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://api.mobile.example/layout/";
	public static String YOUKU_DOMAIN = "http://a.play.api.3g.example";
	/** The play statistics host (video views, heartbeats, errors). */
	public static String STAT_DOMAIN = "http://statis.api.3g.example";

	private static String join(String path, String param) {
		if (param == null) param = "";
		if (param.startsWith("&")) param = param.substring(1);
		return ServerSetting.url(STAT_DOMAIN + path + (param.length() > 0 ? "?" + param : ""));
	}

	/** A video view's start; third-party streams are counted apart. */
	public static String getStatVVBegin(String param, boolean isThirdParty) {
		return join(isThirdParty ? "/openapi-wireless/statis/vv/third/begin" : "/openapi-wireless/statis/vv/begin", param);
	}

	public static String getStatVVEnd(String param, boolean isThirdParty) {
		return join(isThirdParty ? "/openapi-wireless/statis/vv/third/end" : "/openapi-wireless/statis/vv/end", param);
	}

	public static String getHlsStatVVBegin(String param, android.content.Context context) {
		return join("/openapi-wireless/statis/live/vv/begin", param);
	}

	public static String getHlsVVPlayHeart(String param, android.content.Context context) {
		return join("/openapi-wireless/statis/live/vv/heart", param);
	}

	public static String getUserExperience(String param) {
		return join("/openapi-wireless/statis/experience", param);
	}

	public static String getHwErrorUrl() {
		return join("/openapi-wireless/statis/hwerror", null);
	}
}
