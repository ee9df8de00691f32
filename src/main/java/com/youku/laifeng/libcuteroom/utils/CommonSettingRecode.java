/*
 * Keeps app-wide settings and counters in the default SharedPreferences behind a lazily created
 * singleton: each getter reads one key with a fixed default, and each setter writes one key and
 * commits it synchronously. One of the getInstance overloads must run first to bind mPrefs, and
 * whichever runs first decides which Context supplies the preferences. The today-count pair tracks
 * how often something is reported per calendar day by storing a day string next to a counter.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.youku.laifeng.libcuteroom.LibAppApplication;

public class CommonSettingRecode {

	/**
	 * Shared by both getInstance overloads; created once and never replaced.
	 */
	private static CommonSettingRecode instance = null;

	private final String RECODE_SETTING_NOTIFY = "setting.notifyrecive";
	
	private final String RECODE_SETTING_3G_VOICE = "setting.3g.voice";
	
	private final String RECODE_ATTENTION_COUNT = "attention.count";
	
	private final String RECODE_SETTING_USERGUIDE = "setting.userguide";
	
	private final String RECODE_LOGINED_USERNAME = "logined.user";
	
	private final String RECODE_LOGIC_FIRST_RUN = "logic.firstrun";
	
	private final String RECODE_LOGIC_RESTAPI_INDEX = "logic.restapi.index";
	
	private final String RECODE_SETTING_PLAY_ANIMATION = "setting.playanimation";
	
	private final String RECODE_REPORT_ACTIVITYRESUME = "report.activityresume";
	
	private final String RECODE_REPORT_ACTIVITYRESUME_TIMES = "report.activityresumetimes";
	
	/**
	 * Set only inside getInstance, right after the instance is created; every accessor below
	 * dereferences it.
	 */
	public SharedPreferences mPrefs;
	
	/**
	 * Double-checked creation using the application context from LibAppApplication; once the
	 * instance exists, later calls just return it.
	 */
	public static CommonSettingRecode getInstance() {
		if(instance == null) {
			synchronized (CommonSettingRecode.class) {
				if(instance == null) {
					instance = new CommonSettingRecode();
					instance.mPrefs = PreferenceManager.getDefaultSharedPreferences(LibAppApplication.getInstance().getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * Same as the no-argument form but takes the preferences from the given context; if the
	 * instance already exists, the argument is ignored.
	 */
	public static CommonSettingRecode getInstance(Context context) {
		if(instance == null) {
			synchronized (CommonSettingRecode.class) {
				if(instance == null) {
					instance = new CommonSettingRecode();
					instance.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取是否首次启动应用程序
	 * 
	 * @return
	 */
	public boolean isFirstRun() {
		// Defaults to true, so it stays true until setRunnedMark stores false.
		return mPrefs.getBoolean(RECODE_LOGIC_FIRST_RUN, true);
	}
	
	/**
	 * 设置已经运行过的标记
	 */
	public void setRunnedMark() {
		Editor editor = mPrefs.edit();
		editor.putBoolean(RECODE_LOGIC_FIRST_RUN, false);
		editor.commit();
	}
	
	/**
	 * 判断用户是否已经看过了用户引导页面，如果为false，表示没有看过
	 * 
	 * @return
	 */
	public boolean isUserGuideOvered() {
		return mPrefs.getBoolean(RECODE_SETTING_USERGUIDE, false);
	}
	
	/**
	 * 设置已经查看过引导页面
	 */
	public void setUserGuideOvered() {
		Editor editor = mPrefs.edit();
		editor.putBoolean(RECODE_SETTING_USERGUIDE, true);
		editor.commit();
	}
	
	/**
	 * 获取RESTAPI用的索引
	 * 
	 * @return
	 */
	public int getRestApiIndex() {
		// Returns 100 when no index has been saved yet.
		return mPrefs.getInt(RECODE_LOGIC_RESTAPI_INDEX, 100);
	}
	
	/**
	 * 设置RESTAPI用的索引
	 */
	public void setRestApiIndex(int index) {
		Editor editor = mPrefs.edit();
		editor.putInt(RECODE_LOGIC_RESTAPI_INDEX, index);
		editor.commit();
	}
	

	/**
	 * 获取当前用户已经关注主播的数目
	 * @return
	 */
	public int getAttentionCount() {
		return mPrefs.getInt(RECODE_ATTENTION_COUNT, 0);
	}
	
	/**
	 * 设置当前用户已经关注主播的数目
	 */
	public void setAttentionCount(int count) {
		Editor editor = mPrefs.edit();
		editor.putInt(RECODE_ATTENTION_COUNT, count);
		editor.commit();
	}
	
	/**
	 * 判断Notify是否开启
	 * 
	 * @return
	 */
	public boolean isOpenNotify() {
		// Notifications count as on until setOpenNotify(false) is stored.
		return mPrefs.getBoolean(RECODE_SETTING_NOTIFY, true);
	}
	
	/**
	 * 设置Notify是否开启
	 * @param isopen
	 */
	public void setOpenNotify(boolean isopen) {
		Editor editor = mPrefs.edit();
		editor.putBoolean(RECODE_SETTING_NOTIFY, isopen);
		editor.commit();
	}
	
	/**
	 * 设置是否播放动画
	 * @param isopen
	 */
	public void setPlayAnimation(boolean isopen) {
		Editor editor = mPrefs.edit();
		editor.putBoolean(RECODE_SETTING_PLAY_ANIMATION, isopen);
		editor.commit();
	}
	
	/**
	 * 判断是否播放动画
	 * 
	 * @return
	 */
	public boolean isPlayAnimation() {
		return mPrefs.getBoolean(RECODE_SETTING_PLAY_ANIMATION, true);
	}
	
	/**
	 * 判断3G环境下声音是否播放，固定返回false
	 * 
	 * @return
	 */
	public boolean is3gVoice() {
		return false;
	}
	
	/**
	 * 设置3G环境下声音播放与否
	 * @param isopen
	 */
	public void set3gVoice(boolean isopen) {
		Editor editor = mPrefs.edit();
		editor.putBoolean(RECODE_SETTING_3G_VOICE, isopen);
		editor.commit();
	}
	
	public String getLoginedUser() {
		// Yields the empty string when no user has been saved.
		return mPrefs.getString(RECODE_LOGINED_USERNAME, "");
	}
	
	public void setLoginedUser(String user) {
		Editor editor = mPrefs.edit();
		editor.putString(RECODE_LOGINED_USERNAME, user);
		editor.commit();
	}
	
	/** 当天日期记录 */
	public int getTodayUpdateCount() {
		// Returns 0 unless the stored day equals today, and otherwise the stored count plus one;
		// e.g. after the first addTodayUpdateCount of a day stores count 0, this returns 1, and
		// after a second add it returns 2.
		int count = 0;
		Time time = new Time();
		time.setToNow();
		// The key is the year, the zero-based month and the day of month joined as plain decimal
		// text with no separators.
		String day = time.year + "" + time.month + ""
						+ time.monthDay;
		String olddata = mPrefs.getString(RECODE_REPORT_ACTIVITYRESUME, "");
		if (day.equals(olddata)) {
			count = mPrefs.getInt(RECODE_REPORT_ACTIVITYRESUME_TIMES, 0) + 1;
		}
		return count;
	}
	
	/** 当天日期记录 */
	public void addTodayUpdateCount() {
		Time time = new Time();
		time.setToNow();
		String day = time.year + "" + time.month + ""
						+ time.monthDay;
		String olddata = mPrefs.getString(RECODE_REPORT_ACTIVITYRESUME, "");
		// Same day: bump the stored counter by one.
		if (day.equals(olddata)) {
			int count = mPrefs.getInt(RECODE_REPORT_ACTIVITYRESUME_TIMES, 0);
			Editor editor = mPrefs.edit();
			editor.putInt(RECODE_REPORT_ACTIVITYRESUME_TIMES, (count + 1));
			editor.commit();
		} else {
			// New day, or nothing stored yet: record today and reset the counter to 0, in two
			// separate commits.
			Editor editor = mPrefs.edit();
			editor.putString(RECODE_REPORT_ACTIVITYRESUME, day);
			editor.commit();
			Editor editor2 = mPrefs.edit();
			editor2.putInt(RECODE_REPORT_ACTIVITYRESUME_TIMES, 0);
			editor2.commit();
		}
	}
}
