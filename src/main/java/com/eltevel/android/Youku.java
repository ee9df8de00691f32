package com.eltevel.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baseproject.image.ImageLoaderManager;
import com.baseproject.utils.UIUtils;
import com.eltevel.service.chat.ListenClipboardService;
import com.eltevel.service.chat.TudouActivityLifecycleCallbacks;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.player.util.PlayerPreference;
import com.youku.pushsdk.control.PushManager;
import com.youku.service.YoukuService;
import com.youku.service.device.IDevice;
import com.youku.vo.Initial;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.TudouSwitchesBean;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.List;

/**
 * The application: holds the context, the preferences, the network state and the flags that the
 * screens share.
 */
public class Youku extends Application {

	/** What an id passed to the detail page names. */
	public enum Type {
		VIDEOID, SHOWID
	}

	/** The kind of a detail page, from its detail.type. */
	public enum VideoType {
		ALBUM, PLAYLIST, UGC;

		public static VideoType create(NewVideoDetail detail) {
			if (detail == null || detail.detail == null || TextUtils.isEmpty(detail.detail.type)) {
				return null;
			}
			String type = detail.detail.type;
			if ("album".equals(type)) {
				return ALBUM;
			} else if ("playlist".equals(type)) {
				return PLAYLIST;
			} else if ("ugc".equals(type) || "video".equals(type)) {
				return UGC;
			}
			return null;
		}
	}

	public enum FromType {
		Youku, Tudou
	}

	public enum NetState {
		NONE, WiFi, ThreeG
	}

	public static Context context;
	public static int flags;
	public static String versionName = "";
	public static String appName = "";
	public static String User_Agent = "";
	public static String COOKIE = null;
	public static String GUID = "";
	public static String userName = "";
	public static final String NO_WLAN_UPLOAD_FLG = "no_wlan_upload_flg";
	public static String URLCacheDataPath;
	public static String DIRECTORY_PICTURES;

	public static Initial mInitial;
	public static TudouSwitchesBean ALL_SWITCHES;
	public static String advertPreStr;
	public static String advertPauseStr;
	public static String advertMiddleStr;

	public static boolean isHighEnd = true;
	public static boolean isPad = false;
	public static int video_quality = 1;
	public static boolean sPageStillExist = false;
	public static boolean isSinaLogined = false;
	public static boolean isQQLogined = false;
	public static boolean isGame_Show = false;
	public static boolean IS_NEED_TO_UPDATE = false;
	public static boolean openStatusBar = false;
	public static int statusBarHeight = 0;
	public static boolean isShowNetWorkChange = false;
	public static boolean isParse = false;

	public static NetState mCurrentNetState = NetState.NONE;
	public static NetState mHistoryNetState = NetState.NONE;

	private static final String CHAT_PREFERENCES = "chat";
	private static BroadcastReceiver netReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		flags = getApplicationInfo().flags;
		appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			versionName = "";
		}
		com.youku.config.Profile.VER = versionName;
		User_Agent = appName + ";" + versionName + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
		COOKIE = getPreference("COOKIE");
		GUID = getPreference("guid");
		userName = getPreference("userName");
		isPad = UIUtils.isTablet(this);
		File cacheDir = new File(getCacheDir(), "urlcache");
		cacheDir.mkdirs();
		URLCacheDataPath = cacheDir.getPath();
		DIRECTORY_PICTURES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(id);
		}
		mCurrentNetState = getCurrentNetState();
		mHistoryNetState = mCurrentNetState;
		com.baseproject.utils.Profile.initProfile("app", User_Agent, context);
		ImageLoaderManager.getInstance();
		YoukuService.getService(IDevice.class).init();
		PlayerPreference.init(this);
		RongIM.init(this);
		com.eltevel.android.chat.ChatManager.getInstance().init();
		com.eltevel.service.chat.ChatManager.getInstance(this);
		registerActivityLifecycleCallbacks(new TudouActivityLifecycleCallbacks());
		PushManager.startWork(this);
		loadInitialAndSwitches();
	}

	/**
	 * Fetches the start's data (mInitial) and the feature switches (ALL_SWITCHES) from the
	 * platform; with watch-and-chat on, the clipboard is watched for shared chat invites.
	 */
	private static void loadInitialAndSwitches() {
		IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
		request.request(new HttpIntent(TudouURLContainer.getInitialUrl()), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				try {
					mInitial = JSON.parseObject(manager.getDataString(), Initial.class);
				} catch (JSONException e) {
					Logger.e("Youku", "initial data unreadable", e);
				}
			}

			@Override
			public void onFailed(String message) {
			}
		});
		YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(TudouURLContainer.getSwitchesUrl()),
				new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				try {
					ALL_SWITCHES = JSON.parseObject(manager.getDataString(), TudouSwitchesBean.class);
				} catch (JSONException e) {
					Logger.e("Youku", "switches unreadable", e);
				}
				if (ALL_SWITCHES != null && ALL_SWITCHES.getWatchAndChat()) {
					ListenClipboardService.start(context);
				}
			}

			@Override
			public void onFailed(String message) {
			}
		});
	}

	/** The app's image loader, for a screen. */
	public ImageLoader getImageWorker(Activity activity) {
		return ImageLoaderManager.getInstance();
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void savePreference(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static void savePreference(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static void savePreference(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static void savePreference(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	/** Saves at once (commit), for values that another process reads. */
	public static void saveCPreference(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void saveCPreference(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static String getPreference(String key) {
		return getPreference(key, "");
	}

	public static String getPreference(String key, String def) {
		return getPreferences().getString(key, def);
	}

	public static boolean getPreferenceBoolean(String key) {
		return getPreferenceBoolean(key, false);
	}

	public static boolean getPreferenceBoolean(String key, boolean def) {
		return getPreferences().getBoolean(key, def);
	}

	public static int getPreferenceInt(String key) {
		return getPreferenceInt(key, 0);
	}

	public static int getPreferenceInt(String key, int def) {
		return getPreferences().getInt(key, def);
	}

	public static long getPreferenceLong(String key) {
		return getPreferenceLong(key, 0L);
	}

	public static long getPreferenceLong(String key, long def) {
		return getPreferences().getLong(key, def);
	}

	public static String getChatPreferences(String key, String def) {
		return context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void savaChatPreferences(String key, String value) {
		context.getSharedPreferences(CHAT_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** Whether the user chose not to see the data-flow tips again. */
	public static boolean getIsNotShowTips() {
		return getPreferenceBoolean("not_show_tips");
	}

	public static boolean hasLogined() {
		return getPreferenceBoolean("isLogined");
	}

	public static void startActivity(Context ctx, Intent intent) {
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static void startActivity(Activity activity, Intent intent, int enterAnim, int exitAnim) {
		activity.startActivity(intent);
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/** From a screen, waits for its result; from elsewhere, just starts it. */
	public static void startActivityForResult(Context ctx, Intent intent, int requestCode) {
		if (ctx instanceof Activity) {
			((Activity) ctx).startActivityForResult(intent, requestCode);
		} else {
			startActivity(ctx, intent);
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int enterAnim,
			int exitAnim) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static int getstatHeight() {
		return statusBarHeight;
	}

	public static NetState getCurrentNetState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetState.NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WiFi : NetState.ThreeG;
	}

	/** Follows the network state and flags a change for the screens. */
	public static void registerNetReceiver() {
		if (netReceiver != null) {
			return;
		}
		netReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				NetState state = getCurrentNetState();
				if (state != mCurrentNetState) {
					mCurrentNetState = state;
					isShowNetWorkChange = true;
				}
			}
		};
		context.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static String getCurProcessName(Context ctx) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return ctx.getApplicationInfo().processName;
	}

	/** Leaves the app: stops following the network; the screens finish themselves. */
	public static void exit() {
		if (netReceiver != null) {
			try {
				context.unregisterReceiver(netReceiver);
			} catch (IllegalArgumentException e) {
				// already gone
			}
			netReceiver = null;
		}
		sPageStillExist = false;
	}
}
