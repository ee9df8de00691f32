package com.youku.gamecenter.services;

import android.content.Context;
import android.text.TextUtils;

import com.youku.config.ServerSetting;
import com.youku.gamecenter.util.UidUtils;

import java.io.UnsupportedEncodingException;

/**
 * The game centre's server API: every request and statistics URL the game centre sends.
 */
public class URLContainer {

	public static final String GAME_DOMAIN = "http://game.api.example";

	public static final String STATISTICS_DOMAIN = "http://stat.game.api.example";

	/** How the home page got its data, for the page statistics. */
	public static final int TYPE_INTERFACE = 1;
	public static final int TYPE_OFFLINE = 2;

	/** Set by the game centre's screens from their theme. */
	public static int PRODUCT_ID = 1;

	public static final String DOWNLOAD_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/download");
	public static final String GAME_PAGE_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/page");
	public static final String GAME_DETAILS_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/details");
	public static final String GAME_POP_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/pop");
	public static final String GAME_HOME_POP_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/home_pop");
	public static final String GAME_PRESENT_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/present");
	public static final String GAME_SEARCH_STATISTICS = ServerSetting.url(STATISTICS_DOMAIN + "/stat/search");

	private static String getUrl(String path) {
		return ServerSetting.url(GAME_DOMAIN + path + "&pid=" + PRODUCT_ID + UidUtils.getUidPara());
	}

	public static String URLEncoder(String text) {
		if (text == null) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** "&key=value" with the value encoded, or nothing for an empty value. */
	public static String getValidText(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		return "&" + key + "=" + URLEncoder(value);
	}

	public static boolean isLogined() {
		return UidUtils.isLogined();
	}

	public static String getGameHomePageUrlByPage(int page) {
		return getUrl("/games/home?page=" + page);
	}

	public static String getHomeBoxGameListUrl(String boxId, int page) {
		return getUrl("/games/box?box_id=" + URLEncoder(boxId) + "&page=" + page);
	}

	public static String getGameCategoryUrl() {
		return getUrl("/games/categories?");
	}

	public static String getGameSubCategoryUrlByPage(int categoryId, int page) {
		return getUrl("/games/category?category_id=" + categoryId + "&page=" + page);
	}

	public static String getTagGamesUrl(String tagId, int page) {
		return getUrl("/games/tag?tag_id=" + URLEncoder(tagId) + "&page=" + page);
	}

	public static String getGameRankUrlByPage(int page) {
		return getUrl("/games/rank?page=" + page);
	}

	public static String getGameRankUrlByPageAndType(int page, int type) {
		return getUrl("/games/rank?page=" + page + "&type=" + type);
	}

	public static String getRankActivityDataUrl(int type, int page) {
		return getUrl("/games/rank?page=" + page + "&type=" + type);
	}

	public static String getNewGamePageUrl(int page) {
		return getUrl("/games/new?page=" + page);
	}

	public static String getGameNetUrlByPageAndType(int page, int type) {
		return getUrl("/games/net?page=" + page + "&type=" + type);
	}

	public static String getGameExtendPageUrl(int page) {
		return getUrl("/games/extend?page=" + page);
	}

	public static String getH5CardListUrl(int type, int page) {
		return getUrl("/games/h5cards?type=" + type + "&page=" + page);
	}

	public static String getSearcResult(String keyword, int page, int pageSize) {
		return getUrl("/games/search?keyword=" + URLEncoder(keyword) + "&page=" + page + "&pz=" + pageSize);
	}

	public static String getSearchKeyWords(int limit) {
		return getUrl("/games/hotwords?limit=" + limit);
	}

	public static String getDetailPageUrl(Context context, String appId) {
		return getUrl("/games/detail?app_id=" + URLEncoder(appId));
	}

	public static String getSimpleGameInfoUrl(String appId) {
		return getUrl("/games/simple?app_id=" + URLEncoder(appId));
	}

	public static String getGamesUpgradationUrl(String para) {
		return getUrl("/games/upgrade?apps=" + para);
	}

	public static String getHomePageDialogUrl() {
		return getUrl("/games/dialog?");
	}

	public static String getGameCenterVideoUrlByPage(int page) {
		return getUrl("/videos/list?page=" + page);
	}

	public static String getTudouGamesVideoNewUrl(String vids) {
		return getUrl("/videos/info?vids=" + URLEncoder(vids));
	}

	public static String getOnePayVideoPlayUrl(String vid) {
		return getUrl("/videos/play?vid=" + URLEncoder(vid));
	}

	public static String getOnePayVideoPlayUrlTudou(String vid) {
		return getUrl("/videos/play?format=tudou&vid=" + URLEncoder(vid));
	}

	public static String getPresentListByAppIdUrl(String appId, int page) {
		return getUrl("/presents/list?app_id=" + URLEncoder(appId) + "&page=" + page);
	}

	public static String getGamePresentTotalUrlByPage(int page) {
		return getUrl("/presents/list?page=" + page);
	}

	public static String getPresentById(String id) {
		return getUrl("/presents/detail?id=" + URLEncoder(id));
	}

	public static String getPresentCodeByPresentId(String id) {
		return getUrl("/presents/code?id=" + URLEncoder(id));
	}

	public static String getPresentNewCount() {
		return getUrl("/presents/new_count?");
	}

	public static String getExtractPrizeLimitCountUrl(String id) {
		return getUrl("/prize/limit?id=" + URLEncoder(id));
	}
}
