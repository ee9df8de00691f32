package com.youku.http;

import android.content.Context;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.eltevel.upload.UploadInfo;
import com.youku.config.Profile;
import com.youku.config.ServerSetting;
import com.youku.util.NetUtils;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.Page;
import com.youku.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The addresses of the platform API. Each is DOMAIN + path + the signed common parameters (see
 * getTuDouParameter) + the call's own parameters, and goes through ServerSetting.
 */
public class TudouURLContainer {

	public static final String DOMAIN = "http://api.3g.clips.example";
	public static final String OFFICIAL_PLAY_HOST = "http://play.api.3g.clips.example";
	private static final String SECRET = "YOUR_API_SECRET";

	/** Seconds to add to the local clock to get the server's. */
	public static long TIMESTAMP = 0;

	private static String url(String method, String path, String params) {
		return ServerSetting.url(DOMAIN + path + getTuDouParameter(method, path) + params);
	}

	private static String get(String path, String params) {
		return url("GET", path, params);
	}

	private static String post(String path) {
		return url("POST", path, "");
	}

	/** URL-encoded UTF-8; null gives "". */
	private static String enc(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * "?pid=..&guid=..&ver=..&_t_=..&_e_=md5&_s_=.." and the network: the signature is the MD5 of
	 * method:path:seconds:secret.
	 */
	public static String getTuDouParameter(String method, String path) {
		String t = String.valueOf(System.currentTimeMillis() / 1000 + TIMESTAMP);
		StringBuilder sb = new StringBuilder("?pid=").append(Profile.getPid());
		sb.append("&guid=").append(Youku.GUID == null ? "" : Youku.GUID);
		sb.append("&ver=").append(Youku.versionName);
		sb.append("&_t_=").append(t).append("&_e_=md5");
		sb.append("&_s_=").append(NetUtils.md5(method + ":" + path + ":" + t + ":" + SECRET));
		String network = getNetworkType();
		if (!TextUtils.isEmpty(network)) {
			sb.append("&network=").append(network);
		}
		return sb.toString();
	}

	/** Signs the address again (after TIMESTAMP changed), keeping its own parameters. */
	public static String updateUrl(String url, String method) {
		int query = url.indexOf('?');
		String base = query < 0 ? url : url.substring(0, query);
		int pathStart = base.indexOf('/', base.indexOf("://") + 3);
		String path = pathStart < 0 ? "/" : base.substring(pathStart);
		if (path.startsWith("/" + DOMAIN.substring(7) + "/")) {
			path = path.substring(DOMAIN.length() - 6);
		}
		StringBuilder own = new StringBuilder();
		if (query >= 0) {
			for (String pair : url.substring(query + 1).split("&")) {
				String key = pair.split("=", 2)[0];
				if (!key.matches("pid|guid|ver|_t_|_e_|_s_|network")) {
					own.append("&").append(pair);
				}
			}
		}
		return base + getTuDouParameter(method, path) + own;
	}

	public static String getNetworkType() {
		switch (Youku.getCurrentNetState()) {
		case WiFi:
			return "WIFI";
		case ThreeG:
			return "3G";
		default:
			return "";
		}
	}

	/** "k=v&k=v", the values URL-encoded. */
	public static String getMapPostString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(enc(entry.getValue()));
		}
		return sb.toString();
	}

	// sign-in and the user

	public static String getLoginUrl() {
		return post("/v1/user/login");
	}

	public static String getLoginPostData(UserBean userBean) {
		return "username=" + enc(userBean.getEmail()) + "&password=" + enc(userBean.getPassWord())
				+ "&padding=" + userBean.getPadding() + "&vcode=" + enc(userBean.getVcode())
				+ "&codeid=" + enc(userBean.getCodeid());
	}

	public static String getLoginVerificationUrl(String userName) {
		return get("/v1/user/verify_code", "&username=" + enc(userName));
	}

	public static String getThreeLogin(int flag, String openId) {
		return url("POST", "/v1/user/third_login", "&flag=" + flag + "&openid=" + enc(openId));
	}

	public static String getScanAuthorizeUrl(String code) {
		return url("POST", "/v1/user/scan_authorize", "&code=" + enc(code));
	}

	public static String getScanLoginUrl(String code) {
		return url("POST", "/v1/user/scan_login", "&code=" + enc(code));
	}

	public static String getUserInfo() {
		return get("/v1/user/info", "");
	}

	public static String getUserInfo(String uid) {
		return get("/v1/user/info", "&uid=" + enc(uid));
	}

	public static String getLastTradeInfoUrl(String tradeId) {
		return get("/v1/vip/trade", "&trade_id=" + enc(tradeId));
	}

	public static String getUpdateUserInfoURL() {
		return post("/v1/user/update");
	}

	public static String getUpdateUserInfoPostData(String nickName, String introduction, boolean iconChanged,
			boolean needUploadInfo) {
		return "nickname=" + enc(nickName) + "&about_myself=" + enc(introduction) + "&icon_changed="
				+ (iconChanged ? 1 : 0) + "&upload_info=" + (needUploadInfo ? 1 : 0);
	}

	/** The server's own upload address when it gave one, else the platform's. */
	public static String getUserIconUpdateURL(int userId, String token, String uploadUrl) {
		String params = "&uid=" + userId + "&token=" + enc(token);
		if (uploadUrl != null) {
			return ServerSetting.url(uploadUrl + (uploadUrl.contains("?")
					? (uploadUrl.endsWith("?") || uploadUrl.endsWith("&") ? "" : "&") : "?") + params.substring(1));
		}
		return url("POST", "/v1/user/icon", params);
	}

	public static String getAccountRecommend() {
		return get("/v1/user/recommend", "");
	}

	// home, channels and selections

	public static String getHomeV5() {
		return get("/v5/home", "");
	}

	public static String getIndexGuess() {
		return get("/v1/index/guess", "");
	}

	public static String getTudouChannel() {
		return get("/v1/channels", "");
	}

	/** The start's data: update notice, pop page, share texts. */
	public static String getInitialUrl() {
		return get("/v1/initial", "");
	}

	/** The feature switches. */
	public static String getSwitchesUrl() {
		return get("/v1/switches", "");
	}

	public static String getSelectedList(String channelId) {
		return get("/v1/selected/list", "&channel_id=" + enc(channelId));
	}

	public static String getSelectedDetail(String channelId, String moduleId) {
		return get("/v1/selected/detail", "&channel_id=" + enc(channelId) + "&module_id=" + enc(moduleId));
	}

	public static String getTheShowRankUrl(int year, int wno) {
		return get("/v1/show_rank", "&year=" + year + "&wno=" + wno);
	}

	public static String getCategoryList() {
		return get("/v1/upload/categories", "");
	}

	public static String getCrashUrl(double latitude, double longitude) {
		return get("/v1/crash", "&lat=" + latitude + "&lng=" + longitude);
	}

	public static String getSaosaoUrl(String code) {
		return get("/v1/scan", "&code=" + enc(code));
	}

	public static String checkVersionName(String pid, String ver) {
		return get("/v1/update", "&pid=" + enc(pid) + "&version=" + enc(ver));
	}

	// search

	public static String getHotWordsUrl() {
		return get("/v1/search/hot_words", "");
	}

	public static String getSuggestWordsUrl(String keyword) {
		return get("/v1/search/suggest", "&keyword=" + enc(keyword));
	}

	public static String getRecommend() {
		return get("/v1/search/recommend", "");
	}

	public static String searchIcon() {
		return get("/v1/search/icons", "");
	}

	public static String searchShow(String keyword, boolean isFullWord) {
		return get("/v1/search/show", "&keyword=" + enc(keyword) + "&full=" + (isFullWord ? 1 : 0));
	}

	public static String searchShow(String keyword, boolean isFullWord, int actorId) {
		return searchShow(keyword, isFullWord) + "&actor_id=" + actorId;
	}

	public static String searchUGC(String keyword, int page, String order, String filter, boolean isSet) {
		return get("/v1/search/ugc", "&keyword=" + enc(keyword) + "&page=" + page + "&order=" + enc(order)
				+ "&filter=" + enc(filter) + "&is_set=" + (isSet ? 1 : 0));
	}

	// detail page and playing

	public static String getVideoNewDetailURL(String id, boolean isShowId) {
		return get("/v1/detail", "&id=" + enc(id) + "&is_show=" + (isShowId ? 1 : 0));
	}

	public static String getVideoListURLV4(String albumId, int page, int count) {
		return get("/v4/album/videos", "&aid=" + enc(albumId) + "&page=" + page + "&count=" + count);
	}

	public static String getVideoListUGCURLV4(String playlistId) {
		return get("/v4/playlist/videos", "&plid=" + enc(playlistId));
	}

	/** pageSize related videos, then up to albumCount related albums. */
	public static String getVideoRecomment(String id, String cid, int pageSize, int albumCount, Youku.VideoType type,
			String scene) {
		return get("/v1/detail/recommend", "&id=" + enc(id) + "&cid=" + enc(cid) + "&pz=" + pageSize + "&album_count="
				+ albumCount + "&type=" + (type == null ? "" : type.name().toLowerCase()) + "&scene=" + enc(scene));
	}

	/** The click on a recommended album, sent as the form of getAlbumRecommentCliclLogURL. */
	public static String getAlbumRecommentCliclLogURL(DetailRecomment recomment, int pos, String vid,
			NewVideoDetail video) {
		return post("/v1/detail/recommend_click");
	}

	public static String getAlbumRecommentCliclLogURLMapString(DetailRecomment recomment, int pos, String vid,
			NewVideoDetail video) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pos", String.valueOf(pos));
		map.put("vid", vid == null ? "" : vid);
		map.put("id", video == null || video.getId() == null ? "" : video.getId());
		map.put("type", recomment == null || recomment.mVideoType == null ? "" : recomment.mVideoType.name().toLowerCase());
		return getMapPostString(map);
	}

	public static String getStartFromH5URL(String source, String cookieId, String ua, String tuid, String refer,
			String type) {
		return get("/v1/stat/start_from_h5", "&source=" + enc(source) + "&cookieid=" + enc(cookieId) + "&ua="
				+ enc(ua) + "&tuid=" + enc(tuid) + "&refer=" + enc(refer) + "&type=" + enc(type));
	}

	public static String getVideoFeature(String vid, int page, int pageSize, Youku.VideoType type) {
		return get("/v1/detail/feature", "&vid=" + enc(vid) + "&pg=" + page + "&pz=" + pageSize + "&type="
				+ (type == null ? "" : type.name().toLowerCase()));
	}

	/** The detail page's slider items (its sub pages' buttons) for a video or album. */
	public static String getDetailSlider(String id) {
		return get("/v1/detail/slider", "&id=" + enc(id));
	}

	/** The video's interactive parts: its votes. */
	public static String getVideoHd(String vid) {
		return get("/v1/video/hd", "&vid=" + enc(vid));
	}

	public static String getVideoDig(String vid, int dig) {
		return url("POST", "/v1/video/dig", "&vid=" + enc(vid) + "&dig=" + dig);
	}

	public static String getVideoState(String videoId) {
		return get("/v1/video/state", "&vid=" + enc(videoId));
	}

	public static String getGoods(String videoId) {
		return get("/v1/video/goods", "&vid=" + enc(videoId));
	}

	public static String getNextVideoUrl(String id, String playlistCode) {
		return get("/v1/video/next", "&id=" + enc(id) + "&plid=" + enc(playlistCode));
	}

	public static String getVideoVote(String videoId, int nodeId, int choiceId, int choiceCount, int count) {
		return url("POST", "/v1/video/vote", "&vid=" + enc(videoId) + "&node_id=" + nodeId + "&choice_id=" + choiceId
				+ "&choice_count=" + choiceCount + "&count=" + count);
	}

	public static String getVideoVoteResult(String vid, String widgetId) {
		return get("/v1/video/vote_result", "&vid=" + enc(vid) + "&widget_id=" + enc(widgetId));
	}

	public static String getDanmuProfile(String vid, String timeProgress, String isLoadServer) {
		return get("/v1/danmu/profile", "&vid=" + enc(vid) + "&time=" + enc(timeProgress) + "&load_server="
				+ enc(isLoadServer));
	}

	public static String getAllDanmuForCacheVideo(String videoId) {
		return get("/v1/danmu/all", "&vid=" + enc(videoId));
	}

	/** The play address of a video for caching, in the given format and language. */
	public static String getVideoUrlTudou(String vid, int tudouFormat, int format, String langCode) {
		return get("/v1/play/url", "&vid=" + enc(vid) + "&tudou_format=" + tudouFormat + "&format=" + format
				+ "&lang=" + enc(langCode));
	}

	public static String getPlayHistoryUrl(int page, int pageSize, int type) {
		return get("/v1/history", "&pg=" + page + "&pz=" + pageSize + "&type=" + type);
	}

	/** Deletes a video from the signed-in user's play history. */
	public static String getDeletePlayHistoryUrl(String itemCode) {
		return url("POST", "/v1/history/delete", "&item_code=" + enc(itemCode));
	}

	// the screen recording of a playing video

	public static String getStartVideoRecordUrl(String vid, String title, int duration, int count) {
		return get("/v1/record/start", "&vid=" + enc(vid) + "&title=" + enc(title) + "&duration=" + duration
				+ "&count=" + count);
	}

	public static String getStopVideoRecordUrl(String vid, String title, int duration, int count) {
		return get("/v1/record/stop", "&vid=" + enc(vid) + "&title=" + enc(title) + "&duration=" + duration
				+ "&count=" + count);
	}

	/** The cancel address that the start answer gave, signed. */
	public static String getCancelVideoRecordUrl(String cancelUrl) {
		return ServerSetting.url(updateUrl(cancelUrl, "GET"));
	}

	public static String getUpdateVideoRecordUrl() {
		return post("/v1/record/update");
	}

	public static String getUpdateVideoRecordData(String h5url, String code, String title, String desc,
			String tags) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("h5url", h5url == null ? "" : h5url);
		map.put("code", code == null ? "" : code);
		map.put("title", title == null ? "" : title);
		map.put("desc", desc == null ? "" : desc);
		map.put("tags", tags == null ? "" : tags);
		return getMapPostString(map);
	}

	// subscriptions, uploads, gifts and VIP

	public static String getSubscribeStatusUrl() {
		return get("/v1/subscribe/status", "");
	}

	public static String getSubscribeUpdateCount() {
		return get("/v1/subscribe/update_count", "");
	}

	public static String clearSubscribeUpdateCount() {
		return url("POST", "/v1/subscribe/clear_count", "");
	}

	/** The videos of the subscriptions ("all"), or the newest of each subscribed album ("album"). */
	public static String getSubscribeVideosUrl(String type) {
		return get("/v1/subscribe/videos", "&type=" + enc(type));
	}

	/** Subscribes the signed-in user to an album (type 1) or an uploader (type 2). */
	public static String getAddSubscribeUrl(String ids, String types) {
		return url("POST", "/v1/subscribe/add", "&ids=" + enc(ids) + "&types=" + enc(types));
	}

	public static String getCancelSubscribeUrl(String ids, String types) {
		return url("POST", "/v1/subscribe/cancel", "&ids=" + enc(ids) + "&types=" + enc(types));
	}

	/** Which of the ids (comma-separated, with their types) the signed-in user is subscribed to. */
	public static String getCheckSubscribeUrl(String ids, String types) {
		return get("/v1/subscribe/check", "&ids=" + enc(ids) + "&types=" + enc(types));
	}

	public static String getUploadUrl(UploadInfo info) {
		return get("/v1/upload/create", "&title=" + enc(info.getTitle()) + "&size=" + info.getSize());
	}

	public static String getUploadedUrl(Page page) {
		return get("/v1/upload/list", "&pg=" + page.getPageNo() + "&pz=" + page.getPageSize());
	}

	public static String getCheckingUrl(Page page) {
		return get("/v1/upload/checking", "&pg=" + page.getPageNo() + "&pz=" + page.getPageSize());
	}

	public static String getGiftListUrl(String itemCode) {
		return get("/v1/gift/list", "&item_code=" + enc(itemCode));
	}

	public static String getGiftOrderUrl() {
		return post("/v1/gift/order");
	}

	public static String getGiftOrderPostData(String money, String payChannel, String actionType, String itemCode,
			String widgetId, String presentId, String count) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("pay_channel", payChannel);
		map.put("action_type", actionType);
		map.put("item_code", itemCode);
		map.put("widget_id", widgetId);
		map.put("present_id", presentId);
		map.put("count", count);
		return getMapPostString(map);
	}

	public static String getVipOrderUrl() {
		return post("/v1/vip/order");
	}

	public static String getVipOrderData(String productId, String vipId) {
		return "product_id=" + enc(productId) + "&vip_id=" + enc(vipId);
	}

	public static String getVipListInfoUrl() {
		return post("/v1/vip/products");
	}

	/** The player's native libraries for this build. */
	public static String getSoUpgradeUrl(String pid) {
		return get("/v1/so/upgrade", "&so_pid=" + enc(pid));
	}

	// chat

	public static String getChatTokenUrl() {
		return post("/v1/chat/token");
	}

	public static String getChatTokenParam(Context context, String userName, String userImg) {
		return "username=" + enc(userName) + "&userpic=" + enc(userImg) + "&package=" + enc(context.getPackageName());
	}

	public static String getChatNameAndIconUrl() {
		return get("/v1/chat/user", "");
	}

	public static String getChatFilterUrl() {
		return post("/v1/chat/filter");
	}

	public static String getChatFilterParam(String text) {
		return "text=" + enc(text);
	}

	// messages

	public static String getMessageCountUrl() {
		return get("/v1/message/count", "");
	}

	/** The conversation with another user, after the message with id after ("" from the start). */
	public static String getMessagesUrl(String userId, String otherId, String after) {
		return get("/v1/message/list", "&uid=" + enc(userId) + "&other=" + enc(otherId) + "&after=" + enc(after));
	}

	/** The user's messages of one kind: system, review or private (the last of each conversation). */
	public static String getMessagesUrl(String userId, String kind) {
		return getMessagesUrl(userId, "", "") + "&kind=" + enc(kind);
	}

	public static String getSendMessageUrl() {
		return post("/v1/message/send");
	}

	public static String getSendMessageData(String userId, String otherId, String content) {
		return "uid=" + enc(userId) + "&other=" + enc(otherId) + "&content=" + enc(content);
	}

	public static String getDeleteMessageUrl(String messageId, String otherId) {
		return url("POST", "/v1/message/delete", "&id=" + enc(messageId) + "&other=" + enc(otherId));
	}
}
