/*
 * Collects playback statistics for one play session in static fields and reports them as query
 * strings sent by StatisticsTask, plus events passed to AnalyticsWrapper. playRequest, or play
 * when no request came first, resets the state with init and starts a monotonic loading clock. Ad,
 * loading, seek, slice and quality-switch callbacks then add timings and counters.
 * onRealVideoFirstLoadEnd closes the time-to-first-frame measurement. onPlayStart sends the begin
 * report, and forceEnd (through onPlayEnd) builds the end report from the collected state, sends
 * it, then calls init again. Every field is static, so all callers share one session's state and
 * the calls must follow this order.
 */
package com.youku.player;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Util;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.PlayActionData;
import com.youku.player.config.MediaPlayerConfiguration;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.goplay.Profile;
import com.youku.player.goplay.VideoAdvInfo;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.p2p.P2pManager;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.service.DisposableHttpTask;
import com.youku.player.util.AdUtil;
import com.youku.player.util.AnalyticsWrapper;
import com.youku.player.util.DetailUtil;
import com.youku.player.util.PlayerUtil;
import com.youku.player.util.SessionUnitil;
import com.youku.player.util.URLContainer;
import com.youku.statistics.IRVideoWrapper;
import com.youku.statistics.StatisticsTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Track {
	/**
	 * True from playRequest or play until onRealVideoFirstLoadEnd sees the first real frame; the
	 * ad start and end callbacks record timings only while it is set.
	 */
	public static boolean trackLoadingToPlayStart = false;
	private static boolean trackChangeVideoQualtiy;
	/**
	 * Blocks a second begin report from onPlayStart or onPlayHlsStart. Only onPlayStart sets it,
	 * forceEnd and clear reset it, and init leaves it alone.
	 */
	private static boolean mIsPlayStarted;
	/**
	 * Set once playRequest or play's fallback has reset the session, so play does not reset again.
	 * It is cleared after an error or end report, and init does not touch it.
	 */
	private static boolean misRequestCalled;
	/**
	 * Set by setFirstVV and used up by the next begin URL, which then leaves autoplay unchanged
	 * for that one report.
	 */
	private static boolean isFirstVV;
	/**
	 * Sent with the file extension in reports for sources other than Source.YOUKU.
	 */
	public static int width, height;

	/**
	 * Millisecond timestamp from System.nanoTime, so it cannot be compared with the SystemClock or
	 * wall-clock values used elsewhere. It is the baseline for beforeDuration and the first ad's
	 * delay.
	 */
	private static long loadingToPlayStartTime = 0;
	/**
	 * Start of the current play stage; pause adds the time since then to playTime.
	 */
	private static long playStartedTime = 0;
	private static boolean stageStarted = false;
	/**
	 * Milliseconds played in closed stages, ad time included until forceEnd subtracts mADDuration.
	 */
	private static long playTime = 0;
	private static boolean isCompleted = false;

	/**
	 * Gates the buffering callbacks. It is enabled after the first frame or after a quality switch
	 * ends, and disabled while an explicit switch is loading.
	 */
	private static boolean trackPlayLoading = false;
	private static long playLoadingStartTime = 0;
	private static long playLoadingPosition = 0;
	/**
	 * Entries of the form "position,duration,format|", built by onPlayLoadingEnd.
	 */
	private static String playLoadingEvents = "";
	/**
	 * Wall-clock seconds of each buffering start, joined with "|".
	 */
	private static String playLoadingStartLocalTime = "";

	/**
	 * Milliseconds from the loading start, or from the last ad end, to the first real frame.
	 */
	private static long beforeDuration;

	/**
	 * Explicit switch counts and total loading milliseconds, bucketed by Profile.getVideoQuality
	 * values 2, 1 and 0.
	 */
	private static int videoQualityToSDTimes = 0;
	private static long videoQualityToSDLoadingTime = 0;
	private static int videoQualityToHDTimes = 0;
	private static long videoQualityToHDLoadingTime = 0;
	private static int videoQualityToHD2Times = 0;
	private static long videoQualityToHD2LoadingTime = 0;
	private static long changeVideoQualityStartTime = 0;
	/**
	 * Nonzero while a smooth quality switch is pending; its result goes into mSmoothSwitchDetails.
	 */
	private static long smoothChangeVideoQualityStartTime;

	/**
	 * Public and only ever set to false in this class. While it is false, buffering events are
	 * ignored and the ad redirect delay may still be recorded.
	 */
	public static boolean isRealVideoStarted = false;

	public static boolean mIsChangingLanguage = false;

	// 广告
	private static long mAdStartTime = 0;
	/**
	 * End time of the last ad. When nonzero, onRealVideoFirstLoadEnd measures first-frame time
	 * from here and not from the loading start.
	 */
	private static long mAdEndTime = 0;
	/**
	 * Milliseconds from the loading start to the first ad start. Zero means no ad has started yet,
	 * which onAdStart uses as its first-ad test.
	 */
	private static long mADBeforeDuration = 0;
	/**
	 * Total ad play milliseconds, subtracted from playTime when the end report is built.
	 */
	private static long mADDuration = 0;
	/**
	 * Comma-separated per-ad start delays, padded with -1 for ads that never started.
	 */
	private static String mAdDelays = "";
	/**
	 * Remaining ads, counted down in addAdDelays. Together with mAdCountTotal it locates the ad
	 * that failed.
	 */
	private static int mAdCountRemain = 0;
	private static int mAdCountTotal = 0;
	private static long mAdReqStartTimeStamp = 0;
	/**
	 * Holds only the first ad request duration of the session.
	 */
	private static String mAdReqTimes = "";
	/**
	 * Comma-separated values from addAdRsReqTimes, at most one per ad because of isAdChanged.
	 */
	private static String mAdRsReqTimes = "";
	private static int mAdLevel1Error = 0;
	private static int mAdLevel2Error = 0;

	/**
	 * Insertion-ordered map from "format,address_index" to that key plus ",", with "1" added after
	 * the first buffering event in the slice. The value therefore records whether buffering
	 * happened, not how many times.
	 */
	private static LinkedHashMap<String, String> mVideoSlices = new LinkedHashMap<String, String>();
	/**
	 * Insertion-ordered map from "address_index_format_" to that slice's play milliseconds and
	 * buffering count.
	 */
	private static LinkedHashMap<String, SliceData> mVideoSlicesDetail = new LinkedHashMap<String, SliceData>();
	private static String mCurrentPlaySlice = "";
	private static String mCurrentPlaySliceDetail = "";
	private static boolean isChangeQualityError;
	/**
	 * Lets addAdRsReqTimes record one value per ad. onAdEnd and init set it back to true.
	 */
	private static boolean isAdChanged = true;
	/**
	 * Heartbeat sequence number; it starts at 1 and goes up after each heartbeat is sent.
	 */
	private static int heartBeatCount = 1;
	/**
	 * 180000 ms; a buffering period longer than this, or not positive, is thrown away.
	 */
	private final static long MAX_LOADINGTIME = 60 * 1000 * 3;
	private static int twentyInterval = 20;
	/**
	 * Set at each ad start and cleared at its end, so a repeated start for the same ad adds no
	 * second delay.
	 */
	private static boolean mIsAdStarted = false;

	/**
	 * Seek durations as "ms.00," items; the trailing comma is removed when the end report is
	 * built.
	 */
	private static String mSeekDuration = "";
	private static long mSeekStartTime = 0;
	private static int mSeekCount;

	// 物理连接的时间
	private static int mVideoConnectDelayTime;
	/**
	 * Sticky: once setP2P passes true, it stays true until init.
	 */
	private static boolean usingP2P;
	/**
	 * Level-one and level-two playback error codes; 0 means no error.
	 */
	private static int mPlayErrorLevel1;
	private static int mPlayErrorLevel2;

	/**
	 * Combined in forceEnd to decide is_return_from_background.
	 */
	private static boolean mVVEndError;
	private static boolean mOnPaused;
	private static boolean mPlayerStarted;

	/**
	 * The ordinal is sent as before_duration_adtype (VIDEO 0, PICTURE 1, EMPTY 2, OTHERS 3,
	 * TRUE_VIEW 4), so reordering the constants changes the reported values.
	 */
	public enum TrackAdType {
		VIDEO, PICTURE, EMPTY, OTHERS, TRUE_VIEW
	};

	private static TrackAdType mBeforeDurationAdType = TrackAdType.EMPTY;

	/**
	 * Set when an ad error arrives while playback is paused; it forces
	 * is_return_from_background=1.
	 */
	private static boolean mAdBackError;

	/**
	 * Second of playback at which the error happened; -1 means none.
	 */
	private static int mErrorPoint = -1;
	private static String TAG = LogTag.TAG_PREFIX
			+ Track.class.getSimpleName();

	/**
	 * Manual opens, automatic opens and closes of the enhance switch; forceEnd reduces them to
	 * switch_final and switch_times.
	 */
	private static int mOpenEnhanceTimes = 0;
	private static int mOpenEnhanceTimesAuto = 0;
	private static int mCloseEnhanceTimes = 0;
	/**
	 * mAdReqError keeps the first error of the session, while mVideoReqError is overwritten on
	 * every call.
	 */
	private static String mAdReqError;
	private static String mVideoReqError;
	/**
	 * 0 and -1 are the unset values for the video and ad redirect delays; only the first real
	 * value is kept.
	 */
	private static int mVideo302Delay = 0;
	private static int mAd302Delay = -1;
	private static String mAutoPlay = "";
	private final static String DEFAULT_PLAY_ERROR = "0";
	private final static String DEFAULT_AD_DELAY = "-1";
	private final static String DEFAULT_AD_REQUIRE_TIME = "-1";
	private final static String DEFAULT_AD_RS_REQUIRE_TIME = "-1";
	private static String mSmoothSwitchDetails = "";
	/**
	 * Transition code from getQualityChangeType; -1 means unknown or none.
	 */
	private static int mQulityChangeType = -1;
	/**
	 * Pause start during a smooth switch and the total paused milliseconds, which are left out of
	 * the switch duration.
	 */
	private static long mSmoothSwitchPauseTime = 0;
	private static long mSmoothSwitchPauseDuration = 0;
	/**
	 * Start of the current slice's play interval; 0 means no interval is open.
	 */
	private static long mSlicePlayTime = 0;
	/**
	 * mGetAdvTime is a SystemClock mark set in trackValfLoad for trackAdLoad. The two durations
	 * are subtracted from the first-frame load time.
	 */
	private static long mGetAdvTime = 0;
	private static long mGetAdvDuration = 0;
	private static long mGetPlayListDuration = 0;

	/**
	 * Per-slice totals kept in mVideoSlicesDetail.
	 */
	private static class SliceData {
		public long playtime;
		public int loadingTimes;

	}

	/**
	 * Resets the per-session counters and strings. It leaves mIsPlayStarted, misRequestCalled,
	 * isFirstVV, mIsChangingLanguage, width, height, mQulityChangeType and the smooth-switch pause
	 * fields as they are.
	 */
	public static void init() {
		trackLoadingToPlayStart = false;
		loadingToPlayStartTime = 0;
		playStartedTime = 0;
		isCompleted = false;
		trackPlayLoading = false;
		playLoadingStartTime = 0;
		playLoadingPosition = 0;
		playLoadingEvents = "";
		playLoadingStartLocalTime = "";
		beforeDuration = 0;
		stageStarted = false;
		videoQualityToSDTimes = 0;
		videoQualityToHDTimes = 0;
		videoQualityToHD2Times = 0;
		videoQualityToSDLoadingTime = 0;
		videoQualityToHDLoadingTime = 0;
		videoQualityToHD2LoadingTime = 0;
		trackChangeVideoQualtiy = false;
		changeVideoQualityStartTime = 0;
		smoothChangeVideoQualityStartTime = 0;
		mSmoothSwitchDetails = "";
		isRealVideoStarted = false;
		mAdStartTime = 0;
		mAdEndTime = 0;
		mADBeforeDuration = 0;
		mADDuration = 0;
		mGetAdvTime = 0;
		mGetPlayListDuration = 0;
		mGetAdvDuration = 0;
		mVideoSlices.clear();
		mVideoSlicesDetail.clear();
		mCurrentPlaySlice = "";
		mCurrentPlaySliceDetail = "";
		isChangeQualityError = false;
		heartBeatCount = 1;
		usingP2P = false;
		playTime = 0;
		mAdDelays = "";
		mAdCountRemain = 0;
		mAdCountTotal = 0;
		mAdReqStartTimeStamp = 0;
		mAdReqTimes = "";
		mAdRsReqTimes = "";
		mAdLevel1Error = 0;
		mAdLevel2Error = 0;
		mIsAdStarted = false;
		mVideoConnectDelayTime = 0;
		mPlayErrorLevel1 = 0;
		mPlayErrorLevel2 = 0;
		mSeekCount = 0;
		mSeekDuration = "";
		mSeekStartTime = 0;
		mVVEndError = false;
		mOnPaused = false;
		mPlayerStarted = false;
		mAdBackError = false;
		mBeforeDurationAdType = TrackAdType.EMPTY;
		mErrorPoint = -1;
		mOpenEnhanceTimes = 0;
		mOpenEnhanceTimesAuto = 0;
		mCloseEnhanceTimes = 0;
		mAdReqError = "";
		mVideoReqError = "";
		mVideo302Delay = 0;
		mAd302Delay = -1;
		mSlicePlayTime = 0;
		isAdChanged = true;
		mAutoPlay = "";
	}

	/**
	 * Joins the slice values with "|", and adds 0 to any slice that never buffered. Example:
	 * "2,A_0," and "2,A_1,1" give "2,A_0,0|2,A_1,1". An empty map gives "".
	 */
	private static String generatePlayExperience() {
		StringBuilder experience = new StringBuilder();
		for (String value : mVideoSlices.values()) {
			if (value.endsWith(",")) {
				value = value + 0;
			}
			experience.append(value).append("|");
		}

		String data;
		// Drops the separator left by the last entry.
		if (experience.toString().endsWith("|")) {
			data = experience.substring(0, experience.length() - 1);
		} else {
			data = experience.toString();
		}
		return data;
	}

	/**
	 * Each entry is key, whole play seconds, "_" and buffering count. Example: key "A_3_2_", 12500
	 * ms and 2 loadings give "A_3_2_12_2", because the seconds use integer division.
	 */
	private static String generatePlayExperienceDetail() {
		StringBuilder experience = new StringBuilder();

		for (Map.Entry<String, SliceData> entry : mVideoSlicesDetail
				.entrySet()) {
			SliceData data = entry.getValue();

			experience.append(entry.getKey()).append(data.playtime / 1000)
					.append("_").append(data.loadingTimes).append("|");
		}

		String expericnece;
		if (experience.toString().endsWith("|")) {
			expericnece = experience.substring(0, experience.length() - 1);
		} else {
			expericnece = experience.toString();
		}

		return expericnece;
	}

	// maps the player's quality value to the format index used in statistics
	public static int getTrackFormat(int quality) {
		// 0 maps to 2, 1 to 1, 2 to 0, 3 stays 3, 4 maps to 3, and any other value is returned
		// unchanged. Most callers add 1 to get the reported video_format.
		switch (quality) {
		case 0:
			quality = 2;
			break;
		case 1:
			quality = 1;
			break;
		case 2:
			quality = 0;
			break;
		case 3:
			break;
		case 4:
			quality = 3;
			break;
		}
		return quality;
	}

	/**
	 * Sends the live-stream begin report. It returns early for an empty vid or when a begin report
	 * was already sent, but it does not set mIsPlayStarted itself.
	 */
	public static void onPlayHlsStart(Context context, String vid, String uid,
			int pay, String vvid, String bps, int atp,
			int area, int dma, String oip, int ctype, String ev,
			String token, boolean isVip, boolean isFull,
			String sdkVersion, int testid, int istest) {
		if (TextUtils.isEmpty(vid) || mIsPlayStarted) {
			return;
		}

		String param = "";

		// A null or empty uid leaves the parameter out.
		if (uid != null && !uid.equals("")) {
			param += "&uid=" + uid;
		}

		String full = isFull ? "1" : "0";
		String vip = isVip ? "1" : "0";

		try {
			String page = AnalyticsAgent.getLastPageSource();
			String pageParam = "";
			if (page != null && !page.equals("")) {
				// The page source is URL-encoded; the other values are concatenated raw.
				pageParam = "&rpage=" + URLEncoder.encode(page, "UTF-8");
			}

			// Unlike the other builders, this string starts with "liveid=" and not with "&".
			param = "liveid=" + vid + param + "&pay=" + pay + "&vvid="
					+ vvid + pageParam + "&bps=" + bps + "&atp="
					+ atp + "&full=" + full + "&area=" + area
					+ "&dma=" + dma + "&p2p=" + 0
					+ "&oip=" + oip + "&ctype=" + ctype + "&ev=" + ev
					+ "&token=" + token + "&rate=" + 400 + "&pvid="
					+ "" + "&vip=" + vip;

			// Test parameters are added only when testid is nonzero.
			if (testid != 0) {
				param += "&playsdk_version=" + sdkVersion + "&testid=" + testid
						+ "&istest=" + istest;
			}

		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e);
			// After an encoding failure, null is passed on to playerHlsBegin.
			param = null;
		}

		playerHlsBegin(param, context);
		IRVideoWrapper.newVideo(context, vid, 0, true);
	}

	/**
	 * Sends the on-demand begin report. The order matters: getvvBeginUrl uses up isFirstVV, the
	 * analytics play action goes out, switch_original is added, and the URL is sent. Only then is
	 * mIsPlayStarted set and play started.
	 */
	public static void onPlayStart(Context context, VideoUrlInfo videoInfo,
			boolean isFull, String sdkVersion, int testid, int istest,
			PlayVideoInfo playVideoInfo) {
		if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVid())
				|| mIsPlayStarted) {
			return;
		}

		String param = getvvBeginUrl(context, videoInfo, sdkVersion, testid,
				istest, playVideoInfo);

		String vid = getVideoid(videoInfo);

		createPlayAction(context, vid, videoInfo, isFull);

		boolean switchOn = DetailUtil.isUSwitchOpen(context);
		param = addUrlParam(param, "switch_original", switchOn ? "1" : "0");

		playerBegin(param, context, videoInfo.mSource);

		mIsPlayStarted = true;
		// If playRequest was never called, play(false) falls back to init and starts the loading
		// clock.
		play(false, context);

		// Tells IRVideoWrapper about the video only when no ad time has built up. onAdStart makes
		// the same call when the first ad starts.
		if (mADDuration == 0) {
			IRVideoWrapper.newVideo(context, vid,
					videoInfo.getDurationMills() / 1000, true);
		}
	}

	/**
	 * Sends a begin report that carries the caller's failing play code in place of 200. The
	 * parameters mirror getvvBeginUrl but take quality and progress from the arguments.
	 */
	public static void onError(Context context, String vid, String message,
			String playType, String playCode, VideoUrlInfo.Source source,
			int quality, int progress, boolean isFull, VideoUrlInfo videoInfo,
			PlayVideoInfo playVideoInfo) {
		String session = SessionUnitil.getPlayVVBeginSession();
		String param;
		// These two sources always report play_types=net, whatever playType is passed.
		if (source == VideoUrlInfo.Source.BAIDU
				|| source == VideoUrlInfo.Source.KUAIBO) {
			param = "&sessionid=" + session + "&play_types=" + "net"
					+ "&play_codes=" + playCode + "&type=begin&os=Android";
		} else {
			param = "&sessionid=" + session + "&play_types=" + playType
					+ "&play_codes=" + playCode + "&type=begin&os=Android";
		}

		String uid = "";
		if (MediaPlayerDelegate.mIUserInfo != null) {
			uid = MediaPlayerDelegate.mIUserInfo.getUserID();
		}

		if (uid != null && !uid.equals("")) {
			param += "&user_id=" + uid;
		}

		// For other sources, the report adds the source ordinal, file extension and size, and the
		// id is hashed. A failure here is only logged, so vid may stay unhashed.
		if (source != VideoUrlInfo.Source.YOUKU) {
			try {
				param += "&source=" + source.ordinal() + "&format="
						+ getVideoFormat(vid) + "&width=" + width + "&height="
						+ height;
				vid = Util.md5(vid);
			} catch (Exception e) {
				Logger.d(TAG, "npt:" + e.getMessage());
			}
		} else {
			// video_format is getTrackFormat plus 1. For example, quality 2 maps to 0 and is sent
			// as 1. play_decoding is 2 for hardware decoding and 1 for software.
			param += "&video_format=" + (getTrackFormat(quality) + 1)
					+ "&play_decoding="
					+ (Profile.useHardwareDecode(context) ? 2 : 1);
		}

		param += "&id=" + vid;

		PlayActionData.Builder builder = new PlayActionData.Builder(vid)
				.setPlaycode(playCode).setPlaytype(playType);
		builder.setCurrentFormat(getTrackFormat(quality) + 1 + "")
				.setFull(isFull ? "1" : "0")
				.setContinuePlay(Profile.getPlayMode(context) == 1 ? "1" : "0")
				.setStartPlaytime(progress / 1000 + ".00")
				.setVip(MediaPlayerDelegate.mIUserInfo != null
						&& MediaPlayerDelegate.mIUserInfo.isVip());

		if (videoInfo != null && !TextUtils.isEmpty(videoInfo.token)) {
			builder.setAntiLink(videoInfo.sid, Profile.ctype + "", Profile.ev,
					videoInfo.token, videoInfo.oip);
			param += "&ev=" + Profile.ev + "&ctype=" + Profile.ctype + "&token="
					+ videoInfo.token + "&oip=" + videoInfo.oip + "&sid="
					+ videoInfo.sid;
		}

		int testid = MediaPlayerConfiguration.getInstance().mTestid;
		if (testid != 0) {
			param += "&playsdk_version="
					+ MediaPlayerConfiguration.getInstance().getVersionCode()
					+ "&testid=" + testid + "&istest="
					+ MediaPlayerConfiguration.getInstance().mIstest;
		}
		if (!TextUtils.isEmpty(mAdReqError)) {
			param += "&ad_req_error=" + mAdReqError;
		}
		if (!TextUtils.isEmpty(mVideoReqError)) {
			param += "&video_req_error=" + mVideoReqError;
		}

		// Same isFirstVV rule as getvvBeginUrl, but the value stays local and mAutoPlay is not
		// updated.
		String autoPlay = "";
		if (isFirstVV) {
			isFirstVV = false;
		} else if (playVideoInfo != null) {
			autoPlay = playVideoInfo.autoPlay + "";
		}
		param += "&autoplay=" + autoPlay;

		setPlayStartParam(builder, videoInfo);
		param = addCommonParam(param, videoInfo);
		AnalyticsWrapper.playStart(context, builder);

		String url = URLContainer.getStatVVBegin(param,
				source != VideoUrlInfo.Source.YOUKU);
		StatisticsTask task = new StatisticsTask(url, context);
		task.execute();
		Logger.d(LogTag.TAG_STATISTIC, "url:" + url);

		// Clearing the flag makes the next play reset the session through its fallback.
		misRequestCalled = false;
		IRVideoWrapper.videoEnd(context);
	}

	/**
	 * Non-Source.YOUKU ids are MD5-hashed with Util.md5, matching the id sent in the begin URL.
	 */
	protected static String getVideoid(VideoUrlInfo videoInfo) {
		String vid = videoInfo.getVid();
		if (videoInfo.mSource != VideoUrlInfo.Source.YOUKU) {
			vid = Util.md5(vid);
		}
		return vid;
	}

	/**
	 * Reports the analytics play start with code 200. It uses the same format, full-screen and
	 * anti-link fields as the error path.
	 */
	protected static void createPlayAction(Context context, String vid,
			VideoUrlInfo info, boolean isFull) {
		PlayActionData.Builder builder = new PlayActionData.Builder(vid)
				.setPlaycode("200")
				.setPlaytype(info.playType);

		if (!TextUtils.isEmpty(info.token)) {
			builder.setAntiLink(info.sid, Profile.ctype + "", Profile.ev,
					info.token, info.oip);
		}

		builder.setCurrentFormat(getTrackFormat(info.getCurrentQuality()) + 1
				+ "").setFull(isFull ? "1" : "0")
				.setContinuePlay(Profile.getPlayMode(context) == 1 ? "1" : "0")
				.setVip(MediaPlayerDelegate.mIUserInfo != null
						&& MediaPlayerDelegate.mIUserInfo.isVip());
		setPlayStartParam(builder, info);

		AnalyticsWrapper.playStart(context, builder);
	}

	/**
	 * Copies progress, duration, owner, channel, playlist and show fields from the video info into
	 * the builder. Both progress and duration are in whole seconds.
	 */
	private static void setPlayStartParam(PlayActionData.Builder builder,
			VideoUrlInfo info) {
		if (builder == null || info == null) {
			return;
		}

		builder.setStartPlaytime(info.getProgress() / 1000 + ".00")
				.setVideoTime(info.getDurationMills() / 1000 + "")
				.setVideoOwner(info.getUid())
				.setReplay(info.isReplay())
				.setChannelId(info.getChannelId())
				.setSChannelId(info.getSchannelid())
				.setPlaylistId(info.getPiddecode())
				.setPlaylistChannelId(info.getPlaylistchannelid())
				.setSPlaylistChannelId(info.getSplaylistchannelid())
				.setShowId(info.getSiddecode())
				.setShowChannelId(info.getShowchannelid())
				.setSShowChannelId(info.getSshowchannelid())
				.setPayState(info.getPaystate())
				.setPlayState((info.getLookTen() == 1 ? 2 : 1) + "")
				.setCopyright(info.getCopyright())
				.setTailers(info.getTrailers());

		// A lookTen value of 1 reports play state 2 with a free time of 600; any other value
		// reports 1.
		if (info.getLookTen() == 1) {
			builder.setPlayState("2");
			builder.setFreeTime("600");
		} else {
			builder.setPlayState("1");
		}

		// The decoded vid replaces the builder's id when one is present.
		if (!TextUtils.isEmpty(info.getViddecode())) {
			builder.setVid(info.getViddecode());
		}
	}

	/**
	 * Builds the begin-report query string that starts with "&". It adds session, play type, code
	 * 200, user, playlist, a source-specific format, id, anti-link token, test fields, request
	 * errors and autoplay, then the common parameters from addCommonParam.
	 */
	protected static String getvvBeginUrl(Context context,
			VideoUrlInfo videoInfo, String sdkVersion, int testid, int istest,
			PlayVideoInfo playVideoInfo) {

		String param;
		String vid = videoInfo.getVid();

		if (videoInfo.mSource == VideoUrlInfo.Source.BAIDU
				|| videoInfo.mSource == VideoUrlInfo.Source.KUAIBO) {
			param = "&sessionid=" + SessionUnitil.getPlayVVBeginSession()
					+ "&play_types=" + "net" + "&play_codes="
					+ "200" + "&format="
					+ Profile.baiduFormat + "&type=begin"
					+ "&os=Android";

		} else {
			param = "&sessionid=" + SessionUnitil.getPlayVVBeginSession()
					+ "&play_types=" + videoInfo.playType + "&play_codes="
					+ "200" + "&type=begin"
					+ "&os=Android";
		}
		String uid = "";
		if (MediaPlayerDelegate.mIUserInfo != null) {
			uid = MediaPlayerDelegate.mIUserInfo.getUserID();
		}

		if (uid != null && !uid.equals("")) {
			param += "&user_id=" + uid;
		}

		if (videoInfo.playlistId != null
				&& !videoInfo.playlistId.equals("")) {
			param += "&playlistid=" + videoInfo.playlistId;
		}

		// Same split as onError: other sources send extension and size and hash the id, while
		// Source.YOUKU sends video_format and decoding mode.
		if (videoInfo.mSource != VideoUrlInfo.Source.YOUKU) {
			param += "&source=" + videoInfo.mSource.ordinal() + "&format="
					+ getVideoFormat(vid) + "&width=" + width + "&height="
					+ height;
			vid = Util.md5(vid);
		} else {
			param += "&video_format=" + (getTrackFormat(videoInfo.getCurrentQuality())
					+ 1) + "&play_decoding="
					+ (Profile.useHardwareDecode(context) ? 2 : 1);
		}

		param += "&id=" + vid;

		if (!TextUtils.isEmpty(videoInfo.token)) {
			param += "&ev=" + Profile.ev + "&ctype=" + Profile.ctype + "&token="
					+ videoInfo.token + "&oip=" + videoInfo.oip + "&sid="
					+ videoInfo.sid;

		}

		if (testid != 0) {
			param += "&playsdk_version=" + sdkVersion + "&testid=" + testid
					+ "&istest=" + istest;
		}
		if (!TextUtils.isEmpty(mAdReqError)) {
			param += "&ad_req_error=" + mAdReqError;
		}
		if (!TextUtils.isEmpty(mVideoReqError)) {
			param += "&video_req_error=" + mVideoReqError;
		}

		// The first call after setFirstVV keeps mAutoPlay, which is "" after init. Later calls
		// copy autoPlay from the PlayVideoInfo, and forceEnd sends this same value again.
		if (isFirstVV) {
			isFirstVV = false;
		} else if (playVideoInfo != null) {
			mAutoPlay = playVideoInfo.autoPlay + "";
		}
		param += "&autoplay=" + mAutoPlay;

		param = addCommonParam(param, videoInfo);
		return param;
	}

	/**
	 * Returns the text after the last dot. For example, "clip.mp4" gives "mp4", and a vid with no
	 * dot gives "".
	 */
	private static String getVideoFormat(String vid) {
		String format = "";
		if (!TextUtils.isEmpty(vid)) {
			int pos = vid.toLowerCase().lastIndexOf(".");
			if (pos != -1) {
				format = vid.substring(pos + 1);
			}
		}
		return format;
	}

	/**
	 * There are three cases. During an explicit quality switch nothing happens, so the session
	 * continues. During a language change only the flag is cleared. Otherwise a new session id is
	 * created, play_request is reported, state is reset and the loading clock starts.
	 */
	public static void playRequest(Context context, String vid,
			String playCodes, Boolean isRealStat) {
		if (trackChangeVideoQualtiy) {

		} else if (mIsChangingLanguage) {
			mIsChangingLanguage = false;
		} else {
			// 重新获取sessionid,每次播放状态发生变化的时候需要重新获取id
			SessionUnitil.playEvent_session = SessionUnitil.creatSession();
			AnalyticsWrapper.playRequest(context, vid, playCodes);

			init();

			trackLoadingToPlayStart = true;
			loadingToPlayStartTime = System.nanoTime() / 1000000;
			Logger.d(TAG, "playRequest loadingToPlayStartTime:"
					+ loadingToPlayStartTime);
			misRequestCalled = true;
		}
	}

	/**
	 * Non-Source.YOUKU sources are sent to the third-party begin URL.
	 */
	public static void playerBegin(String url, Context context, VideoUrlInfo.Source source) {
		url = URLContainer.getStatVVBegin(url, source != VideoUrlInfo.Source.YOUKU);
		Logger.d(LogTag.TAG_STATISTIC, "url:" + url);
		StatisticsTask task = new StatisticsTask(url, context);
		task.execute();
	}

	/**
	 * Resets playTime before sending the live begin URL.
	 */
	public static void playerHlsBegin(String url, Context context) {
		playTime = 0;
		url = URLContainer.getHlsStatVVBegin(url, context);
		Logger.d(LogTag.TAG_STATISTIC, "url:" + url);
		StatisticsTask task = new StatisticsTask(url, false, context);
		task.execute();
	}

	/**
	 * The query string arrives in the "VVEndUrl" extra of the Intent built by forceEnd.
	 */
	public static void playerEnd(Intent intent, Context context,
			boolean isThirdParty) {
		String url;

		url = URLContainer.getStatVVEnd(intent.getStringExtra("VVEndUrl"),
				isThirdParty);
		Logger.d(LogTag.TAG_STATISTIC, "url:" + url);

		StatisticsTask task = new StatisticsTask(url, context);
		task.execute();
	}

	/**
	 * Starts or resumes a play stage. When Profile.from is 2 or 3 nothing is tracked.
	 */
	public static void play(Boolean isRealStat, Context context) {
		if (Profile.from == 3 || Profile.from == 2) {
			return;
		}

		// Opens a stage only if none is running, so repeated calls do not move its start.
		if (stageStarted == false) {
			stageStarted = true;
			playStartedTime = System.nanoTime() / 1000000;
			mSlicePlayTime = playStartedTime;
		}

		// If playRequest did not run first, the session is reset here and the loading clock starts
		// now.
		if (misRequestCalled == false && isRealStat == false) {

			if (mIsChangingLanguage) {
				mIsChangingLanguage = false;
			}
			init();
			misRequestCalled = true;
			loadingToPlayStartTime = System.nanoTime() / 1000000;
		}

		if (mIsPlayStarted == false) {
			trackLoadingToPlayStart = true;
			// After a return from pause, the loading clock restarts so the background time is not
			// counted.
			if (mOnPaused) {
				loadingToPlayStartTime = System.nanoTime() / 1000000;
			}
			Logger.d(TAG, "play loadingToPlayStartTime:"
					+ loadingToPlayStartTime);
		}
		// Ends any pause inside a pending smooth switch.
		onSmoothChangeVideoQualityVideoStart();
		IRVideoWrapper.videoPlay(context);
	}

	/**
	 * Closes the running stage. It adds the elapsed time to playTime, closes any running ad
	 * interval into mADDuration, and adds the slice interval to the current slice. It also marks a
	 * pause for a pending smooth switch.
	 */
	public static void pause() {
		if (Profile.from == 3 || Profile.from == 2) {
			return;
		}

		Logger.d(TAG, "pause playTime:" + playTime);
		if (stageStarted) {
			long playStartedEndTime = System.nanoTime() / 1000000;
			// Math.max keeps playTime from going down if the start mark is later than now.
			playTime += Math.max(playStartedEndTime - playStartedTime, 0);
			Logger.d(TAG, "pause stageStarted playTime:" + playTime);

			if (mAdStartTime != 0) {
				mADDuration += playStartedEndTime - mAdStartTime;
				mAdStartTime = 0;
			}

			Logger.d(TAG, "pause mCurrentPlaySliceDetail:"
					+ mCurrentPlaySliceDetail + "  mSlicePlayTime:"
					+ mSlicePlayTime);
			// The slice interval is closed only once; mSlicePlayTime = 0 stops a second pause from
			// adding it again.
			if (mSlicePlayTime != 0
					&& mVideoSlicesDetail.containsKey(mCurrentPlaySliceDetail)) {
				mVideoSlicesDetail.get(mCurrentPlaySliceDetail).playtime += Math
						.max(playStartedEndTime - mSlicePlayTime, 0);
				mSlicePlayTime = 0;
			}
			onSmoothChangeVideoQualityVideoPause();
		}
		stageStarted = false;
	}

	public static void pauseForIRVideo(Context context) {
		IRVideoWrapper.videoPause(context);
	}

	public static void setplayCompleted(boolean isCompletedStatus) {
		isCompleted = isCompletedStatus;
	}

	/**
	 * errorTime is in milliseconds and is stored in whole seconds; for example 12345 becomes 12.
	 */
	public static void onPlayError(int error_module, int module_code,
			int errorTime) {
		mPlayErrorLevel1 = error_module;
		mPlayErrorLevel2 = module_code;
		mErrorPoint = errorTime / 1000;
	}

	/**
	 * Keeps the first value only. Because 0 means unset, a reported 0 is replaced by the next
	 * call.
	 */
	public static void setVideoConnectDelayTime(int connectTime) {
		if (mVideoConnectDelayTime == 0) {
			mVideoConnectDelayTime = connectTime;
		}
	}

	/**
	 * Measures the time to the first real frame. When an ad has ended, beforeDuration counts from
	 * the ad end. Otherwise it counts from the loading start, and the load time reported subtracts
	 * the playlist and ad request durations.
	 */
	public static void onRealVideoFirstLoadEnd(Context context, String vid,
			VideoUrlInfo videoInfo) {
		if (Profile.from == 3 || Profile.from == 2) {
			return;
		}

		long currentTime = System.nanoTime() / 1000000;

		if (trackLoadingToPlayStart == true) {
			Logger.d(TAG, "trackLoadingToPlayStart true");
			trackLoadingToPlayStart = false;
			long loadTime;
			// Example without an ad: loading started at 1000, now is 2500, playlist took 300 and
			// the ad request 200. That gives beforeDuration 1500 and loadTime 1000. With an ad
			// ended at 2000, both are 500.
			if (mAdEndTime != 0) {
				beforeDuration = currentTime - mAdEndTime;
				loadTime = beforeDuration;
			} else {
				beforeDuration = currentTime - loadingToPlayStartTime;
				loadTime = beforeDuration - mGetPlayListDuration
						- mGetAdvDuration;
			}
			// Cleared so a later first-frame event does not subtract the ad request time again.
			mGetAdvDuration = 0;
			trackVideoLoadTime(context, loadTime, vid, videoInfo);

			// Buffering events count only from this point.
			trackPlayLoading = true;
		}
		mSlicePlayTime = currentTime;
	}

	/**
	 * Starts an explicit quality switch. Any pending smooth switch is dropped. The count goes to
	 * the bucket of the quality stored in Profile now. Buffering events pause until the switch
	 * ends.
	 */
	public static void onChangeVideoQualityStart(Context context) {
		resetSmoothChangeVideoQuality();
		if (Profile.getVideoQuality(context) == 2) {
			videoQualityToSDTimes++;
		} else if (Profile.getVideoQuality(context) == 1) {
			videoQualityToHDTimes++;
		} else if (Profile.getVideoQuality(context) == 0) {
			videoQualityToHD2Times++;
		}

		trackChangeVideoQualtiy = true;
		changeVideoQualityStartTime = System.nanoTime() / 1000000;

		trackPlayLoading = false;
	}

	/**
	 * Adds the switch's loading time to the bucket of the quality stored in Profile. A negative
	 * elapsed time returns after the flags are already cleared, so nothing is added.
	 */
	public static void onChangVideoQualityEnd(Context context) {
		if (trackChangeVideoQualtiy == true) {
			trackChangeVideoQualtiy = false;
			trackPlayLoading = true;

			if (changeVideoQualityStartTime != 0) {
				long vqEndTime = System.nanoTime() / 1000000;
				long vqBeforeDuration = vqEndTime - changeVideoQualityStartTime;
				if (vqBeforeDuration < 0) {
					return;
				}

				if (Profile.getVideoQuality(context) == 2) {
					videoQualityToSDLoadingTime += vqBeforeDuration;
				} else if (Profile.getVideoQuality(context) == 1) {
					videoQualityToHDLoadingTime += vqBeforeDuration;
				} else if (Profile.getVideoQuality(context) == 0) {
					videoQualityToHD2LoadingTime += vqBeforeDuration;

				}
			}
		}
	}

	/**
	 * Undoes the count added in onChangeVideoQualityStart, drops the start time, turns buffering
	 * tracking back on, and marks the switch as failed.
	 */
	public static void changeVideoQualityOnError(Context context) {
		if (trackChangeVideoQualtiy == true) {
			if (Profile.getVideoQuality(context) == 2) {
				videoQualityToSDTimes--;
			} else if (Profile.getVideoQuality(context) == 1) {
				videoQualityToHDTimes--;
			} else if (Profile.getVideoQuality(context) == 0) {
				videoQualityToHD2Times--;
			}
			changeVideoQualityStartTime = 0;
			trackChangeVideoQualtiy = false;

			trackPlayLoading = true;

			isChangeQualityError = true;
		}
	}

	public static boolean isTrackChangeVideoQualtiy() {
		return trackChangeVideoQualtiy;
	}

	public static void setTrackChangeVideoQualtiy(boolean trackChangeVqOnError) {
		trackChangeVideoQualtiy = trackChangeVqOnError;
	}

	public static void setTrackPlayLoading(boolean playLoading) {
		trackPlayLoading = playLoading;
	}

	/**
	 * Starts one buffering period. It is ignored before the real video starts, when Profile.from
	 * is 2 or 3, or while trackPlayLoading is off.
	 */
	public static void onPlayLoadingStart(long currentPostion) {
		if (isRealVideoStarted == false)
			return;

		if (Profile.from == 3 || Profile.from == 2)
			return;

		if (trackPlayLoading == false)
			return;

		playLoadingStartTime = System.nanoTime() / 1000000;
		playLoadingPosition = currentPostion;

		// Wall-clock seconds, shifted by Util.TIME_STAMP when Util.isTimeStampValid() is true.
		long currentTime = System.currentTimeMillis() / 1000;
		if (Util.isTimeStampValid()) {
			currentTime += Util.TIME_STAMP;
		}

		playLoadingStartLocalTime += String.valueOf(currentTime) + "|";
		// The slice maps count the buffering at its start, even if the end is later thrown away.
		addLoadingEventToSlice();
	}

	/**
	 * Ends a buffering period under the same three checks as onPlayLoadingStart.
	 */
	public static void onPlayLoadingEnd(VideoUrlInfo videoinfo) {

		if (isRealVideoStarted == false)
			return;

		if (Profile.from == 3 || Profile.from == 2)
			return;

		if (trackPlayLoading == false)
			return;

		long playLoadingEndTime = System.nanoTime() / 1000000;
		float loadingTime = (float) (playLoadingEndTime - playLoadingStartTime);
		float loadingPosition = (float) playLoadingPosition / 1000;

		// Durations that are not positive or that exceed three minutes are dropped. So are periods
		// that started at position 0.
		if (loadingTime <= 0 || loadingTime > MAX_LOADINGTIME) {
			playLoadingStartTime = 0;
			playLoadingPosition = 0;
		} else if (loadingPosition > 0) {
			// Example: position 65000 ms, 1234 ms of loading and quality 1 give format
			// getTrackFormat(1)+1 = 2 and the entry "65.00,1234.00,2|".
			int videoFormat = 1;
			if (videoinfo != null) {
				videoFormat = getTrackFormat(videoinfo.getCurrentQuality()) + 1;
			}
			playLoadingEvents += String.format(Locale.CHINA, "%.2f",
					loadingPosition)
					+ "," + String.format(Locale.CHINA, "%.2f", loadingTime)
					+ "," + videoFormat + "|";
			playLoadingStartTime = 0;
			playLoadingPosition = 0;
		} else {
			playLoadingStartTime = 0;
			playLoadingPosition = 0;
		}
	}

	public static void onSeek() {
		mSeekStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * A completion without onSeek is ignored. A 350 ms seek adds "350.00," and increments the
	 * count.
	 */
	public static void onSeekComplete() {
		if (mSeekStartTime != 0) {
			mSeekDuration += SystemClock.elapsedRealtime() - mSeekStartTime
					+ ".00,";
			mSeekStartTime = 0;
			mSeekCount++;
		}
	}

	public static void setFirstVV() {
		isFirstVV = true;
	}

	/**
	 * Builds and sends the end report, then resets the session. When no begin report was sent,
	 * clear resets everything and nothing is sent.
	 */
	public static void forceEnd(Context context, VideoUrlInfo videoInfo,
			boolean isFull, String sdkVersion, int testid, int istest) {
		if (!mIsPlayStarted) {
			clear();
			return;
		}
		mIsPlayStarted = false;
		String param;
		// pause closes the running stage, so playTime and mADDuration include the time up to now.
		pause();

		Logger.d(TAG, "onPlayEnd mADDuration:" + mADDuration + "  playTime:"
				+ playTime);
		// Stage time included the ads, so their duration is taken out.
		if (mADDuration > 0) {
			playTime -= mADDuration;
		}

		// Seconds with two decimals, capped at 60000. For example, 95000 ms gives "95.00".
		String playDuration = String.format(Locale.CHINA, "%.2f",
				Math.min((float) playTime / 1000, 1000 * 60));

		// Without a usable vid, the method returns without sending a report or calling init.
		if (null == videoInfo || null == videoInfo.getVid()
				|| TextUtils.getTrimmedLength(videoInfo.getVid()) <= 0) {
			return;
		}

		String vid = videoInfo.getVid();
		param = "&sessionid=" + SessionUnitil.playEvent_session;

		if (videoInfo.mSource != VideoUrlInfo.Source.YOUKU) {
			param += "&source=" + videoInfo.mSource.ordinal() + "&format="
					+ getVideoFormat(vid) + "&width=" + width + "&height="
					+ height;
			vid = Util.md5(vid);
		} else if (videoInfo.mSource == VideoUrlInfo.Source.BAIDU
				|| videoInfo.mSource == VideoUrlInfo.Source.KUAIBO) {
			param += "&format=" + Profile.baiduFormat;
		}
		param += "&id=" + vid;

		String uid = null;
		if (MediaPlayerDelegate.mIUserInfo != null) {
			uid = MediaPlayerDelegate.mIUserInfo.getUserID();

		}
		if (uid != null && !uid.equals("")) {
			param += "&user_id=" + uid;
		}

		String before_duration = String.format("%.2f", (float) beforeDuration);
		String adev_before_duration = "0";
		// 0 means no ad started, which is reported as "0" and not formatted.
		if (mADBeforeDuration != 0)
			adev_before_duration = String.format("%.2f", (float) mADBeforeDuration);

		param += "&type=end" + "&duration="
				+ playDuration + "&complete=" + (isCompleted ? 1 : 0)
				+ "&before_duration=" + before_duration
				+ "&adv_before_duration=" + adev_before_duration;

		if (videoInfo.playlistId != null && !videoInfo.playlistId.equals("")) {
			param += "&playlistid=" + videoInfo.playlistId;
		}

		// Drops the trailing "|". With no events, a placeholder of "0,0,format" is sent.
		playLoadingEvents = playLoadingEvents.trim();
		if (!playLoadingEvents.equals("")) {
			if (playLoadingEvents.endsWith("|")) {
				playLoadingEvents = playLoadingEvents.substring(0,
						playLoadingEvents.length() - 1);
			}
		} else {
			playLoadingEvents = "0,0," + (getTrackFormat(videoInfo.getCurrentQuality()) + 1);
		}

		// The same trailing strip applies to buffering start times; "0" is sent when there were
		// none.
		if (!TextUtils.isEmpty(playLoadingStartLocalTime)) {
			if (playLoadingStartLocalTime.endsWith("|")) {
				playLoadingStartLocalTime = playLoadingStartLocalTime
						.substring(0, playLoadingStartLocalTime.length() - 1);
			}
		} else {
			playLoadingStartLocalTime = "0";
		}

		param += "&play_load_events=" + playLoadingEvents + "&play_rates="
				+ playLoadingStartLocalTime + "&play_sd_times="
				+ videoQualityToSDTimes + "&play_sd_duration="
				+ videoQualityToSDLoadingTime + ".00" + "&play_hd_times="
				+ videoQualityToHDTimes + "&play_hd_duration="
				+ videoQualityToHDLoadingTime + ".00" + "&play_hd2_times="
				+ videoQualityToHD2Times + "&play_hd2_duration="
				+ videoQualityToHD2LoadingTime + ".00" + getSmoothSwitchDetails();

		// The video length in minutes; for example 90000 ms gives "1.50".
		String videoTime = String
				.format(Locale.CHINA, "%.2f", videoInfo.getDurationMills()
						/ (float) 1000 / (float) 60);
		if (videoInfo.mSource == VideoUrlInfo.Source.BAIDU
				|| videoInfo.mSource == VideoUrlInfo.Source.KUAIBO) {
			param += "&play_types=" + "net" + "&os=Android"
					+ "&video_time=" + videoTime;
		} else {
			param += "&play_types=" + videoInfo.playType + "&os=Android"
					+ "&video_format=" + (getTrackFormat(videoInfo.getCurrentQuality()) + 1);

			// HLS streams from other play types leave out video_time.
			if (!videoInfo.isHLS) {
				param += "&video_time=" + videoTime;
			}
		}

		PlayActionData.Builder builder = new PlayActionData.Builder(vid).setComplete(
				isCompleted ? "1" : "0").setPlayEndInfo(
						adev_before_duration, before_duration,
						videoInfo.getDurationMills() / 1000 + "",
						playDuration, playLoadingEvents,
						playLoadingStartLocalTime, videoQualityToSDTimes + "",
						videoQualityToSDLoadingTime + ".00",
						videoQualityToHDTimes + "",
						videoQualityToHDLoadingTime + ".00",
						videoQualityToHD2Times + "",
						videoQualityToHD2LoadingTime + ".00");

		// Slice data is sent only for content that is not cached. A "net" play type with no data
		// still sends an empty play_experience.
		String experience = generatePlayExperience();
		if (!TextUtils.isEmpty(experience) && !videoInfo.isCached()) {
			param += "&play_experience=" + experience;
			builder.setPlayExperience(experience);
		} else if ("net".equals(videoInfo.playType)) {
			param += "&play_experience=";
		}
		String playExeperienceDetail = generatePlayExperienceDetail();
		Logger.d(TAG, "playExperienceDetail:" + playExeperienceDetail);
		if (!TextUtils.isEmpty(playExeperienceDetail) && !videoInfo.isCached()) {
			param += "&play_experience_detail=" + playExeperienceDetail;
		}
		// P2P fields are sent only when P2P is enabled in the configuration.
		if (MediaPlayerConfiguration.getInstance().useP2P()) {
			String p2pVersion = P2pManager.getInstance().getP2PVersion();
			param += "&p2pVersion=" + p2pVersion;

			param += "&isp2p=" + (usingP2P ? 1 : 0);
			builder.setP2PVersion(P2pManager.getInstance().getP2PVersion())
			.setIsP2P(usingP2P);
		}

		// The ad fields come in this order: cache type, decoding and type are fixed, followed by
		// request times, resource times, delays and the two error lists.
		param += getAdCacheTypes() + getAdDecodings() + getAdTypes()
				+ getAdReqTimes() + getAdRsReqTimes() + getAdDelays()
				+ getAdLevel1Errors() + getAdLevel2Errors();

		if (!TextUtils.isEmpty(videoInfo.token)) {
			param += "&ev=" + Profile.ev + "&ctype=" + Profile.ctype + "&token="
					+ videoInfo.token + "&oip=" + videoInfo.oip + "&sid="
					+ videoInfo.sid;
			builder.setAntiLink(videoInfo.sid, Profile.ctype + "", Profile.ev,
					videoInfo.token, videoInfo.oip);
		}

		builder.setCurrentFormat(getTrackFormat(videoInfo.getCurrentQuality()) + 1
				+ "").setFull(isFull ? "1" : "0").setCurrentPlaytime(
						videoInfo.getProgress() / 1000 + ".00");

		if (videoInfo.getLookTen() == 1) {
			builder.setFreeTime("600");

		}

		// Durations are in milliseconds with a literal ".00" suffix.
		param = addUrlParam(param, "video_url_req_time", mGetPlayListDuration
				+ ".00");
		param = addUrlParam(param, "video_res_req_time", mVideoConnectDelayTime
				+ ".00");

		// Error level 0 is sent as an empty value.
		param = addUrlParam(param, "video_1level_err", mPlayErrorLevel1 == 0 ? ""
				: mPlayErrorLevel1 + "");
		param = addUrlParam(param, "video_2level_err", mPlayErrorLevel2 == 0 ? ""
				: mPlayErrorLevel2 + "");
		param = addUrlParam(param, "seek_count", mSeekCount + "");
		// Removes the last comma; for example "350.00,120.00," gives "350.00,120.00".
		param = addUrlParam(param, "seek_duration",
				TextUtils.isEmpty(mSeekDuration) ? "0" : mSeekDuration
						.substring(0, mSeekDuration.length() - 1));

		param = addUrlParam(param, "ad_jump_times", mAd302Delay + "");
		param = addUrlParam(param, "video_jump_times", mVideo302Delay + "");

		param = addCommonParam(param, videoInfo);
		int error_type = addErrorType(videoInfo);
		if (error_type != 0) {
			param = addUrlParam(param, "error_type", error_type + "");
		}

		Logger.d(TAG, "mVVEndError:" + mVVEndError + "  mOnPaused:"
				+ mOnPaused + "  mPlayerStarted:" + mPlayerStarted
				+ "  mAdBackError:" + mAdBackError);
		// Reports 1 when a paused session ended with an error before the player started, or when
		// an ad error came while paused. Reports 0 for other failures. Leaves the parameter out
		// when there was no error.
		if ((mVVEndError && mOnPaused && !mPlayerStarted) || mAdBackError) {
			param += "&is_return_from_background=1";
		} else if (mVVEndError || mAdLevel1Error != 0
				|| mPlayErrorLevel1 != 0) {
			param += "&is_return_from_background=0";
		}

		param += "&before_duration_adtype=" + mBeforeDurationAdType.ordinal();

		if (mErrorPoint != -1) {
			param += "&exception_message_time=" + mErrorPoint;
		}

		// The switch counts as on when all opens, manual plus automatic, exceed the closes. For
		// example, 1 manual, 1 automatic and 1 close give 2 > 1, so "1". switch_times lists only
		// manual opens and closes, "1,1".
		boolean enhanceSwitchOn = mOpenEnhanceTimesAuto + mOpenEnhanceTimes > 0
				&& mOpenEnhanceTimesAuto + mOpenEnhanceTimes > mCloseEnhanceTimes;
		param = addUrlParam(param, "switch_final", enhanceSwitchOn ? "1" : "0");
		String switchParam = "";
		if (mOpenEnhanceTimes > 0 || mCloseEnhanceTimes > 0) {
			switchParam = mOpenEnhanceTimes + "," + mCloseEnhanceTimes;
		}

		param += "&autoplay=" + mAutoPlay;

		if (testid != 0) {
			param += "&playsdk_version=" + sdkVersion + "&testid=" + testid
					+ "&istest=" + istest;
		}

		param = addUrlParam(param, "switch_times", switchParam);

		if (!TextUtils.isEmpty(videoInfo.getViddecode())) {
			builder.setVid(videoInfo.getViddecode());
		}

		// Sends the analytics end event and the end URL, then resets so the next session starts
		// clean.
		AnalyticsWrapper.playEnd(context, builder);
		Intent intent = new Intent();
		intent.setAction("PLAYER_END");
		intent.putExtra("VVEndUrl", param);

		boolean isThirdParty = videoInfo.mSource != VideoUrlInfo.Source.YOUKU;
		playerEnd(intent, context, isThirdParty);

		misRequestCalled = false;

		init();
		IRVideoWrapper.videoEnd(context);
	}

	/**
	 * Full reset, including the flags that init keeps.
	 */
	public static void clear() {
		changeVideoQualityStartTime = 0;
		trackChangeVideoQualtiy = false;

		mIsPlayStarted = false;
		misRequestCalled = false;

		isRealVideoStarted = false;

		init();
	}

	/**
	 * Maps mPlayErrorLevel1 to error_type, with 0 meaning no error. For content that is not
	 * cached, the listed codes give 1, 1007 gives 2, and other codes give 4 with internet or 3
	 * without. For cached content, 1006 and 1007 give 2 and other codes give 1.
	 */
	private static int addErrorType(VideoUrlInfo videoInfo) {
		int errorType = 0;
		if (mPlayErrorLevel1 != 0) {
			if (!videoInfo.isCached()) {
				if (mPlayErrorLevel1 == 700
						|| mPlayErrorLevel1 == 800
						|| mPlayErrorLevel1 == 801
						|| mPlayErrorLevel1 == 1002) {
					errorType = 1;
				} else if (mPlayErrorLevel1 == 1007) {
					errorType = 2;
				} else if (Util.hasInternet()) {
					errorType = 4;
				} else {
					errorType = 3;
				}
			} else {
				if (mPlayErrorLevel1 == 1006
						|| mPlayErrorLevel1 == 1007) {
					errorType = 2;
				} else {
					errorType = 1;
				}
			}
		}

		return errorType;
	}

	/**
	 * Adds dns, intrIP, video_coding_format and is_phone_stream to every begin and end report.
	 * Membership and fee flags are added only when Profile.PLANTFORM is 10002.
	 */
	private static String addCommonParam(String param, VideoUrlInfo videoInfo) {
		param = addDNS(param);
		param = addIP(param);
		param = addCodingFormat(param, videoInfo);
		param = addPhoneStream(param, videoInfo);

		String ispVip = "";
		String isFeeView = "";
		String isFeeVideo = "";


		if (Profile.PLANTFORM == 10002) {
			boolean isMember = MediaPlayerDelegate.mIUserInfo != null
					&& MediaPlayerDelegate.mIUserInfo.isVip();

			ispVip = "&isMember=" + (isMember ? "1" : "0");

			boolean isFeeVideoBoolean = videoInfo != null && videoInfo.isFeeVideo();
			isFeeVideo = "&isFeeVideo=" + (isFeeVideoBoolean? "1":"0");

			boolean isFeeViewBoolean = videoInfo !=null && videoInfo.isFeeView();
			isFeeView= "&isFeeView=" + ( isFeeViewBoolean ? "1" :"0");


			param += ispVip + isFeeVideo + isFeeView;
		}
		return param;
	}

	private static String addIP(String param) {
		return addUrlParam(param, "intrIP", PlayerUtil.getIp());
	}

	/**
	 * Joins the DNS servers with "|". With none, the parameter is left out.
	 */
	private static String addDNS(String param) {
		List<String> dns = PlayerUtil.getDNS();
		if (dns != null && !dns.isEmpty()) {
			String dnsParam = "";
			for (String ip : dns) {
				dnsParam += ip + "|";
			}

			dnsParam = dnsParam.substring(0, dnsParam.length() - 1);
			param = addUrlParam(param, "dns", dnsParam);
		}

		return param;
	}

	private static String addCodingFormat(String param, VideoUrlInfo info) {
		return addUrlParam(param, "video_coding_format",
				(info != null && info.playH265Segs()) ? "1" : "0");
	}

	private static String addPhoneStream(String param, VideoUrlInfo info) {
		return addUrlParam(param, "is_phone_stream",
				(info != null && info.isVerticalVideo()) ? "1" : "0");
	}

	/**
	 * Plain concatenation with no URL encoding; a null value becomes the text "null".
	 */
	private static String addUrlParam(String url, String key, String value) {
		return url + "&" + key + "=" + value;
	}

	public static void setVVEndError(boolean error) {
		mVVEndError = error;
	}

	public static void setOnPaused(boolean onPaused) {
		mOnPaused = onPaused;
	}

	/**
	 * A started player is no longer paused, so the background test in forceEnd sees false.
	 */
	public static void setPlayerStarted(boolean started) {
		mPlayerStarted = started;
		if (mPlayerStarted) {
			setOnPaused(false);
		}
	}

	/**
	 * An error during pause marks a background ad error. When the ad failed at its end, mAdEndTime
	 * is cleared, so the first-frame time counts from the loading start again.
	 */
	public static void addAdLevelErrors(int adLevel1Error, int adLevel2Error,
			boolean isAdEnd) {
		if (mOnPaused) {
			mAdBackError = true;
		}
		if (isAdEnd) {
			mAdEndTime = 0;
			mAdLevel1Error = adLevel1Error;
			mAdLevel2Error = adLevel2Error;
		}
	}

	/**
	 * Keeps only the first delay, and only before the real video has started.
	 */
	public static void onAd302Delay(int delay) {
		if (mAd302Delay == -1 && !isRealVideoStarted) {
			mAd302Delay = delay;
		}
	}

	public static void onVideo302Delay(int delay) {
		if (mVideo302Delay == 0) {
			mVideo302Delay = delay;
		}
	}

	/**
	 * Prefers the decoded vid and falls back to the raw one; a null info gives "".
	 */
	public static String getAnalyticsVid(VideoUrlInfo info) {
		if (info == null) {
			return "";
		}
		String vid = info.getViddecode();
		if (TextUtils.isEmpty(vid)) {
			vid = info.getVid();
		}
		return vid;
	}

	public static void changeEnhanceSwitchOpenTimes() {
		mOpenEnhanceTimes++;
	}

	public static void changeEnhanceSwitchCloseTimes() {
		mCloseEnhanceTimes++;
	}

	public static void changeEnhanceSwitchAutoOpenTimes() {
		mOpenEnhanceTimesAuto++;
	}

	private static String getAdTypes() {
		return "&ad_types=1";
	}

	private static String getAdCacheTypes() {
		return "&ad_cache_types=net";
	}

	private static String getAdDecodings() {
		return "&ad_decodings=1";

	}

	/**
	 * Pads one -1 for each ad that never started. For example, 3 ads with one delay of 1200 ms
	 * give "1200.00,-1,-1". The padding is written back into mAdDelays.
	 */
	private static String getAdDelays() {
		if (mAdCountRemain > 0) {
			for (int i = 0; i < mAdCountRemain; i++) {
				if (mAdDelays.isEmpty()) {
					mAdDelays += DEFAULT_AD_DELAY;
				} else {
					mAdDelays += "," + DEFAULT_AD_DELAY;
				}
			}
		}
		return mAdDelays.isEmpty() ? "&ad_delays=" + DEFAULT_AD_DELAY
				: "&ad_delays=" + mAdDelays;
	}

	// the failed ad gets the error code, the ads played before it get 0
	private static String getAdLevel1Errors() {
		String param = "&ad_1level_errs=";
		if (mAdCountTotal <= 0) {
			return param;
		}

		// The index of the last ad that started. For example, total 3 with 1 remaining gives index
		// 1, so the list is "0,E". Later ads are left out because the loop returns there.
		int errorIndex = mAdCountTotal - mAdCountRemain - 1;

		if (errorIndex >= 0) {
			for (int i = 0; i < mAdCountTotal; i++) {
				if (i > 0) {
					param += ",";
				}
				if (i == errorIndex) {
					return param + mAdLevel1Error;
				}
				param += "0";
			}
		} else {
			// When no ad started, the index is -1 and only the error code is sent.
			param += mAdLevel1Error;
		}

		return param;
	}

	// the failed ad gets the error code, the ads played before it get 0
	private static String getAdLevel2Errors() {
		String param = "&ad_2level_errs=";
		if (mAdCountTotal <= 0) {
			return param;
		}

		// Same index rule as getAdLevel1Errors, applied to the level-two code.
		int errorIndex = mAdCountTotal - mAdCountRemain - 1;

		if (errorIndex >= 0) {
			for (int i = 0; i < mAdCountTotal; i++) {
				if (i > 0) {
					param += ",";
				}
				if (i == errorIndex) {
					return param + mAdLevel2Error;
				}
				param += "0";
			}
		} else {
			param += mAdLevel2Error;
		}

		return param;
	}

	/**
	 * With no ad request timed, -1 is sent.
	 */
	private static String getAdReqTimes() {
		if (!mAdReqTimes.isEmpty()) {
			return "&ad_url_req_times=" + mAdReqTimes;
		} else {
			return "&ad_url_req_times=" + DEFAULT_AD_REQUIRE_TIME;
		}
	}

	/**
	 * Pads -1 for ads that never started, but only when at least one value exists. With none, a
	 * single -1 is sent.
	 */
	private static String getAdRsReqTimes() {
		if (!mAdRsReqTimes.isEmpty()) {
			if (mAdCountRemain > 0) {
				for (int i = 0; i < mAdCountRemain; i++) {
					mAdRsReqTimes += "," + DEFAULT_AD_RS_REQUIRE_TIME;
				}
			}
			return "&ad_res_req_times=" + mAdRsReqTimes;
		} else {
			return "&ad_res_req_times=" + DEFAULT_AD_RS_REQUIRE_TIME;
		}
	}

	/**
	 * Keeps the first error of the session; later calls are ignored until init clears it.
	 */
	public static void setAdReqError(String error) {
		if (TextUtils.isEmpty(mAdReqError)) {
			mAdReqError = error;
		}
	}

	public static void setVideoReqError(String error) {
		mVideoReqError = error;
	}

	/**
	 * Sends an analytics heartbeat with the current format, full-screen flag, playback seconds and
	 * anti-link fields.
	 */
	public static void trackPlayHeart(Context context,
			VideoUrlInfo videoInfo, boolean isFull) {
		if (context == null || videoInfo == null) {
			return;
		}

		String userID = MediaPlayerDelegate.mIUserInfo == null ? null : MediaPlayerDelegate.mIUserInfo.getUserID();


		PlayActionData.Builder builder = new PlayActionData.Builder(
				Track.getAnalyticsVid(videoInfo));
		builder.setCurrentFormat(Track.getTrackFormat(videoInfo.getCurrentQuality())
						+ 1 + "").setFull(isFull ? "1" : "0").setCurrentPlaytime(
								videoInfo.getProgress() / 1000 + ".00");

		if (!TextUtils.isEmpty(videoInfo.token)) {
			builder.setAntiLink(videoInfo.sid, Profile.ctype + "", Profile.ev,
					videoInfo.token, videoInfo.oip);
		}

		AnalyticsWrapper.playHeart(context, builder, userID);
	}

	/**
	 * On the first ad, the video is announced to IRVideoWrapper. While loading, the first ad's
	 * delay is measured from the loading start and each later ad's delay from the previous ad's
	 * end. For example, loading at 1000 and an ad at 1800 give "800.00"; an ad ending at 16800
	 * with the next one at 17000 gives "200.00".
	 */
	public static void onAdStart(Context context, MediaPlayerDelegate delegate) {
		if (mADBeforeDuration == 0 && delegate != null
				&& delegate.videoInfo != null) {
			Logger.d(TAG, "Ad Start");
			IRVideoWrapper.newVideo(context, delegate.videoInfo.getVid(),
					delegate.videoInfo.getDurationMills() / 1000, true);
		}
		if (trackLoadingToPlayStart) {
			mAdStartTime = System.nanoTime() / 1000000;
			if (mADBeforeDuration == 0) {
				mADBeforeDuration = mAdStartTime - loadingToPlayStartTime;
				addAdDelays(mADBeforeDuration);
			} else if (mAdStartTime - mAdEndTime > 0 && !mIsAdStarted) {
				addAdDelays(mAdStartTime - mAdEndTime);
			}
			mIsAdStarted = true;
		}

	}

	/**
	 * Closes the ad interval into mADDuration and allows the next ad's resource time to be
	 * recorded.
	 */
	public static void onAdEnd() {
		if (trackLoadingToPlayStart) {
			if (mAdStartTime != 0) {
				mAdEndTime = System.nanoTime() / 1000000;
				mADDuration += mAdEndTime - mAdStartTime;
				mAdStartTime = 0;
				mIsAdStarted = false;
			}
		}
		isAdChanged = true;
	}

	/**
	 * Image ads set only the first-ad delay, not the per-ad delay list or the remaining count.
	 */
	public static void onImageAdStart(Context context, MediaPlayerDelegate delegate) {
		if (trackLoadingToPlayStart && mADBeforeDuration == 0) {
			mAdStartTime = System.nanoTime() / 1000000;
			mADBeforeDuration = mAdStartTime - loadingToPlayStartTime;
			Logger.d(TAG, "mAdStartTime - " + loadingToPlayStartTime + " = "
					+ mADBeforeDuration);
		}
	}

	/**
	 * Image ad time is not kept in mADDuration, so it is never subtracted from playTime.
	 * mAdEndTime still moves the first-frame baseline to this moment.
	 */
	public static void onImageAdEnd() {
		if (trackLoadingToPlayStart) {
			mAdEndTime = System.nanoTime() / 1000000;
			mADDuration = 0;
			mAdStartTime = 0;
		}
	}

	/**
	 * Appends one delay with two decimals and decrements the remaining count, never below 0.
	 */
	private static void addAdDelays(long delayTime) {
		String stringValue = String.format("%.2f", (float) delayTime);
		if (mAdDelays.isEmpty()) {
			mAdDelays += stringValue;
		} else {
			mAdDelays += "," + stringValue;
		}

		if (mAdCountRemain > 0) {
			mAdCountRemain--;
		}
	}

	public static void onAdReqStart() {
		mAdReqStartTimeStamp = SystemClock.elapsedRealtime();
	}

	/**
	 * Records the request time, then classifies the response. Video ads set the counts and VIDEO,
	 * or TRUE_VIEW if any ad is true view; everything else is PICTURE.
	 */
	public static void onAdReqEnd(VideoAdvInfo videoInfo) {
		if (mAdReqStartTimeStamp > 0) {
			addAdReqTimes(SystemClock.elapsedRealtime() - mAdReqStartTimeStamp);
		}

		if (AdUtil.isAdvVideoType(videoInfo)) {
			if (videoInfo != null && videoInfo.VAL != null) {
				mAdCountTotal = videoInfo.VAL.size();
				mAdCountRemain = mAdCountTotal;

				if (!videoInfo.VAL.isEmpty()) {
					mBeforeDurationAdType = TrackAdType.VIDEO;
					for (final AdvInfo advInfo : videoInfo.VAL) {
						if (AdUtil.isTrueViewAd(advInfo)) {
							mBeforeDurationAdType = TrackAdType.TRUE_VIEW;
							break;
						}
					}
				}
			}
		} else {
			mBeforeDurationAdType = TrackAdType.PICTURE;
		}

	}

	/**
	 * Durations that are not positive become -1. Only the first request of the session is kept.
	 */
	private static void addAdReqTimes(long reqTime) {
		String value = DEFAULT_AD_REQUIRE_TIME;
		if (reqTime > 0) {
			value = String.format("%.2f", (float) reqTime);
		}

		if (mAdReqTimes.isEmpty()) {
			mAdReqTimes = value;
		}
	}

	/**
	 * Records one resource time per ad, and only for calls with isPauseRequest true.
	 */
	public static void addAdRsReqTimes(long reqTime, boolean isPauseRequest) {
		if (!isPauseRequest || !isAdChanged) {
			return;
		}
		isAdChanged = false;
		String value = String.format("%.2f", (float) reqTime);
		if (mAdRsReqTimes.isEmpty()) {
			mAdRsReqTimes += value;
		} else {
			mAdRsReqTimes += "," + value;
		}
	}

	/**
	 * The summary map gets a "1" once per slice; the detail map counts every buffering event.
	 */
	private static void addLoadingEventToSlice() {
		Logger.d(TAG, "addLoadingEvent");
		if (mVideoSlices.containsKey(mCurrentPlaySlice)) {
			String loadingTimes = mVideoSlices.get(mCurrentPlaySlice);
			if (!TextUtils.isEmpty(loadingTimes) && loadingTimes.endsWith(",")) {
				loadingTimes += 1;
				mVideoSlices.put(mCurrentPlaySlice, loadingTimes);
			}
		}

		if (mVideoSlicesDetail.containsKey(mCurrentPlaySliceDetail)) {
			mVideoSlicesDetail.get(mCurrentPlaySliceDetail).loadingTimes++;
		}
	}

	/**
	 * Opens a new slice. For example, quality 2 gives format 1, so slice index 5 is keyed
	 * "1,ADDR_5" in the summary map and "ADDR_5_1_" in the detail map. The previous detail slice's
	 * play time is closed first, then the interval restarts for the new one.
	 */
	public static void onVideoIndexUpdate(Context context, int sliceIndex, int ip, int quality) {
		String address = PlayerUtil.intToIP(ip);
		int format = getTrackFormat(quality) + 1;

		String sliceID = format + "," + address + "_" + sliceIndex;
		mCurrentPlaySlice = sliceID;
		if (!mVideoSlices.containsKey(sliceID)) {
			mVideoSlices.put(sliceID, sliceID + ",");
		}

		long currentTime = System.nanoTime() / 1000000;
		// Only the old slice gets this time, because mCurrentPlaySliceDetail is switched
		// afterwards.
		if (mSlicePlayTime != 0 && mVideoSlicesDetail.containsKey(mCurrentPlaySliceDetail)) {
			mVideoSlicesDetail.get(mCurrentPlaySliceDetail).playtime += Math
					.max(currentTime - mSlicePlayTime, 0);

		}
		Logger.d(TAG, "onVideoIndexUpdate mCurrentPlaySliceDetail:"
				+ mCurrentPlaySliceDetail
				+ "  mVideoSlicesDetail.containsKey(mCurrentPlaySliceDetail):"
				+ mVideoSlicesDetail.containsKey(mCurrentPlaySliceDetail));

		mSlicePlayTime = currentTime;

		sliceID = address + "_" + sliceIndex + "_" + format + "_";
		mCurrentPlaySliceDetail = sliceID;

		if (!mVideoSlicesDetail.containsKey(sliceID)) {
			mVideoSlicesDetail.put(sliceID, new SliceData());
		}
	}

	public static void setP2P(boolean usingp2p) {
		if (!usingP2P) {
			usingP2P = usingp2p;
		}
	}

	public static void playad() {
		if (Profile.from != 3 && Profile.from == 2) {
		}
	}

	/**
	 * Sends a live heartbeat. pt is the milliseconds played, including the running stage. For
	 * example, 30000 closed plus 5000 running gives pt 35000, sent as 35.0. The signature covers
	 * session, vid, p2p, pt and sequence number in that order.
	 */
	public static void trackPlayHeartTwentyInterval(Context context,
			VideoUrlInfo videoInfo, boolean isFull) {
		if (context == null || videoInfo == null) {
			return;
		}

		String uid = MediaPlayerDelegate.mIUserInfo == null ? null : MediaPlayerDelegate.mIUserInfo.getUserID();

				String param = "";

				if (uid != null && !uid.equals("")) {
					param += "&uid=" + uid;
				}

				String sessionId = videoInfo.sid;

				String trial = isFull ? "1" : "0";

				int p2p = 0;

				long pt = 0;
				if (stageStarted) {
					pt = System.nanoTime() / 1000000 - playStartedTime + playTime;
				} else if (!stageStarted) {
					pt = playTime;
				}

				int ctype = 80;

				int hi = twentyInterval;

				String r;
				String paramStr;

				r = Util.computeSignature(sessionId + videoInfo.getVid() + p2p
						+ pt / 1000.0f + heartBeatCount);

				paramStr = "liveid=" + videoInfo.getVid() + param + "&vvid="
						+ sessionId + "&full=" + trial + "&p2p=" + p2p + "&sn="
						+ heartBeatCount + "&pt=" + pt / 1000.0f + "&hi=" + hi
						+ "&ctype=" + ctype + "&r=" + r;

				String url = URLContainer.getHlsVVPlayHeart(paramStr, context);
				Logger.d(LogTag.TAG_STATISTIC, "url:" + url);
				StatisticsTask task = new StatisticsTask(url, false, context);
				task.execute();

				heartBeatCount++;
	}

	/**
	 * Sends a live buffering report with the caller's duration and count. It needs mLiveInfo, and
	 * after an encoding failure null is passed to the URL builder.
	 */
	public static void trackUserExperience(Context context,
			VideoUrlInfo videoInfo, float duration, int count) {
		if (context == null || videoInfo == null || videoInfo.mLiveInfo == null) {
			return;
		}

		String uid = MediaPlayerDelegate.mIUserInfo == null ? null : MediaPlayerDelegate.mIUserInfo.getUserID();

				String param = "";

				if (uid != null && !uid.equals("")) {
					param += "&uid=" + uid;
				}

				String sessionId = videoInfo.sid;

				int p2p = 0;

				int ctype = 80;
				String type = "bufferload";

				String vip = videoInfo.mLiveInfo.isVip ? "1" : "0";

				try {
					String page = AnalyticsAgent.getLastPageSource();
					String pageParam = "";
					if (page != null && !page.equals("")) {
						pageParam = "&rpage="
								+ URLEncoder.encode(page, "UTF-8");
					}

					param = "liveid=" + videoInfo.getVid() + param + "&pay="
							+ videoInfo.mLiveInfo.isPaid + pageParam + "&vvid="
							+ sessionId + "&ctype=" + ctype + "&t=" + type
							+ "&s=" + duration + "&c=" + count + "&bps="
							+ videoInfo.bps + "&area="
							+ videoInfo.mLiveInfo.areaCode + "&dma="
							+ videoInfo.mLiveInfo.dmaCode + "&p2p=" + p2p
							+ "&rate=" + 400 + "&pvid=" + "" + "&vip=" + vip;
				} catch (UnsupportedEncodingException e) {
					Logger.e(TAG, e);
					param = null;
				}

				String url = URLContainer.getUserExperience(param);
				Logger.d(LogTag.TAG_STATISTIC, "url:" + url);
				StatisticsTask task = new StatisticsTask(url, false, context);
				task.execute();
	}

	/**
	 * Skips the end report during an explicit quality switch or a language change, so the session
	 * goes on through the reload.
	 */
	public static void onPlayEnd(Context context, VideoUrlInfo videoInfo,
			boolean isFull, String sdkVersion, int testid, int istest) {
		if (Profile.from == 3 || Profile.from == 2) {
			return;
		}

		if (trackChangeVideoQualtiy || mIsChangingLanguage) {
			return;
		}

		forceEnd(context, videoInfo, isFull, sdkVersion, testid, istest);
	}

	private static String getSmoothSwitchDetails() {
		if (mSmoothSwitchDetails != null && !mSmoothSwitchDetails.isEmpty()) {
			return "&smooth_switch_details=" + mSmoothSwitchDetails;
		}
		return "";
	}

	// 1：标清到高清2:标清到超清 3:高清到标清 4：高清到超清 5:超清到标清 6:超清到高清
	private static int getQualityChangeType(int oldVideoFomat, int newVideoFormat) {
		int type = -1;
		// An old value of 3 is treated like 2. For example, old 1 and new 0 give 4, and any
		// unlisted pair gives -1.
		if (oldVideoFomat == 2 || oldVideoFomat == 3) {
			if (newVideoFormat == 1) {
				type = 1;
			} else if (newVideoFormat == 0) {
				type = 2;
			}
		} else if (oldVideoFomat == 1) {
			if (newVideoFormat == 2) {
				type = 3;
			} else if (newVideoFormat == 0) {
				type = 4;
			}
		} else if (oldVideoFomat == 0) {
			if (newVideoFormat == 2) {
				type = 5;
			} else if (newVideoFormat == 1) {
				type = 6;
			}
		}
		return type;
	}

	/**
	 * A smooth switch replaces a pending explicit one by taking back its count, here bucketed by
	 * the old quality. It then starts its own timer with the transition code and no paused time.
	 */
	public static void onSmoothChangeVideoQualityStart(int oldQuality, int newQuality) {

		if (trackChangeVideoQualtiy == true) {
			trackChangeVideoQualtiy = false;
			changeVideoQualityStartTime = 0;

			trackPlayLoading = true;
			if (oldQuality == 2) {
				videoQualityToSDTimes--;
			} else if (oldQuality == 1) {
				videoQualityToHDTimes--;
			} else if (oldQuality == 0) {
				videoQualityToHD2Times--;
			}
		}

		mQulityChangeType = getQualityChangeType(oldQuality, newQuality);
		smoothChangeVideoQualityStartTime = System.nanoTime() / 1000000;
		mSmoothSwitchPauseTime = 0;
		mSmoothSwitchPauseDuration = 0;

	}

	private static void resetSmoothChangeVideoQuality() {
		if (smoothChangeVideoQualityStartTime > 0) {
			smoothChangeVideoQualityStartTime = 0;
			mSmoothSwitchPauseTime = 0;
			mSmoothSwitchPauseDuration = 0;
			mQulityChangeType = -1;
		}
	}

	/**
	 * Appends "milliseconds,success,type", with paused time removed. For example, 4000 ms elapsed,
	 * 1500 ms paused, success and type 4 give "2500.00,1,4". A negative result returns and leaves
	 * the timer running.
	 */
	public static void onSmoothChangeVideoQualityEnd(boolean isSuccess) {
		if (smoothChangeVideoQualityStartTime != 0) {
			long vqEndTime = System.nanoTime() / 1000000;
			long vqBeforeDuration = vqEndTime - smoothChangeVideoQualityStartTime;
			if (mSmoothSwitchPauseDuration > 0) {
				vqBeforeDuration -= mSmoothSwitchPauseDuration;
			}

			if (vqBeforeDuration < 0) {
				return;
			}

			StringBuilder value = new StringBuilder();
			value.append(String.format("%.2f", (float) vqBeforeDuration))
			.append(",").append(isSuccess ? "1" : "0").append(",")
			.append(String.valueOf(mQulityChangeType));
			if (mSmoothSwitchDetails != null
					&& !mSmoothSwitchDetails.isEmpty()) {
				mSmoothSwitchDetails += "|";
			}

			mSmoothSwitchDetails += value.toString();

			smoothChangeVideoQualityStartTime = 0;
			mQulityChangeType = -1;
		}
	}

	/**
	 * Marks a pause only while a smooth switch is pending.
	 */
	private static void onSmoothChangeVideoQualityVideoPause() {
		if (smoothChangeVideoQualityStartTime > 0) {
			mSmoothSwitchPauseTime = System.nanoTime() / 1000000;
		}
	}

	/**
	 * Adds the paused span to the smooth-switch total and clears the mark, so a pause is counted
	 * once.
	 */
	private static void onSmoothChangeVideoQualityVideoStart() {
		if (mSmoothSwitchPauseTime > 0) {
			long pauseEndTime = System.nanoTime() / 1000000;
			long pauseDuration = pauseEndTime - mSmoothSwitchPauseTime;
			if (pauseDuration > 0) {
				mSmoothSwitchPauseDuration += pauseDuration;
			}
			mSmoothSwitchPauseTime = 0;
		}
	}

	/**
	 * beforeGetPlayList is a SystemClock.elapsedRealtime mark. The duration is kept for the
	 * first-frame calculation, and the start wall time is computed back from it.
	 */
	public static void trackGetPlayList(Context context, long beforeGetPlayList,
			String vid) {
		if (beforeGetPlayList > 0) {
			long currentTimeMillis = System.currentTimeMillis();
			mGetPlayListDuration = SystemClock.elapsedRealtime()
					- beforeGetPlayList;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pltype", "getplaylist");
			map.put("st", currentTimeMillis - mGetPlayListDuration + "");
			map.put("et", currentTimeMillis + "");
			map.put("s", mGetPlayListDuration + "");
			if (!TextUtils.isEmpty(vid)) {
				map.put("vid", vid);
			}

			AnalyticsWrapper.trackExtendCustomEvent(context, "请求视频信息",
					"详情页", null, map);
		}
	}

	public static void trackP2PError(String vid, String failP2p) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("vid", vid);
		map.put("failP2p", failP2p + "");
		map.put("p2pVersion", P2pManager.getInstance().getP2PVersion());

		AnalyticsWrapper.trackExtendCustomEvent(
				com.baseproject.utils.Profile.mContext, "播放器未采用p2p", "p2p",
				null, map);
	}

	/**
	 * Reports the time from the mark set in trackValfLoad to now, then clears the mark so it is
	 * reported once.
	 */
	public static void trackAdLoad(Context context, String vid, VideoUrlInfo info) {
		if (MediaPlayerConfiguration.getInstance().trackAd()) {
			if (mGetAdvTime != 0) {
				long currentTimeMillis = System.currentTimeMillis();
				long adLoadTime = SystemClock.elapsedRealtime() - mGetAdvTime;
				mGetAdvTime = 0;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pltype", "adload");
				map.put("st", currentTimeMillis - adLoadTime + "");
				map.put("et", currentTimeMillis + "");
				map.put("s", adLoadTime + "");
				if (!TextUtils.isEmpty(vid)) {
					map.put("vid", vid);
				}
				if (info != null) {
					if (!TextUtils.isEmpty(info.getChannelId())) {
						map.put("ct", info.getChannelId());

					}
					if (!TextUtils.isEmpty(info.getSchannelid())) {
						map.put("cs", info.getSchannelid());

					}
				}

				AnalyticsWrapper.trackExtendCustomEvent(context, "前贴广告加载",
						"详情页", null, map);
			}
		}
	}

	/**
	 * Unlike the reports, hd here is getTrackFormat without the +1.
	 */
	private static void trackVideoLoadTime(Context context, long loadTime, String vid, VideoUrlInfo info) {
		long currentTimeMillis = System.currentTimeMillis();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pltype", "videoload");
		map.put("s", loadTime + "");
		map.put("st", currentTimeMillis - loadTime + "");
		map.put("et", currentTimeMillis + "");
		map.put("hd", getTrackFormat(Profile.getVideoQuality(context)) + "");

		if (!TextUtils.isEmpty(vid)) {
			map.put("vid", vid);
		}
		if (info != null) {
			if (!TextUtils.isEmpty(info.getChannelId())) {
				map.put("ct", info.getChannelId());

			}
			if (!TextUtils.isEmpty(info.getSchannelid())) {
				map.put("cs", info.getSchannelid());

			}
		}

		AnalyticsWrapper.trackExtendCustomEvent(context, "视频加载",
				"详情页", null, map);
	}

	/**
	 * The ad-load mark is set whenever ad tracking is on. The request duration is measured and
	 * reported only when beforeGetAdv is positive.
	 */
	public static void trackValfLoad(Context context, long beforeGetAdv, String vid, VideoUrlInfo info, VideoAdvInfo videoAdvInfo) {
		if (MediaPlayerConfiguration.getInstance().trackAd()) {
			mGetAdvTime = SystemClock.elapsedRealtime();
			if (beforeGetAdv > 0) {
				long currentTimeMillis = System.currentTimeMillis();
				long advLoadTime = SystemClock.elapsedRealtime() - beforeGetAdv;

				mGetAdvDuration = advLoadTime;

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pltype", "valfload");
				map.put("s", advLoadTime + "");
				map.put("st", currentTimeMillis - advLoadTime + "");
				map.put("et", currentTimeMillis + "");
				map.put("hd", getTrackFormat(Profile.getVideoQuality(context)) + "");

				if (info != null) {
					if (!TextUtils.isEmpty(info.getChannelId())) {
						map.put("ct", info.getChannelId());

					}
					if (!TextUtils.isEmpty(info.getSchannelid())) {
						map.put("cs", info.getSchannelid());

					}
				}

				if (!TextUtils.isEmpty(vid)) {
					map.put("vid", vid);
				}

				AnalyticsWrapper.trackExtendCustomEvent(context, "请求前贴广告",
						"详情页", null, map);
			}
		}
	}

	public static void sendHwError() {
		DisposableHttpTask task = new DisposableHttpTask(
				URLContainer.getHwErrorUrl());
		task.setRequestMethod("POST");
		task.start();
	}

	public static void setChangingLanguage(boolean changing) {
		mIsChangingLanguage = changing;
	}
}
