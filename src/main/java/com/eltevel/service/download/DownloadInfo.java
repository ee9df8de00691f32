package com.eltevel.service.download;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cached video: what it is, where its segments come from and go to, and how far the download
 * got. toString() is the content of the "info" file in savePath, and jsonToDownloadInfo reads it
 * back.
 */
public class DownloadInfo implements Comparable<DownloadInfo> {

	public static final int STATE_INIT = -1;
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_FINISH = 1;
	public static final int STATE_EXCEPTION = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_CANCEL = 4;
	public static final int STATE_WAITING = 5;

	/** Keys of the formats in the video data, by format number. */
	public static final String[] FORMAT_STRINGS = { "", "mp4", "3gp", "flv", "3gphd", "flvhd", "m3u8", "hd2", "f4v" };
	/** File endings of the segment files, by format number. */
	public static final String[] FORMAT_POSTFIX = { "", "mp4", "3gp", "flv", "3gp", "flv", "m3u8", "flv", "flv" };

	/** Sorting by show_videoseq when set, by creation time otherwise. */
	public static boolean compareBySeq = false;

	public String taskId;
	public String videoid;
	public String title;
	public String subtitle;
	public String xuanjiTitle;
	public String showid;
	public String showname;
	public int show_videoseq;
	public int show_videostage;
	public int showepisode_total;
	public String cats;
	public String seriesmode;
	public String media_type;
	public String imgUrl;
	public String imgThUrl;
	public String savePath;
	public String langcode = "";
	public String language = "";
	public String license_num = "";
	public String register_num = "";
	public String formto;
	public int format;
	private int tudouFormat;
	public int type;
	public boolean isShowWatermark;
	public boolean vertical_player;
	public boolean exclusive_logo;
	public boolean istrailer;
	public boolean hotlink;
	public String token;
	public String oip;
	public String sid;
	public String dlerror;
	public String errortype;
	public int verCode;

	public int seconds;
	public long size;
	public long downloadedSize;
	public int segCount;
	public int segId = 1;
	public String segUrl;
	public long segDownloadedSize;
	public long[] segsSize = new long[0];
	public String[] segsUrl = new String[0];
	public String[] segsfileId = new String[0];
	public int[] segsSeconds = new int[0];
	public long getUrlTime;
	public long createTime;
	public long startTime;
	public long lastUpdateTime;
	public int playTime;
	public long lastPlayTime;
	public String speed = "0KB";

	private int state = STATE_INIT;
	private int exceptionId;
	private double progress;

	public String getTaskId() {
		return taskId;
	}

	public String getVid() {
		return videoid;
	}

	public String getVideoid() {
		return videoid;
	}

	public String getTitle() {
		return title;
	}

	public String getShowid() {
		return showid;
	}

	public String getSavePath() {
		return savePath;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getExceptionId() {
		return exceptionId;
	}

	public void setExceptionId(int exceptionId) {
		this.exceptionId = exceptionId;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getTudouFormat() {
		return tudouFormat;
	}

	public void setTudouFormat(int tudouFormat, boolean fromServer) {
		this.tudouFormat = tudouFormat;
	}

	public String getFormto() {
		return formto;
	}

	public void setFormto(String formto) {
		this.formto = formto;
	}

	/** Percent done, 0 to 100. */
	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	/** The quality number the player shows for this download: for format 8 sources, their own quality. */
	public int getQualityType() {
		return format == 8 ? tudouFormat : format;
	}

	/** An episode of a show with more than one video. */
	public boolean isSeries() {
		return !TextUtils.isEmpty(showid) && showepisode_total > 1;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadInfo && taskId != null && taskId.equals(((DownloadInfo) o).taskId);
	}

	@Override
	public int hashCode() {
		return taskId == null ? 0 : taskId.hashCode();
	}

	@Override
	public int compareTo(DownloadInfo another) {
		if (compareBySeq) {
			return show_videoseq - another.show_videoseq;
		}
		return Long.compare(createTime, another.createTime);
	}

	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			o.put("taskid", taskId).put("videoid", videoid).put("title", title).put("subtitle", subtitle)
					.put("xuanjiTitle", xuanjiTitle).put("showid", showid).put("showname", showname)
					.put("show_videoseq", show_videoseq).put("show_videostage", show_videostage)
					.put("showepisode_total", showepisode_total).put("cats", cats).put("seriesmode", seriesmode)
					.put("media_type", media_type).put("imgUrl", imgUrl).put("savePath", savePath)
					.put("langcode", langcode).put("language", language).put("license_num", license_num)
					.put("register_num", register_num).put("formto", formto).put("format", format)
					.put("tudouFormat", tudouFormat).put("type", type).put("isShowWatermark", isShowWatermark)
					.put("vertical_player", vertical_player).put("istrailer", istrailer).put("seconds", seconds)
					.put("size", size).put("downloadedSize", downloadedSize).put("segCount", segCount)
					.put("segId", segId).put("segDownloadedSize", segDownloadedSize).put("getUrlTime", getUrlTime)
					.put("createTime", createTime).put("startTime", startTime).put("lastUpdateTime", lastUpdateTime)
					.put("playTime", playTime).put("lastPlayTime", lastPlayTime).put("state", state)
					.put("exceptionId", exceptionId).put("progress", progress);
			JSONArray segs = new JSONArray();
			for (int i = 0; i < segCount && i < segsUrl.length; i++) {
				segs.put(new JSONObject().put("url", segsUrl[i]).put("size", segsSize[i])
						.put("seconds", segsSeconds[i]));
			}
			o.put("segs", segs);
		} catch (JSONException e) {
		}
		return o.toString();
	}

	/** The inverse of toString(), or null when the text isn't an info file. */
	public static DownloadInfo jsonToDownloadInfo(String text) {
		try {
			JSONObject o = new JSONObject(text);
			DownloadInfo d = new DownloadInfo();
			d.taskId = o.optString("taskid", null);
			d.videoid = o.optString("videoid", null);
			d.title = o.optString("title", null);
			d.subtitle = o.optString("subtitle", null);
			d.xuanjiTitle = o.optString("xuanjiTitle", null);
			d.showid = o.optString("showid", null);
			d.showname = o.optString("showname", null);
			d.show_videoseq = o.optInt("show_videoseq");
			d.show_videostage = o.optInt("show_videostage");
			d.showepisode_total = o.optInt("showepisode_total");
			d.cats = o.optString("cats", null);
			d.seriesmode = o.optString("seriesmode", null);
			d.media_type = o.optString("media_type", null);
			d.imgUrl = o.optString("imgUrl", null);
			d.savePath = o.optString("savePath", null);
			d.langcode = o.optString("langcode");
			d.language = o.optString("language");
			d.license_num = o.optString("license_num");
			d.register_num = o.optString("register_num");
			d.formto = o.optString("formto", null);
			d.format = o.optInt("format");
			d.tudouFormat = o.optInt("tudouFormat");
			d.type = o.optInt("type");
			d.isShowWatermark = o.optBoolean("isShowWatermark");
			d.vertical_player = o.optBoolean("vertical_player");
			d.istrailer = o.optBoolean("istrailer");
			d.seconds = o.optInt("seconds");
			d.size = o.optLong("size");
			d.downloadedSize = o.optLong("downloadedSize");
			d.segCount = o.optInt("segCount");
			d.segId = o.optInt("segId", 1);
			d.segDownloadedSize = o.optLong("segDownloadedSize");
			d.getUrlTime = o.optLong("getUrlTime");
			d.createTime = o.optLong("createTime");
			d.startTime = o.optLong("startTime");
			d.lastUpdateTime = o.optLong("lastUpdateTime");
			d.playTime = o.optInt("playTime");
			d.lastPlayTime = o.optLong("lastPlayTime");
			d.state = o.optInt("state", STATE_INIT);
			d.exceptionId = o.optInt("exceptionId");
			d.progress = o.optDouble("progress", 0);
			JSONArray segs = o.optJSONArray("segs");
			int n = segs == null ? 0 : segs.length();
			d.segsUrl = new String[n];
			d.segsSize = new long[n];
			d.segsSeconds = new int[n];
			d.segsfileId = new String[n];
			for (int i = 0; i < n; i++) {
				JSONObject seg = segs.getJSONObject(i);
				d.segsUrl[i] = seg.optString("url");
				d.segsSize[i] = seg.optLong("size");
				d.segsSeconds[i] = seg.optInt("seconds");
			}
			return d.taskId == null ? null : d;
		} catch (JSONException e) {
			return null;
		}
	}
}
