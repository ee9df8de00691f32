package com.youku.player.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video being played: its ids, title and the play address with its streams, as the play
 * address request answers them, or as a local file gives them.
 */
public class VideoUrlInfo {
	public static final int YOUKU_TYPE = 1;
	public static final int TUDOU_TYPE = 2;

	/** Who serves the stream. */
	public enum Source {
		YOUKU, BAIDU, KUAIBO
	}

	public Source mSource = Source.YOUKU;
	public String vid;
	public String title;
	public String type;
	public String vitural_type;
	/** "net" for online, "local" for a file on the device. */
	public String playType = "net";
	public String albumID;
	public String playlistCode;
	public String playlistId;
	public String nextVideoId;
	public String nextVideoTitle;
	public boolean isFaved;
	public boolean isExternalVideo;
	public boolean isFirstLoaded = true;
	public boolean isHLS;
	public boolean need_mark;
	public boolean isLocalWaterMark;
	public String image;
	public String img_hd;
	public String mp4_url;
	public String mp4_field_id;
	public String token;
	public String oip;
	public String sid;
	public String bps;
	public String VAL;
	public Object gameInfo;
	public LiveInfo mLiveInfo;
	public PayInfo mPayInfo;

	private String url;
	private String showId;
	private String showName;
	private String channelName;
	private String weburl;
	private String viddecode;
	private String imgUrl;
	private String itemImg169;
	private String itemShortDesc;
	private String mediaType;
	private String registerNum;
	private String licenseNum;
	private String tip;
	private int vipError;
	private int cid;
	private int typeCode = YOUKU_TYPE;
	private int durationMills;
	private int progress;
	private int haveNext;
	private int showVideoseq;
	private int headPosition;
	private int tailPosition;
	private int currentQuality;
	private int limit;
	private long itemPlayTimes;
	private boolean cached;
	private boolean album;
	private boolean trailer;
	private boolean feeVideo;
	private boolean feeView;
	private int lookTen;
	private boolean attention;
	private String uid;
	private String channelId;
	private String schannelid;
	private String piddecode;
	private String playlistchannelid;
	private String splaylistchannelid;
	private String siddecode;
	private String showchannelid;
	private String sshowchannelid;
	private String paystate;
	private String copyright;
	private String trailers;
	private boolean replay;
	private boolean verticalVideo;
	private boolean h265;
	private ArrayList<Point> points = new ArrayList<Point>();

	/** A point of interest in the video (看点): a time and its title. */
	public static class Point {
		public double start;
		public String title;
		public String desc;
	}

	/** A live stream's state. */
	public static class LiveInfo {
		public String title;
		public String picurl;
		/** 1 live now, 0 not yet started, -1 ended. */
		public int status;
		public int autoplay;
		public boolean isPaid;
		public boolean isVip;
		public String areaCode;
		public String dmaCode;
	}

	/** Reads the "data" object of the play address answer. */
	public static VideoUrlInfo parse(String vid, JSONObject data) {
		VideoUrlInfo info = new VideoUrlInfo();
		info.vid = data.optString("vid", vid);
		info.title = data.optString("title", null);
		info.type = data.optString("type", null);
		// The platform's own videos ("tudou") have their next video from the platform.
		info.typeCode = "tudou".equalsIgnoreCase(info.type) ? TUDOU_TYPE : YOUKU_TYPE;
		info.showId = data.optString("showid", null);
		info.showName = data.optString("showname", null);
		info.channelName = data.optString("channel_name", null);
		info.weburl = data.optString("weburl", null);
		info.imgUrl = data.optString("img", null);
		info.itemImg169 = data.optString("img_16_9", info.imgUrl);
		info.itemShortDesc = data.optString("desc", null);
		info.mediaType = data.optString("media_type", null);
		info.registerNum = data.optString("register_num", null);
		info.licenseNum = data.optString("license_num", null);
		info.cid = data.optInt("cid");
		info.durationMills = (int) (data.optDouble("duration", 0) * 1000);
		info.showVideoseq = data.optInt("show_videoseq");
		info.haveNext = data.optInt("have_next");
		info.headPosition = data.optInt("head") * 1000;
		info.tailPosition = data.optInt("tail") * 1000;
		info.itemPlayTimes = data.optLong("play_times");
		info.limit = data.optInt("limit");
		info.album = data.optBoolean("is_album");
		info.trailer = data.optBoolean("is_trailer");
		info.feeVideo = data.optBoolean("is_pay");
		info.nextVideoId = data.optString("next_vid", null);
		info.nextVideoTitle = data.optString("next_title", null);
		info.url = data.optString("url", null);
		info.uid = data.optString("uid", null);
		info.channelId = data.optString("ct", null);
		info.schannelid = data.optString("cs", null);
		info.piddecode = data.optString("playlistid", null);
		info.siddecode = info.showId;
		info.paystate = data.optString("paystate", null);
		info.copyright = data.optString("copyright", null);
		info.trailers = data.optString("trailers", null);
		info.verticalVideo = data.optBoolean("vertical");
		info.lookTen = data.optInt("look_ten");
		info.mPayInfo = PayInfo.parse(data.optJSONObject("pay"));
		JSONObject live = data.optJSONObject("live");
		if (live != null) {
			info.isHLS = true;
			info.mLiveInfo = new LiveInfo();
			info.mLiveInfo.title = live.optString("title", info.title);
			info.mLiveInfo.picurl = live.optString("picurl", null);
			info.mLiveInfo.status = live.optInt("status");
			info.mLiveInfo.autoplay = live.optInt("autoplay");
			info.mLiveInfo.isPaid = live.optBoolean("is_paid");
			info.mLiveInfo.isVip = live.optBoolean("is_vip");
			info.mLiveInfo.areaCode = live.optString("area", null);
			info.mLiveInfo.dmaCode = live.optString("dma", null);
		}
		JSONArray ps = data.optJSONArray("points");
		if (ps != null) {
			for (int i = 0; i < ps.length(); i++) {
				JSONObject o = ps.optJSONObject(i);
				Point p = new Point();
				p.start = o.optDouble("start");
				p.title = o.optString("title");
				p.desc = o.optString("desc");
				info.points.add(p);
			}
		}
		return info;
	}

	public void clear() {
		url = null;
		progress = 0;
		nextVideoId = null;
		nextVideoTitle = null;
		points.clear();
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getId() {
		return vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPlayType() {
		return playType;
	}

	public int getType() {
		return typeCode;
	}

	public String getShowId() {
		return showId;
	}

	public String getChannel_name() {
		return channelName;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getViddecode() {
		return viddecode;
	}

	public String getimgUrl() {
		return imgUrl;
	}

	public String getItem_img_16_9() {
		return itemImg169;
	}

	public String getItemShortDesc() {
		return itemShortDesc;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getRegisterNum() {
		return registerNum;
	}

	public String getLicenseNum() {
		return licenseNum;
	}

	public String getTip() {
		return tip;
	}

	public int getVipError() {
		return vipError;
	}

	public int getCid() {
		return cid;
	}

	public int getDurationMills() {
		return durationMills;
	}

	public void setDurationMills(int durationMills) {
		this.durationMills = durationMills;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getHaveNext() {
		return haveNext;
	}

	public void setHaveNext(int haveNext) {
		this.haveNext = haveNext;
	}

	public int getShow_videoseq() {
		return showVideoseq;
	}

	public int getHeadPosition() {
		return headPosition;
	}

	public int getTailPosition() {
		return tailPosition;
	}

	public boolean isHasHead() {
		return headPosition > 0;
	}

	public boolean isHasTail() {
		return tailPosition > 0;
	}

	public int getCurrentQuality() {
		return currentQuality;
	}

	public int getLimit() {
		return limit;
	}

	public long getItemPlayTimes() {
		return itemPlayTimes;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isAlbum() {
		return album;
	}

	public boolean isTrailer() {
		return trailer;
	}

	public boolean isFeeVideo() {
		return feeVideo;
	}

	public boolean isFeeView() {
		return feeView;
	}

	/** 1 when only the first ten minutes may be watched. */
	public int getLookTen() {
		return lookTen;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public ArrayList<Point> getPoints() {
		return points;
	}

	public String getUid() {
		return uid;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getSchannelid() {
		return schannelid;
	}

	public String getPiddecode() {
		return piddecode;
	}

	public String getPlaylistchannelid() {
		return playlistchannelid;
	}

	public String getSplaylistchannelid() {
		return splaylistchannelid;
	}

	public String getSiddecode() {
		return siddecode;
	}

	public String getShowchannelid() {
		return showchannelid;
	}

	public String getSshowchannelid() {
		return sshowchannelid;
	}

	public String getPaystate() {
		return paystate;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getTrailers() {
		return trailers;
	}

	public boolean isReplay() {
		return replay;
	}

	public void setReplay(boolean replay) {
		this.replay = replay;
	}

	public boolean isVerticalVideo() {
		return verticalVideo;
	}

	public boolean playH265Segs() {
		return h265;
	}
}
