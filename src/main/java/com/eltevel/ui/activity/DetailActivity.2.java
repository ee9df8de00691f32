package com.eltevel.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.widget.Cling;
import com.eltevel.service.chat.ChatManager;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadUtils;
import com.eltevel.service.playhistory.PlayhistoryManagerImp;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.player.apiservice.ICacheInfo;
import com.youku.player.apiservice.ILanguageCode;
import com.youku.player.apiservice.IPayCallBack;
import com.youku.player.apiservice.IStartCacheCallBack;
import com.youku.player.apiservice.IUserInfo;
import com.youku.player.apiservice.IVideoHistoryInfo;
import com.youku.player.base.PlayType;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.goplay.Profile;
import com.youku.player.module.PayInfo;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.URLContainer;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.vo.VideoInfo;

import java.io.File;

public class DetailActivity extends YoukuBasePlayerActivity implements
		DetailModel.Callbacks {
	private static final String TAG = DetailActivity.class.getSimpleName();
	PluginSmall mPluginSmall;
	PluginFullScreenPlay mPluginFullscreen;

	int videoStage;

	private String title;
	public String playlistCode;
	public boolean isFromLocal;
	public boolean isFromKuWo;

	YoukuPlayer mYoukuPlayer;

	private Youku.Type type;
	private String id;
	private String localVideoUrl;
	private boolean isFromLocalVideo;
	private boolean fullscreen;
	private boolean isAutoPlay;
	private String mLanguage;
	private boolean isAllow3GPlay;

	public int point = 0;

	private MediaPlayerDelegate mediaPlayerDelegate;

	private void goPlayVideo() {
		// The RuntimeException is only logged to record the calling stack; it is not thrown.
		Logger.d(TAG, "goPlayVideo", new RuntimeException());
		if (isFromLocal) {
			if (!TextUtils.isEmpty(id)) {
				DownloadManager downloadManager = DownloadManager.getInstance();
				DownloadInfo info = downloadManager.getDownloadInfo(id);
				DownloadUtils.makeM3U8File(info, true);
				disableOrientation();
				if (info == null) {
					Util.showTips("本地视频数据获取失败，请稍后重试");
					finish();
					return;
				}
				String savePath = info.savePath;
				Logger.d("test1", "info.savePath = " + savePath + " point = "
						+ point);
				PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(id);
				builder.setPlayType(PlayType.LOCAL_DOWNLOAD);
				// High-end devices play the m3u8 playlist from the download folder; all others
				// play the single 1.3gp file in the same folder.
				builder.setUrl(savePath
						+ (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp"));
				builder.setTitle(title).setFromYouku(false);
				builder.setWaterMark(info.isShowWatermark);
				builder.setWaterMarkType(info.type);
				if (point != -1) {
					// The local-download point is in seconds and the player takes milliseconds, so
					// 90 becomes 90000; -1 means no resume point, and then no point is set.
					builder.setPoint(point * 1000);
				}
				PlayVideoInfo videoinfo = builder.build();
				mYoukuPlayer.playVideo(videoinfo);
			}
		} else if (this.isFromLocalVideo && !TextUtils.isEmpty(localVideoUrl)) {
			Intent localIntent = this.getIntent();
			if (localIntent != null && localIntent.getExtras() != null) {
				Bundle bundle = localIntent.getExtras();
				String targetPackageName = bundle.getString("cooperateName");
				// A "kuwo" caller passes its URL as the intent data string rather than as
				// localVideoUrl. This path returns early, so the file-existence check below does
				// not run for it.
				if (targetPackageName != null
						&& targetPackageName.equalsIgnoreCase("kuwo")) {
					isFromKuWo = true;
					String dataUrl = localIntent.getDataString();
					disableOrientation();
					PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(
							id);
					builder.setPlayType(PlayType.LOCAL_DOWNLOAD);
					builder.setUrl(dataUrl);
					builder.setTitle(bundle.getString("title"));
					builder.setPoint(point).setFromYouku(false);
					mYoukuPlayer.playVideo(builder.build());
					return;
				}
			}
			Logger.e(TAG, "localvideo---getPoint==" + point + " localVideoUrl = "
					+ localVideoUrl);
			PlayVideoInfo.Builder builder2 = null;
			File videoFile = new File(localVideoUrl);
			// A missing local file shows a tip and closes the activity instead of handing the
			// player a bad path.
			if (!videoFile.exists()) {
				Util.showTips(R.string.tips_account_local_file_not_found);
				finish();
				return;
			} else {
				builder2 = new PlayVideoInfo.Builder(id);
				builder2.setPlayType(PlayType.LOCAL_USER_FILE);
				builder2.setUrl(localVideoUrl);
				builder2.setTitle(title);
				builder2.setPoint(point).setFromYouku(false);
			}
			mYoukuPlayer.playVideo(builder2.build());
		} else {
			if (!TextUtils.isEmpty(id)) {
				// When on mobile data without 3G permission, nothing is played. is3GPause is set
				// and the small plugin shows its 3G tips; on3gStartPlay makes the same check
				// before resuming.
				if (Util.hasInternet() && !Util.isWifi() && !isAllow3GPlay) {
					is3GPause = true;
					Util.showTips(R.string.tips_startplay_3g);
					if (mPluginSmall != null) {
						mPluginSmall.set3GTips();
					}
				} else {
					// With autoplay off, nothing is played. The small plugin is told only when not
					// in fullscreen.
					if (!isAutoPlay) {
						if (mPluginSmall != null && !fullscreen) {
							mPluginSmall.setAutoPlay(false);
						}
					} else if (videoStage > 0) {
						PlayVideoInfo videoInfo = new PlayVideoInfo.Builder(id)
								.setPoint(point).setNoAdv(false)
								.setFromYouku(false).build();
						mYoukuPlayer.playVideo(videoInfo);
					} else {
						if (type == Youku.Type.SHOWID) {
							Logger.d(TAG, "Youku.advertPreStr = "
									+ Youku.advertPreStr
									+ " advertPauseStr = "
									+ Youku.advertPauseStr);
							PlayVideoInfo videoInfo;
							// Ad strings are attached only when the pre-roll or pause string is
							// non-empty. A middle ad string on its own does not trigger this
							// branch.
							if (!TextUtils.isEmpty(Youku.advertPreStr)
									|| !TextUtils.isEmpty(Youku.advertPauseStr)) {
								videoInfo = new PlayVideoInfo.Builder(id)
										.setAdExt(Youku.advertPreStr)
										.setAdMid(Youku.advertMiddleStr)
										.setAdPause(Youku.advertPauseStr)
										.setPassword(null).setCache(false)
										.setPoint(point).setVideoStage(0)
										.setNoAdv(false).setFromYouku(false)
										.setTudouAlbum(true).setTudouQuality(0)
										.setPlaylistCode(null)
										.setFromYouku(false)
										.setPlaylistId(null).setAlbumID(null)
										.setLanguageCode(null).build();
							} else {
								videoInfo = new PlayVideoInfo.Builder(id)
										.setPoint(point).setNoAdv(false)
										.setFromYouku(false).build();
							}
							mYoukuPlayer.playVideo(videoInfo);
						} else {
							PlayVideoInfo videoinfo = null;
							// Without a playlistCode the video plays on its own. With one, it is
							// passed so the player can continue within that playlist.
							if (TextUtils.isEmpty(playlistCode)) {
								if (!TextUtils.isEmpty(Youku.advertPreStr)
										|| !TextUtils
												.isEmpty(Youku.advertPauseStr)) {
									Logger.d(TAG,
											"goPlayVideo().playVideoAdvext.id:"
													+ id + " point = " + point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setPoint(point)
											.setAdExt(Youku.advertPreStr)
											.setAdMid(Youku.advertMiddleStr)
											.setAdPause(Youku.advertPauseStr)
											.setFromYouku(false).build();
								} else {
									Logger.d(TAG,
											"goPlayVideo().playVideo.id:" + id
													+ " point = " + point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setPoint(point).setNoAdv(false)
											.setFromYouku(false).build();
								}
							} else {
								if (!TextUtils.isEmpty(Youku.advertPreStr)
										|| !TextUtils
												.isEmpty(Youku.advertPauseStr)) {
									Logger.d(TAG,
											"goPlayVideo playVideoAdvext point = "
													+ point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setAdExt(Youku.advertPreStr)
											.setAdMid(Youku.advertMiddleStr)
											.setAdPause(Youku.advertPauseStr)
											.setPassword(null).setCache(false)
											.setPoint(point).setVideoStage(0)
											.setNoAdv(false)
											.setFromYouku(false)
											.setTudouAlbum(true)
											.setTudouQuality(0)
											.setPlaylistCode(playlistCode)
											.setPlaylistId(null).setAlbumID(null)
											.setLanguageCode(null)
											.setFromYouku(false).build();
								} else {
									Logger.d(TAG,
											"goPlayVideo playTudouVideo point = "
													+ point);
									videoinfo = new PlayVideoInfo.Builder(id)
											.setPoint(point).setNoAdv(false)
											.setPlaylistCode(playlistCode)
                                            .setFromYouku(false).build();
								}
							}
							mYoukuPlayer.playVideo(videoinfo);
						}
					}
				}
			}
		}
	}

	private Cling initCling(int resId, int stringResId) {
		View clingView = findViewById(resId);
		Cling cling;
		// On the first call the ViewStub is inflated and replaced in the hierarchy. Later calls
		// get the Cling directly only if it is found under the same id. If nothing has that id,
		// null is returned.
		if (clingView instanceof ViewStub) {
			cling = (Cling) ((ViewStub) clingView).inflate();
		} else {
			cling = (Cling) clingView;
		}

		if (cling != null) {
			cling.setVisibility(View.VISIBLE);
		}
		return cling;
	}

	/**
	 * True only when the delegate's current video has playType "local".
	 */
	private boolean isLocalPlay() {
		boolean result = false;
		if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null
				&& "local".equals(mediaPlayerDelegate.videoInfo.playType)) {
			result = true;
		}
		return result;
	}

	private void initPlayer() {
		Logger.d(TAG, "initPlayer 1");
		// These are static fields, so every player in the process uses these hosts from here on.
		URLContainer.TUDOU_DOMAIN = TudouURLContainer.OFFICIAL_PLAY_HOST;
		URLContainer.YOUKU_WIRELESS_DOMAIN = "http://api.mobile.example/openapi-wireless/";
		URLContainer.YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://api.mobile.example/layout/";
		// 视频地址
		URLContainer.YOUKU_DOMAIN = "http://a.play.api.3g.example";
		MediaPlayerDelegate.setIUserInfo(new IUserInfo() {

			@Override
			public String getUserID() {
				return UserBean.getInstance().getUserId();
			}

			@Override
			public String getUserAgent() {
				return Youku.User_Agent;
			}

			@Override
			public boolean isVip() {
				return UserBean.getInstance().isVip;
			}

			@Override
			public String getNumUserID() {
				return UserBean.getInstance().getUserId();
			}

			@Override
			public boolean isLogin() {
				return UserBean.getInstance().isLogin();
			}

			@Override
			public String getCookie() {
				return Youku.COOKIE;
			}
		});
		Logger.d(TAG, "initPlayer 2");
		MediaPlayerDelegate.setIVideoHistoryInfo(new IVideoHistoryInfo() {

			@Override
			public void addReleaseHistory(VideoUrlInfo videoUrlInfo) {
				// Videos with Profile.from equal to 2 and external videos never reach chat
				// progress or play history.
				if (Profile.from != 2
						&& !videoUrlInfo.isExternalVideo) {
					ChatManager.getInstance().setVideoPoint(
							videoUrlInfo.getVid(), videoUrlInfo.getProgress());
					// Database failures are caught and logged so that saving history cannot break
					// the player's release path.
					try {
						if (DetailUtil.isPayVideo(videoUrlInfo)) {
							Logger.d(
									"Youku",
									"addToPlayHistory getProgress = "
											+ videoUrlInfo.getProgress() / 1000
											+ "time ="
											+ videoUrlInfo.mPayInfo.trail.time);
						}
						PlayhistoryManagerImp.getInstance();
						PlayhistoryManagerImp.addToPlayHistory(
										videoUrlInfo.getVid(),
										videoUrlInfo.getProgress() / 1000,
										videoUrlInfo.getTitle(),
										videoUrlInfo.getItem_img_16_9(),
										videoUrlInfo.getShowId(),
										videoUrlInfo.getDurationMills() / 1000,
										videoUrlInfo.getHaveNext(),
										videoUrlInfo.getShow_videoseq(),
										videoUrlInfo.isTrailer(),
										videoUrlInfo.playlistCode);
					} catch (Exception e) {
						Logger.e("Youku", "database error " + e);
					}
				}
			}

			@Override
			public void addIntervalHistory(VideoUrlInfo videoUrlInfo) {
			}

			@Override
			public VideoHistoryInfo getVideoHistoryInfo(String videoId) {
				VideoInfo info = SQLiteManagerTudou
						.getVideoInfoUseID(videoId);
				return toVideoHistoryInfo(info);
			}
		});
		Logger.d(TAG, "initPlayer 3");
		MediaPlayerDelegate.setILanguageCode(new ILanguageCode() {

			@Override
			public String getLanCode() {
				Logger.d(TAG, "getLanCode");
				if (!TextUtils.isEmpty(mLanguage)) {
					// the chosen language is used once, then cleared
					String language = mLanguage;
					mLanguage = null;
					return language;
				} else {
					// With no one-shot choice, the saved "language" preference is used, defaulting
					// to "guoyu".
					String language = Youku.getPreference("language", "guoyu");
					return language;
				}
			}
		});
		Logger.d(TAG, "initPlayer 4");
		MediaPlayerDelegate.setICacheInfo(new ICacheInfo() {

			DownloadManager mDownload = DownloadManager.getInstance();

			@Override
			public VideoCacheInfo getNextDownloadInfo(String vid) {
				return downloadtoCacheInfo(mDownload.getNextDownloadInfo(vid));
			}

			@Override
			public VideoCacheInfo getDownloadInfo(String videoID) {
				return downloadtoCacheInfo(mDownload
						.getDownloadInfo(videoID));
			}

			@Override
			public VideoCacheInfo getDownloadInfo(String showID, int videoSeq) {
				return downloadtoCacheInfo(mDownload.getDownloadInfo(showID,
						videoSeq));
			}

			@Override
			public boolean isDownloadFinished(String vid) {
				return mDownload.isDownloadFinished(vid);
			}

			@Override
			public void makeDownloadInfoFile(VideoCacheInfo videoCacheInfo) {
				DownloadUtils.makeDownloadInfoFile(toDownloadInfo(videoCacheInfo));
			}

			@Override
			public void startCache(String url, String savePath, String format, int point,
					IStartCacheCallBack callBack) {
				
			}

			@Override
			public void startCache(String[] url, String[] savePath, String format, int point,
					IStartCacheCallBack callBack) {

			}

			@Override
			public void afresh() {
				
			}
		});
		Logger.d(TAG, "initPlayer 5");
		MediaPlayerDelegate.mIPayCallBack = new IPayCallBack() {

			@Override
			public void needPay(String vid, PayInfo payInfo) {
				int showPaid = 0;
				String showName = null;
				// The paid count and show name are passed only when the trial type is "cannot";
				// otherwise the plugins receive 0 and null.
				if ("cannot".equals(payInfo.trail.type)) {
					showPaid = payInfo.show_paid;
					showName = payInfo.showname;
				}
				if (mPluginSmall != null) {
					mPluginSmall.onPayVideo(payInfo, showPaid, showName);
				}
				if (mPluginFullscreen != null)
					mPluginFullscreen.onPayVideo(payInfo, showPaid, showName);
			}
		};
	}

	// Stores the screen insets for portrait and landscape, once per device
	private void saveinfo() {
		// The screen data is written only while none is stored yet. The landscape entry swaps
		// width and height.
		if (!DetailUtil.havePortScreen()) {
			Display localDisplay = getWindowManager().getDefaultDisplay();
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localDisplay.getMetrics(localDisplayMetrics);
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int rectLeft = rect.left;
			int rectRight = rect.right;
			int rectBottom = rect.bottom;
			int rectTop = rect.top;
			int height = localDisplayMetrics.heightPixels;
			int width = localDisplayMetrics.widthPixels;
			int SDK_INT = Build.VERSION.SDK_INT;
			// Below API 11 only the top inset is recorded.
			if (SDK_INT < 11) {
				DetailUtil.writePortScreen(0, rectTop, 0, 0, height, width);
				DetailUtil.writeLandScreen(0, rectTop, 0, 0, width, height);
			} else {
				// On API 11 and 12 the bottom inset is the display height minus the visible
				// bottom, so 800 - 752 gives 48.
				if ((SDK_INT == 11) || (SDK_INT == 12)) {
					DetailUtil.writePortScreen(0, rectTop, 0, height
							- rectBottom, height, width);
					DetailUtil.writeLandScreen(0, rectTop, 0, height
							- rectBottom, width, height);
				} else if (SDK_INT > 12 && SDK_INT < 17) {
					// On API 13 to 16, DetailUtil.getRealHeight supplies the height used here in
					// place of heightPixels.
					int realHeight = DetailUtil.getRealHeight(
							Build.VERSION.SDK_INT, localDisplay);
					DetailUtil.writePortScreen(0, rectTop, 0, realHeight
							- rectBottom, realHeight, width);
					DetailUtil.writeLandScreen(0, rectTop, 0, realHeight
							- rectBottom, width, realHeight);
				} else if (SDK_INT > 16) {
					// From API 17, getRealMetrics gives the full panel size, bars included. With a
					// real height of 1920 and a visible bottom of 1794, the bottom inset is 126.
					// Portrait records all four insets; landscape records only top and bottom.
					DisplayMetrics localDisplayMetrics1 = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getRealMetrics(
							localDisplayMetrics1);
					int outpHeight = localDisplayMetrics1.heightPixels;
					int outpWidth = localDisplayMetrics1.widthPixels;
					int tmpTop = rectTop;
					// A visible frame reporting a top of 0 falls back to the stored status bar
					// height when that height is non-zero.
					if (rectTop == 0 && Youku.getstatHeight() != 0)
						tmpTop = Youku.getstatHeight();
					DetailUtil.writePortScreen(rectLeft, tmpTop, outpWidth
							- rectRight, outpHeight - rectBottom, outpHeight,
							outpWidth);
					DetailUtil.writeLandScreen(0, tmpTop, 0, outpHeight
							- rectBottom, outpWidth, outpHeight);
				}
			}
		}
	}

	/**
	 * 判断竖向全屏模式是否是展开的状态
	 */
	private boolean isVerticalFullScreen(){
		boolean isVerticalScreen = false;
		if (mPluginFullscreen != null && mPluginFullscreen.isVerticalScreenShow()) {
			isVerticalScreen = true;
		}
		return isVerticalScreen;
	}
	
	/**
	 * Restarts playback after the 3G prompt. It stops again if mobile data is still not allowed,
	 * and does nothing without a player.
	 */
	private void on3gStartPlay() {
		Logger.d(TAG, "on3gStartPlay");
		if (Util.hasInternet() && !Util.isWifi() && !isAllow3GPlay) {
			is3GPause = true;
			Util.showTips(R.string.tips_startplay_3g);
			return;
		}
		if (mYoukuPlayer == null) {
			return;
		}
		PlayVideoInfo videoinfo;
		// Source priority is the current video's albumID, then its playlistCode, then this
		// activity's playlistCode, then the bare id. The activity's playlistCode is used only when
		// the delegate has a current video.
		if (mediaPlayerDelegate.videoInfo != null && !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.albumID)) { // 剧集
			Logger.d(TAG, "onSeriesItemClick4 albumID "
					+ mediaPlayerDelegate.videoInfo.albumID);
			videoinfo = new PlayVideoInfo.Builder(id)
				.setAlbumID(mediaPlayerDelegate.videoInfo.albumID)
				.setNoAdv(false).setFromYouku(false).build();
		} else if (mediaPlayerDelegate.videoInfo != null
				&& !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.playlistCode)) {
			Logger.d(TAG, "onSeriesItemClick5 playlistCode "
					+ mediaPlayerDelegate.videoInfo.playlistCode);
			videoinfo = new PlayVideoInfo.Builder(id)
					.setPlaylistCode(mediaPlayerDelegate.videoInfo.playlistCode)
                    .setFromYouku(false)
					.setNoAdv(false).build();
		} else if (mediaPlayerDelegate.videoInfo != null
				&& !TextUtils.isEmpty(playlistCode)) {
			videoinfo = new PlayVideoInfo.Builder(id)
					.setPlaylistCode(playlistCode).setNoAdv(false)
					.setFromYouku(false).build();
		} else {
			Logger.d(TAG, "onSeriesItemClick6 id " + id);
			videoinfo = new PlayVideoInfo.Builder(id).setNoAdv(false)
					.setFromYouku(false).build();
		}
		mYoukuPlayer.playVideo(videoinfo);
	}

}
