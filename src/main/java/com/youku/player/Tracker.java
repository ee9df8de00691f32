/*
 * Static entry points for recording analytics events and page views, sorted by page category and
 * labelled as button, thumbnail or drag. Each page-specific helper passes its category to
 * trackBtnClick or trackDrag, which adds a label and calls trackEvent. trackEvent then adds the
 * fixed value TRACKER_VALUE before reaching the private four-argument form. That form and
 * trackPageView act only when isTrackerReady returns true. The session methods have empty bodies.
 */
package com.youku.player;

import android.content.Context;

import com.youku.player.goplay.Profile;

public class Tracker {
	
	public static String ANALYTICS_ID = "";
	/**
	 * Value attached to every event that goes through the public three-argument trackEvent.
	 */
	private static final int TRACKER_VALUE = 1;

	/**
	 * Gate checked by both trackEvent and trackPageView; it returns false, so neither of them does
	 * any work.
	 */
	private static boolean isTrackerReady() {
		return false;
	}

	// 页面分类
	public static final String CATEGORY_HOME                         = "首页";
	public static final String CATEGORY_DETAIL                       = "详情";
	public static final String CATEGORY_PLAYER                       = "播放器";
	public static final String CATEGORY_PLAY_HISTORY                 = "播放历史";
	public static final String CATEGORY_CHANNEL                      = "频道";
	public static final String CATEGORY_UPLOAD                       = "上传";

	// 点击&拖动
	public static final String CATEGORY_CLICKS                       = "点击";
	public static final String CATEGORY_DRAGS                        = "拖动";

	// 标签
	public static final String LABEL_BUTTON                          = "按钮";
	public static final String LABEL_THUMBNAIL                       = "缩略图";
	public static final String LABEL_DRAG                            = "拖动";

	// 事件
	public static final String CATEGORY_PLAY_LANGUAGE                = "语言";
	/**
	 * These event names are used as action strings; CATEGORY_ALWAYS_COUTINUE_PLAY gets an on or
	 * off suffix appended.
	 */
	public static final String CATEGORY_PLAY_SKIP_HEAD_AND_TAIL      = "跳片头片尾";
	public static final String CATEGORY_ALWAYS_COUTINUE_PLAY         = "始终连播";

	public static void startNewSession(Context context) {
	}

	public static void stopSession() {
	}

	/**
	 * 单击按钮事件
	 */
	public static void trackBtnClick(String category, String action) {
		// Every button-click helper ends up here, which tags the event with LABEL_BUTTON.
		trackEvent(category, action, LABEL_BUTTON);
	}

	/**
	 * 详情-单击按钮事件
	 */
	public static void trackDetailBtn(String action) {
		trackBtnClick(CATEGORY_DETAIL, action);
	}

	/**
	 * 首页-单击按钮事件
	 */
	public static void trackHomeBtn(String action) {
		trackBtnClick(CATEGORY_HOME, action);
	}

	/**
	 * 上传-单击按钮事件
	 */
	public static void trackUploadBtn(String action) {
		trackBtnClick(CATEGORY_UPLOAD, action);
	}

	/**
	 * 播放器-单击按钮事件
	 */
	public static void trackPlayerBtn(String action) {
		trackBtnClick(CATEGORY_PLAYER, action);
	}

	/**
	 * 播放器-拖动事件
	 */
	public static void trackPlayerDrag(String action) {
		trackDrag(CATEGORY_PLAYER, action);
	}

	/**
	 * 拖动事件
	 */
	public static void trackDrag(String category, String action) {
		trackEvent(category, action, LABEL_DRAG);
	}

	/**
	 * 播放历史-单击按钮事件
	 */
	public static void trackPlayHistoryBtn(String action) {
		trackBtnClick(CATEGORY_PLAY_HISTORY, action);
	}

	/**
	 * 缩略图单击事件
	 */
	public static void trackThumbnailClick(String category, String action) {
		trackEvent(category, action, LABEL_THUMBNAIL);
	}

	/**
	 * 播放页-按钮-语言
	 */
	public static void trackPlayLanguageBtn() {
		trackBtnClick(CATEGORY_PLAYER, CATEGORY_PLAY_LANGUAGE);
	}

	/**
	 * 播放页-按钮-跳片头片尾
	 */
	public static void trackPlaySkipHeadAndTailBtn() {
		// The setting is read at call time, so the action records the state in effect at that
		// moment: on records the open action and off records the close action.
		if (Profile.isSkipHeadAndTail()) {
			trackBtnClick(CATEGORY_PLAYER, "跳过片头片尾打开");
		} else {
			trackBtnClick(CATEGORY_PLAYER, "跳过片头片尾关闭");
		}
	}

	/**
	 * 播放页-按钮-始终连播
	 */
	public static void trackAlwaysCoutinuePlayBtn(Context context) {
		// Only play mode 1 counts as on; any other value, for example 0, records the off action.
		if (Profile.getPlayMode(context) == 1) {
			trackBtnClick(CATEGORY_PLAYER, CATEGORY_ALWAYS_COUTINUE_PLAY + "打开");
		} else {
			trackBtnClick(CATEGORY_PLAYER, CATEGORY_ALWAYS_COUTINUE_PLAY + "关闭");
		}
	}

	/**
	 * 普通事件
	 */
	public static void trackEvent(String category, String action, String label) {
		trackEvent(category, action, label, TRACKER_VALUE);
	}

	/**
	 * 普通事件
	 */
	private static void trackEvent(final String category, final String action,final String label, final int value) {
		// When the gate passes, a new thread is started for each event; its run does nothing
		// beyond Thread.run.
		if (isTrackerReady()) {
			new Thread() {

				@Override
				public void run() {
					super.run();
				}
				
			}.start();
		}
	}

	/**
	 * 页面浏览
	 */
	public static void trackPageView(final String pageName) {
		// Same gate as trackEvent; the guarded block is empty, so pageName is not used.
		if (isTrackerReady()) {
		}
	}

}
