package com.youku.player.plugin;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.youku.analytics.AnalyticsAgent;
import com.youku.config.ServerSetting;
import com.youku.player.Track;
import com.youku.player.apiservice.ICacheInfo;
import com.youku.player.apiservice.ILanguageCode;
import com.youku.player.apiservice.IPayCallBack;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.apiservice.IUserInfo;
import com.youku.player.apiservice.IVideoHistoryInfo;
import com.youku.player.base.PlayType;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.goplay.AdvInfo;
import com.youku.player.goplay.GoplayException;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.util.URLContainer;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnLoadingStatusListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plays one video at a time: finds its play address (a finished download, a local file, or the
 * play address service), resumes it at the history point, drives the media engine and tells the
 * plugins each step. On release the play point goes into the history.
 */
public class MediaPlayerDelegate {
	public static IUserInfo mIUserInfo;
	public static IVideoHistoryInfo mIVideoHistoryInfo;
	public static ILanguageCode mILanguageCode;
	public static ICacheInfo mICacheInfo;
	public static IPayCallBack mIPayCallBack;

	public static void setIUserInfo(IUserInfo userInfo) {
		mIUserInfo = userInfo;
	}

	public static void setIVideoHistoryInfo(IVideoHistoryInfo historyInfo) {
		mIVideoHistoryInfo = historyInfo;
	}

	public static void setILanguageCode(ILanguageCode languageCode) {
		mILanguageCode = languageCode;
	}

	public static void setICacheInfo(ICacheInfo cacheInfo) {
		mICacheInfo = cacheInfo;
	}

	/** Told before a play starts and when the engine is prepared. */
	public interface Callback {
		int playVideo();

		int preparedMediaPlayer();
	}

	public VideoUrlInfo videoInfo;
	public PluginManager pluginManager = new PluginManager();
	public MediaPlayerProxy mediaPlayer;
	public String nowVid;
	public boolean isFullScreen;
	public boolean isADShowing;
	public boolean isStartPlay;
	/** The video started (a live once start() plays it); unlike isStartPlay, which pages clear, only onVVEnd (or a release) ends it. */
	private boolean mStarted;
	public boolean isComplete;
	public boolean isPause;
	public boolean isLoading;
	public boolean isReleased = true;
	public boolean onChangeOrient;
	public int currentOriention = Orientation.VERTICAL;

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SurfaceHolder mHolder;
	private Callback mCallback;
	private boolean mOrientionDisable;
	private String mUserId, mUserName, mUserImg;
	private int mSeekOnPrepared;
	private int mRequest;
	private PlayVideoInfo mPlayVideoInfo;
	private final Runnable mPositionTicker = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && isPlaying()) {
				int position = getCurrentPosition();
				if (videoInfo != null) videoInfo.setProgress(position);
				pluginManager.onCurrentPositionChange(position);
			}
			if (mediaPlayer != null) mHandler.postDelayed(this, 1000);
		}
	};

	public MediaPlayerDelegate(Activity activity) {
		mActivity = activity;
	}

	public void setDisplay(SurfaceHolder holder) {
		mHolder = holder;
		if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
	}

	public void setMediaPlayCallback(Callback callback) {
		mCallback = callback;
	}

	public void setAccountAndImgUrl(String userId, String userName, String userImg) {
		mUserId = userId;
		mUserName = userName;
		mUserImg = userImg;
	}

	public void setFirstUnloaded() {
		if (videoInfo != null) videoInfo.isFirstLoaded = false;
	}

	public void setOrientionDisable() {
		mOrientionDisable = true;
	}

	public void setOrientionDisable(boolean disable) {
		mOrientionDisable = disable;
	}

	/** Plays a video: a local file at once, an online one once its play address is had. */
	public void playVideo(final PlayVideoInfo info) {
		if (info == null) return;
		release(true);
		// The plugins drop the last video's bar and play state, so the new one starts from its own point.
		pluginManager.onVideoChange();
		nowVid = info.vid;
		isComplete = false;
		isReleased = false;
		if (mCallback != null) mCallback.playVideo();
		mPlayVideoInfo = info;
		// A new play starts a new statistics session.
		Track.clear();
		Track.playRequest(mActivity, info.vid, info.isLocal() ? "local" : "net", false);
		if (info.isLocal() && !TextUtils.isEmpty(info.url)) {
			VideoUrlInfo local = new VideoUrlInfo();
			local.vid = info.vid;
			local.title = info.title;
			local.playType = "local";
			local.isLocalWaterMark = info.waterMark;
			local.isExternalVideo = info.playType == PlayType.LOCAL_USER_FILE;
			local.setUrl(info.url);
			local.setCached(true);
			local.setProgress(info.point);
			startWith(local);
			return;
		}
		VideoCacheInfo cached = mICacheInfo == null || TextUtils.isEmpty(info.vid) ? null
				: mICacheInfo.getDownloadInfo(info.vid);
		if (cached != null && mICacheInfo.isDownloadFinished(info.vid) && !TextUtils.isEmpty(cached.savePath)) {
			VideoUrlInfo local = new VideoUrlInfo();
			local.vid = info.vid;
			local.title = cached.title;
			local.playType = "local";
			local.setUrl(cached.savePath + "/youku.m3u8");
			local.setCached(true);
			local.setProgress(info.point > 0 ? info.point : cached.playTime * 1000);
			startWith(local);
			return;
		}
		pluginManager.onVideoInfoGetting();
		final int request = ++mRequest;
		new Thread("play-address") {
			@Override
			public void run() {
				VideoUrlInfo got = null;
				GoplayException error = null;
				AdvInfo preroll = null;
				try {
					got = requestPlayAddress(info);
					preroll = requestAd("7", info.vid);
				} catch (GoplayException e) {
					error = e;
				} catch (Exception e) {
					error = null;
				}
				final VideoUrlInfo result = got;
				final GoplayException failure = error;
				final AdvInfo ad = preroll;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request != mRequest) return;
						if (result != null) {
							videoInfo = result;
							nowVid = result.vid;
							pluginManager.onVideoInfoGetted();
							if (ad != null && mActivity instanceof YoukuBasePlayerActivity) {
								isADShowing = true;
								((YoukuBasePlayerActivity) mActivity).showImageAd(ad);
							}
							startWith(result);
						} else if (failure != null) {
							pluginManager.onPlayNoRightVideo(failure);
						} else {
							pluginManager.onVideoInfoGetFail(true);
						}
					}
				});
			}
		}.start();
	}

	private static String read(String url, String userAgent) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		c.disconnect();
		return out.toString("UTF-8");
	}

	/** Asks the play address service for a video; the answer's "data" holds its streams. */
	VideoUrlInfo requestPlayAddress(PlayVideoInfo info) throws Exception {
		StringBuilder url = new StringBuilder(URLContainer.YOUKU_DOMAIN).append("/common/v3/play?vid=")
				.append(URLEncoder.encode(info.vid, "UTF-8"));
		// An album id plays its episode at the stage.
		if (info.videoStage > 0) url.append("&stage=").append(info.videoStage);
		String lang = info.languageCode != null ? info.languageCode
				: mILanguageCode != null ? mILanguageCode.getLanCode() : null;
		if (lang != null) url.append("&lang=").append(URLEncoder.encode(lang, "UTF-8"));
		if (mIUserInfo != null && mIUserInfo.isLogin() && mIUserInfo.getUserID() != null) {
			url.append("&uid=").append(URLEncoder.encode(mIUserInfo.getUserID(), "UTF-8"));
		}
		if (info.password != null) url.append("&password=").append(URLEncoder.encode(info.password, "UTF-8"));
		JSONObject o = new JSONObject(read(ServerSetting.url(url.toString()),
				mIUserInfo == null ? null : mIUserInfo.getUserAgent()));
		JSONObject e = o.optJSONObject("error");
		if (e != null) throw new GoplayException(e.optInt("code"), e.optString("note"));
		VideoUrlInfo v = VideoUrlInfo.parse(info.vid, o.getJSONObject("data"));
		v.albumID = info.albumID;
		v.playlistCode = info.playlistCode;
		v.playlistId = info.playlistId;
		if (v.mPayInfo != null && TextUtils.isEmpty(v.getUrl()) && mIPayCallBack != null) {
			final VideoUrlInfo pay = v;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mIPayCallBack.needPay(pay.vid, pay.mPayInfo);
				}
			});
		}
		int point = info.point;
		if (point <= 0 && mIVideoHistoryInfo != null) {
			VideoHistoryInfo h = mIVideoHistoryInfo.getVideoHistoryInfo(info.vid);
			if (h != null && h.playTime > 0) point = h.playTime * 1000;
		}
		v.setProgress(point);
		return v;
	}

	/** The ad server's first ad for a slot (7 before the video, 10 on pause), or null when it has none. */
	public static AdvInfo requestAd(String slot, String vid) {
		try {
			JSONArray val = new JSONObject(read(ServerSetting.url(com.youku.http.URLContainer.TUDOU_AD_DOMAIN + "/adv/native?p=" + slot
					+ "&vid=" + URLEncoder.encode(vid == null ? "" : vid, "UTF-8")), null)).optJSONArray("VAL");
			JSONObject o = val == null ? null : val.optJSONObject(0);
			if (o == null) return null;
			AdvInfo ad = new AdvInfo();
			ad.VT = o.optInt("VT");
			ad.AL = o.optInt("AL");
			ad.RS = o.optString("RS", null);
			ad.CU = o.optString("CU", null);
			JSONArray sus = o.optJSONArray("SUS");
			for (int i = 0; sus != null && i < sus.length(); i++) ad.SUS.add(sus.optJSONObject(i).optString("U"));
			return ad;
		} catch (Exception e) {
			return null;
		}
	}

	private void startWith(VideoUrlInfo info) {
		videoInfo = info;
		nowVid = info.vid;
		if (TextUtils.isEmpty(info.getUrl())) {
			pluginManager.onVideoInfoGetFail(false);
			return;
		}
		mSeekOnPrepared = info.getProgress();
		mediaPlayer = new MediaPlayerProxy();
		isLoading = true;
		pluginManager.onLoading();
		mediaPlayer.setOnLodingStatusListener(new OnLoadingStatusListener() {
			@Override
			public void onStartLoading() {
				isLoading = true;
				pluginManager.onLoading();
			}

			@Override
			public void onEndLoading() {
				isLoading = false;
				pluginManager.onLoaded();
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isLoading = false;
				if (videoInfo != null && videoInfo.getDurationMills() <= 0) videoInfo.setDurationMills(mp.getDuration());
				pluginManager.onPrepared();
				if (mCallback != null) mCallback.preparedMediaPlayer();
				if (mSeekOnPrepared > 0) mp.seekTo(mSeekOnPrepared);
				isStartPlay = true;
				mStarted = videoInfo.mLiveInfo == null; // a live starts, and sends its begin, in start()
				if (!isADShowing && playsByItself()) start();
				pluginManager.onLoaded();
				pluginManager.onRealVideoStart();
				if (videoInfo.mLiveInfo == null) Track.onPlayStart(mActivity, videoInfo, isFullScreen, "", 0, 0, mPlayVideoInfo);
				mHandler.post(mPositionTicker);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onComplete();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return pluginManager.onError(what, extra);
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				pluginManager.onBufferingUpdate(percent);
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				pluginManager.onSeekComplete();
			}
		});
		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				pluginManager.onVideoSizeChanged(width, height);
			}
		});
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (mHolder != null) mediaPlayer.setDisplay(mHolder);
			mediaPlayer.setDataSource(info.getUrl());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			pluginManager.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Plays a live stream (HLS) by its id. */
	public void playHLS(String liveId) {
		playVideo(new PlayVideoInfo.Builder(liveId).build());
	}

	public void start() {
		if (mediaPlayer == null) return;
		if (isStartPlay && !mStarted && videoInfo != null && videoInfo.mLiveInfo != null) { // a live's begin, once, as it first plays
			mStarted = true;
			Track.onPlayHlsStart(mActivity, videoInfo.vid, mIUserInfo == null ? null : mIUserInfo.getUserID(),
					videoInfo.mLiveInfo.isPaid ? 1 : 0, videoInfo.sid, videoInfo.bps, 0, 0, 0, videoInfo.oip, 0, "",
					videoInfo.token, videoInfo.mLiveInfo.isVip, isFullScreen, "", 0, 0);
		}
		mediaPlayer.start();
		if (isPause) Track.play(true, mActivity);
		isPause = false;
		pluginManager.onStart();
	}

	/** The pre-roll is over: play starts, or starts once the video is prepared. */
	public void startPlayAfterImageAD() {
		isADShowing = false;
		if (isStartPlay && playsByItself()) start();
	}

	/** A live plays by itself only when it is on with autoplay; else its plugin's play button starts it, or nothing. */
	private boolean playsByItself() {
		return videoInfo == null || videoInfo.mLiveInfo == null || videoInfo.mLiveInfo.status == 1 && videoInfo.mLiveInfo.autoplay != 0;
	}

	public void pause() {
		if (mediaPlayer == null) return;
		if (mediaPlayer.isPlaying()) mediaPlayer.pause();
		Track.pause();
		AnalyticsAgent.playPause(mActivity, nowVid, mIUserInfo == null ? null : mIUserInfo.getUserID());
		isPause = true;
		pluginManager.onPause();
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public int getCurrentPosition() {
		try {
			return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public void seekTo(int position) {
		if (mediaPlayer != null) mediaPlayer.seekTo(position);
		if (videoInfo != null) videoInfo.setProgress(position);
	}

	public void seekToHistory() {
		if (videoInfo != null && videoInfo.getProgress() > 0) seekTo(videoInfo.getProgress());
	}

	public boolean isADShowing() {
		return isADShowing;
	}

	public boolean isAdvShowFinished() {
		return !isADShowing;
	}

	/** Releases the player; a release for a change of video stops the request under way too. */
	public void release(boolean changeVideo) {
		if (changeVideo) mRequest++;
		release();
	}

	/** Stops the engine and puts the play point into the history. */
	public void release() {
		mHandler.removeCallbacks(mPositionTicker);
		onVVEnd();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPause = false;
		isADShowing = false;
		isReleased = true;
	}

	public void onComplete() {
		isComplete = true;
		if (videoInfo != null) videoInfo.setProgress(0);
		pluginManager.onCompletion();
	}

	/** The end of a play (a video view): its point goes into the history and its statistics end here, once. */
	public void onVVEnd() {
		// Only a video that really started goes into the history.
		if (mStarted && videoInfo != null) {
			int position = getCurrentPosition();
			// An ended video's point stays at its start (onComplete), so that it plays again from there.
			if (position > 0 && !isComplete) videoInfo.setProgress(position);
			if (mIVideoHistoryInfo != null) mIVideoHistoryInfo.addReleaseHistory(videoInfo);
			Track.onPlayEnd(mActivity, videoInfo, isFullScreen, "", 0, 0);
		}
		isStartPlay = mStarted = false;
	}

	public void onEnd() {
		release();
	}

	public void playCompleteGoSmall() {
		isFullScreen = false;
		// Back to the small player as the fullscreen back does: its plugin, portrait.
		if (mActivity instanceof YoukuBasePlayerActivity) ((YoukuBasePlayerActivity) mActivity).goSmall();
	}

	public void resetAndReleaseDanmakuInfo() {
		if (mActivity instanceof IPlayerUiControl) ((IPlayerUiControl) mActivity).getDanmakuManager().resetAndReleaseDanmakuInfo();
	}

	public void finishActivity() {
		if (mActivity != null) mActivity.finish();
	}
}
