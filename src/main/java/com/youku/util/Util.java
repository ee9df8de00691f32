/*
 * Collects the static helpers the app's screens share: analytics session and event tracking,
 * network and storage checks, formatting of times, counts and sizes, clipboard access, bitmap
 * rounding, dialogs, toasts and opening web pages. Tip and toast calls from any thread become
 * Messages for a handler on the main looper, which first cancels the shared dialog that the
 * three-button alertDelete stores in mDialog. onResume keeps a weak reference to the front
 * activity that showProgress reads, and onResume and onPause open and close an analytics session
 * for every screen except the home page, so they must be called in pairs. The display metrics are
 * read from the app context when the class loads, so that context must exist before any member is
 * first used.
 */
package com.youku.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.welvinor.mapptracker.IRMonitor;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.BuildInBrowserActivity;
import com.eltevel.ui.activity.HomePageActivity;
import com.youku.analytics.AnalyticsAgent;
import com.youku.config.Profile;
import com.youku.vo.DeviceInfo;
import com.youku.vo.Poster;
import com.youku.vo.SokuAccess;
import com.youku.vo.SokuClick;
import com.youku.vo.SokuKubox;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and the constructor is private, so the class is used only through its
 * static members.
 */
public final class Util {
	public final static String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * Read once, when the class loads; scale and scaledDensity below copy its values then, so the
	 * dip and sp helpers keep using the density seen at that moment.
	 */
	public static final DisplayMetrics metrics = Youku.context.getResources().getDisplayMetrics();
	/**
	 * Pixels per dip, shared by px2dip, dip2px and value2px.
	 */
	private static final float scale = metrics.density;
	private static final float scaledDensity = metrics.scaledDensity;
	public static Object mutex = new Object();
	/**
	 * Time in epoch milliseconds of the last back press that did not yet confirm exit; the
	 * starting 0 makes the first press always fall outside the 3000 ms window in isConfirmedExit.
	 */
	public static long LAST_EXIT_INTENT_TIME = 0;
	/**
	 * One toast is reused for plain messages, so a new message replaces the text of one still on
	 * screen instead of queuing a second toast.
	 */
	static Toast toast;
	/**
	 * Set only by the three-button alertDelete and cleared by its buttons; dismissDialog cancels
	 * it before any tip or toast is shown.
	 */
	private static TudouDialog mDialog;
	/**
	 * Time units in seconds for timeConversion; a month counts as 30 days and a year as 360 days,
	 * so ONE_YEAR is 31,104,000 seconds.
	 */
	public static final long ONE_MIN = 60;
	public static final long ONE_HOUR = 60 * ONE_MIN;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 360 * ONE_DAY;
	public static final int NUMBER_OR_CHARACTER = 1;
	public static final int NUMBER_CHARACTER = 2;

	/**
	 * Matches the value judgeStringType returns for all-Chinese input, which it also returns for
	 * input it does not classify.
	 */
	public static final int CHINESE = 0;

	/**
	 * Every showTips/showToast call from any thread is handled on the main thread. The what codes are: 0 from showToast, 1
	 * from showTips, 2 from showTipsShort, 3 from showTipsImg. Every branch cancels the shared
	 * dialog before showing text.
	 */
	private static Handler msgHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread, so the shared toast field and the custom toast calls are
		// touched only from that thread.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bundle b = msg.getData();
				String str = b.getString("ToastMsg");
				dismissDialog();
				// The one toast is made here, on the handler's thread, the first time it is needed.
				if (toast == null) {
					toast = Toast.makeText(Youku.context, "", Toast.LENGTH_SHORT);
				}
				// setText and setDuration are applied each time because the toast object is shared
				// across messages.
				toast.setText(str);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			} else if (msg.what == 1) {
				Bundle b = msg.getData();
				String str = b.getString("tipsString");
				long threshold = b.getLong("threshold");
				dismissDialog();
				// showTips(String) passes -1, so it takes the plain short toast here; a positive
				// threshold goes to TudouToast together with the message.
				if (threshold <= 0) {
					if (toast == null) {
						toast = Toast.makeText(Youku.context, "", Toast.LENGTH_SHORT);
					}
					toast.setText(str);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				} else {
					TudouToast.showToast(Youku.context, str, threshold);
				}
			} else if (msg.what == 2) {
				Bundle b = msg.getData();
				String str = b.getString("tipsString");
				long threshold = b.getLong("threshold");
				dismissDialog();
				// The short variant always goes to TudouToast, whatever the threshold value.
				TudouToast.showToastShort(Youku.context, str, threshold);
			} else if (msg.what == 3) {
				Bundle b = msg.getData();
				String str = b.getString("tipsString");
				dismissDialog();
				TudouToast.showToastImg(Youku.context, str);
			}
		}
	};

	private Util() {
	}

	/**
	 * Runs only when the monitoring flag in Profile is set; any exception from the monitor is
	 * caught and dropped so the calling activity keeps starting.
	 */
	public static void init(final Activity aty) {
		if (Profile.isOpenAirui) {
			try {
				Logger.d("Youku", "util airui init AiruiAppKey = YOUR_AIRUI_APP_KEY");
				IRMonitor m = IRMonitor.getInstance(aty);
				m.Init("YOUR_AIRUI_APP_KEY", null, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The weak reference is stored first, so showProgress targets this screen even if the monitor
	 * call then fails.
	 */
	public static void onResume(Activity aty) {
		// A weak reference lets a finished activity be collected although this static field still
		// points at it.
		sResumed = new java.lang.ref.WeakReference<Activity>(aty);
		if (Profile.isOpenAirui) {
			try {
				Logger.d("Youku", "util airui onResume");
				IRMonitor.getInstance(aty).onResume();
			} catch (Exception e) {
			}
		}
		// HomePageActivity is skipped here and in onPause, so sessions for other screens open and
		// close in matching pairs.
		if (!(aty instanceof HomePageActivity)) {
			Util.startSession(aty, aty.getClass().getName(), UserBean.getInstance().getUserId());
		}
	}

	public static void onPause(Activity aty) {
		if (Profile.isOpenAirui) {
			try {
				Logger.d("Youku", "util airui onPause");
				IRMonitor.getInstance(aty).onPause();
			} catch (Exception e) {
			}
		}
		if (!(aty instanceof HomePageActivity)) {
			Util.endSession(aty, UserBean.getInstance().getUserId());
		}
	}

	/**
	 * 开始分析
	 * 
	 * @param aty
	 * @param className
	 * @param userId
	 */
	public static void startSession(Activity aty, String className, String userId) {
		// Profile.trackmap renames class names for analytics; when there is no entry, or the entry
		// is empty, the raw class name is sent, for example a screen with no mapping is reported
		// under its full class name.
		String _className = Profile.trackmap.get(className);
		if (TextUtils.isEmpty(_className)) {
			_className = className;
		}
		AnalyticsAgent.startSession(aty, _className, userId);
	}

	/**
	 * 结束分析
	 * 
	 * @param aty
	 * @param userId
	 */
	public static void endSession(Activity aty, String userId) {
		AnalyticsAgent.endSession(aty, userId);
	}

	/**
	 * The type is looked up in Profile.trackmap the same way as class names; the event carries the
	 * current user id and no extra key-value map.
	 */
	public static void trackExtendCustomEvent(String category, String type, String area) {
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		AnalyticsAgent.trackExtendCustomEvent(Youku.context, category, _type, area, UserBean.getInstance().getUserId(), null);
	}

	/**
	 * Wraps the refer code in a new single-entry map under the key refercode.
	 */
	public static void trackExtendCustomEvent(String category, String type, String area, String refercode) {
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("refercode", refercode);
		AnalyticsAgent.trackExtendCustomEvent(Youku.context, category, _type, area, UserBean.getInstance().getUserId(), map);
	}

	/**
	 * The caller's map is passed to the analytics agent as it is, without a copy.
	 */
	public static void trackExtendCustomEvent(String category, String type, String area, HashMap<String, String> map) {
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		AnalyticsAgent.trackExtendCustomEvent(Youku.context, category, _type, area, UserBean.getInstance().getUserId(), map);
	}

	/**
	 * Unlike the other overloads, the caller chooses the context and the value sent in the user id
	 * position.
	 */
	public static void trackExtendCustomEvent(Context context, String category, String type, String area, String value,
			HashMap<String, String> map) {
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		AnalyticsAgent.trackExtendCustomEvent(context, category, _type, area, value, map);
	}

	/**
	 * 
	 * @param category
	 * @param type
	 * @param area
	 * @param addKVEventObject
	 * @param addKubox
	 * @param target_value 2为cdn广告，其余为桌面广告
	 */
	public static void trackExtendSokuKuboxEvent(String category, String type, String area,
			HashMap<String, String> addKVEventObject, SokuKubox addKubox, int target_value) {
		// Writes into both the passed kubox and the passed map, so the caller sees the new log
		// value and added entries after the call.
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		// A target_value of 2 sets log to 32, and every other value sets 31, before the field is
		// copied into the map.
		switch (target_value) {
		case 2:
			addKubox.log = "32";
			break;
		default:
			addKubox.log = "31";
			break;
		}
		// Keys set here overwrite any the caller already placed in the map under the same names.
		addKVEventObject.put("log", addKubox.log);
		addKVEventObject.put("site", "2");
		addKVEventObject.put("pos", addKubox.pos);
		addKVEventObject.put("ki", addKubox.ki);
		addKVEventObject.put("k", addKubox.k);
		addKVEventObject.put("ok", addKubox.ok);
		AnalyticsAgent.trackExtendCustomEvent(Youku.context, category, _type, area, UserBean.getInstance().getUserId(),
				addKVEventObject);
	}

	/**
	 * 
	 * @param category
	 * @param type
	 * @param area
	 * @param addKVEventObject
	 * @param addClick
	 */
	public static void trackExtendSokuClickEvent(String category, String type, String area,
			HashMap<String, String> addKVEventObject, SokuClick addClick) {
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		// Copies the click fields into the caller's map; uid is taken from the current user, not
		// from the click object.
		addKVEventObject.put("log", addClick.log);
		addKVEventObject.put("site", "2");
		addKVEventObject.put("aaid", addClick.aaid);
		addKVEventObject.put("guid", addClick.guid);
		addKVEventObject.put("uid", UserBean.getInstance().getUserId());
		addKVEventObject.put("ds", addClick.ds);
		addKVEventObject.put("vs", addClick.vs);
		addKVEventObject.put("pg", addClick.pg);
		addKVEventObject.put("ver", addClick.ver);
		addKVEventObject.put("k", addClick.k);
		// seq and filter are added only when non-null, so a map reused across calls keeps its
		// earlier values for these keys when the new click has none.
		if (addClick.seq != null) {
			addKVEventObject.put("seq", addClick.seq);
		}
		if (addClick.filter != null) {
			addKVEventObject.put("filter", addClick.filter);
		}
		addKVEventObject.put("type", addClick.type);
		addKVEventObject.put("ct", addClick.ct);
		addKVEventObject.put("pos", addClick.pos);
		addKVEventObject.put("pid", addClick.pid);
		addKVEventObject.put("pname", addClick.pname);
		addKVEventObject.put("vid", addClick.vid);
		addKVEventObject.put("cid", addClick.cid);
		addKVEventObject.put("url", addClick.url);
		AnalyticsAgent.trackExtendCustomEvent(Youku.context, category, _type, area, UserBean.getInstance().getUserId(),
				addKVEventObject);

	}

	/**
	 *
	 * @param category
	 * @param type
	 * @param area
	 * @param addKVEventObject
	 * @param addAccess
	 */
	public static void trackExtendSokuAccessEvent(String category, String type, String area,
			HashMap<String, String> addKVEventObject, SokuAccess addAccess) {
		String _type = Profile.trackmap.get(type);
		if (TextUtils.isEmpty(_type)) {
			_type = type;
		}
		// Copies the access fields into the caller's map and adds fixed values for site, dim and
		// os.
		addKVEventObject.put("log", addAccess.log);
		addKVEventObject.put("site", "2");
		addKVEventObject.put("aaid", addAccess.aaid);
		addKVEventObject.put("brand", addAccess.brand);
		addKVEventObject.put("btype", addAccess.btype);
		addKVEventObject.put("dim", "phone");
		addKVEventObject.put("deviceid", addAccess.deviceid);
		addKVEventObject.put("mac", addAccess.mac);
		addKVEventObject.put("guid", addAccess.guid);
		addKVEventObject.put("uid", UserBean.getInstance().getUserId());
		// The network key is set only when some network is connected: wifi if the active network
		// is Wi-Fi, otherwise the mobile label plus the operator; with no connection neither key
		// nor operator is added.
		if (Util.hasInternet()) {
			if (Util.isWifi()) {
				addKVEventObject.put("network", "wifi");
			} else {
				addKVEventObject.put("network", "4g/3g/2g");
				addKVEventObject.put("operator", addAccess.operator);
			}
		}
		addKVEventObject.put("os", "android");
		addKVEventObject.put("os_ver", addAccess.os_ver);
		addKVEventObject.put("pg", addAccess.pg);
		addKVEventObject.put("pz", addAccess.pz);
		addKVEventObject.put("k", addAccess.k);
		addKVEventObject.put("sh", addAccess.sh);
		addKVEventObject.put("ds", addAccess.ds);
		addKVEventObject.put("vs", addAccess.vs);
		addKVEventObject.put("ver", addAccess.ver);
		if (addAccess.filter != null) {
			addKVEventObject.put("filter", addAccess.filter);
		}
		if (addAccess.seq != null) {
			addKVEventObject.put("seq", addAccess.seq);
		}
		addKVEventObject.put("kref", addAccess.kref);
		AnalyticsAgent.trackExtendCustomEvent(Youku.context, category, _type, area, UserBean.getInstance().getUserId(),
				addKVEventObject);
	}

	/**
	 * The map is copied into a new HashMap, so later changes by the caller do not reach the
	 * analytics agent; null becomes an empty map.
	 */
	public static void unionOnEvent(String area, Map<String, String> map) {
		AnalyticsAgent.pageClick(Youku.context, null, null, null, area, UserBean.getInstance().getUserId(),
				map == null ? new HashMap<String, String>() : new HashMap<String, String>(map));
	}

	/**
	 * 是否后台，用于判断是否显示吐司.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		// Asks for the single top task and reports background only when its top activity belongs
		// to another package; an empty task list counts as foreground.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty()) {
			ComponentName componentName = runningTaskInfos.get(0).topActivity;
			if (!componentName.getPackageName().equals(context.getPackageName())) {
				Logger.d("Util", componentName.getPackageName() + " true");
				return true;
			}
		}
		Logger.d("Util", " false");
		return false;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return true: 可用 false: 不可用
	 */
	public static boolean hasInternet() {
		// Returns true as soon as any network reports CONNECTED, whether or not it is the active
		// one; a missing manager or an exception while reading gives false.
		ConnectivityManager manager = (ConnectivityManager) Youku.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			Logger.d("NetWorkState", "Unavailabel");
			return false;
		} else {
			try {
				NetworkInfo[] info = manager.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							Logger.d("NetWorkState", "Availabel");
							return true;
						}
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	/**
	 * Looks only at the active network; with none active, info is null and the result is false.
	 */
	public static boolean isWifi() {
		NetworkInfo info = ((ConnectivityManager) Youku.context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The view must already have layout params, since their width and height are set in place
	 * before being applied again.
	 */
	public static void showsStatusBarView(View v) {
		// When the status bar is not made translucent, or its height is unknown (0), the
		// placeholder is hidden with GONE so it takes no space.
		if (Youku.openStatusBar && Youku.statusBarHeight != 0) {
			int height = Youku.statusBarHeight;
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = height;
			v.setLayoutParams(params);
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * sysTime is in epoch seconds; the difference is matched to the largest unit that fits, e.g.
	 * 7,200 s gives 0 years, 0 months, 0 days, then 2 hours, so 2小时前.
	 */
	public static String timeConversion(long sysTime) {
		String result = "";
		long currentTime;
		currentTime = System.currentTimeMillis() / 1000;
		long vDifferTime = currentTime - sysTime;

		// A time in the future gives an empty string rather than a negative count.
		if (vDifferTime < 0) {
			return result;
		}

		StringBuilder sb = new StringBuilder();
		if (vDifferTime / ONE_YEAR > 0) {
			sb.append(vDifferTime / (ONE_YEAR)).append("年前");
		} else if (vDifferTime / ONE_MONTH > 0) {
			sb.append(vDifferTime / (ONE_MONTH)).append("月前");
		} else if (vDifferTime / ONE_DAY > 0) {
			sb.append(vDifferTime / (ONE_DAY)).append("天前");
		} else if (vDifferTime / ONE_HOUR > 0) {
			sb.append(vDifferTime / (ONE_HOUR)).append("小时前");
		} else if (vDifferTime / ONE_MIN > 0) {
			sb.append(vDifferTime / (ONE_MIN)).append("分钟前");
		} else {
			sb.append("刚刚");
		}
		result = sb.toString();
		return result;
	}

	public static void ot(String msg) {
		Logger.d("Youku", msg);
	}

	/**
	 * String format
	 * 
	 * @param duration
	 * @return
	 */
	public static String formatDuration(String duration) {

		// Splits on dots and pads each part to two digits, so 3.5 becomes 03:05 and 1.2.3 becomes
		// 01:02:03; any other number of parts gives an empty string, and a non-numeric part throws
		// NumberFormatException.
		String[] temp = duration.split("\\.");
		if (temp.length == 2) {
			duration = String.format("%1$02d:%2$02d", Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
		} else if (temp.length == 3) {
			duration = String.format("%1$02d:%2$02d:%3$02d", Integer.parseInt(temp[0]), Integer.parseInt(temp[1]),
					Integer.parseInt(temp[2]));
		} else {
			duration = "";
		}
		return duration;
	}

	/**
	 * Int format
	 * 
	 * @param duration
	 * @return
	 */

	public static String formatDuration(int duration) {
		// Seconds are split into hours, minutes and seconds, e.g. 3725 gives hour 1, then 125 left
		// so min 2, then sec 5, shown as 01:02:05; under an hour the hour field is left out, so 59
		// gives 00:59.
		int hour = 0;
		int min = 0;
		int sec = 0;

		if (duration >= 60 * 60) {
			hour = duration / (60 * 60);
		}

		if (duration - hour * 60 * 60 >= 60) {
			min = (duration - hour * 60 * 60) / 60;
		}

		sec = duration - hour * 60 * 60 - min * 60;

		if (hour == 0) {
			return String.format("%1$02d:%2$02d", min, sec);
		}

		return String.format("%1$02d:%2$02d:%3$02d", hour, min, sec);
	}

	/**
	 * 秒数转换成分秒的字符串
	 * 
	 * @param s
	 * @return
	 */
	public static String formatTime(double s) {
		// Fractions are cut off, the seconds are padded by prefixing 00 and keeping the last two
		// characters, and minutes are not capped at 60, so 3725.9 gives 62:05.
		long l = (long) s;
		String Time = "";
		try {
			String sec = "00" + l % 60;
			String min = l / 60 + "";
			if (min.length() == 1) {
				min = "0" + min;
			}
			sec = sec.substring(sec.length() - 2, sec.length());
			Time = min + ":" + sec;
		} catch (Exception e) {
			Logger.e("ERROR formatTime() e=" + e.toString());
		}
		return Time;
	}

	/**
	 * 秒数转换成分秒的中文字符串
	 * 
	 * @param s
	 * @return
	 */
	public static String formatTime2(double s) {
		// Same steps as formatTime with Chinese unit marks, so 125 gives 02分05秒.
		long l = (long) s;
		String Time = "";
		try {
			String sec = "00" + l % 60;
			String min = l / 60 + "";
			if (min.length() == 1) {
				min = "0" + min;
			}
			sec = sec.substring(sec.length() - 2, sec.length());
			Time = min + "分" + sec + "秒";
		} catch (Exception e) {
			Logger.e("ERROR formatTime() e=" + e.toString());
		}
		return Time;
	}

	/**
	 * 秒数转换成时分秒的字符串
	 * 
	 * @param s
	 * @return
	 */
	public static String formatTime3(double s) {
		// Hours appear only from 3600 seconds on and are not padded, while minutes then wrap at
		// 60, so 3725 gives 1:02:05 and 125 gives 02:05.
		long l = (long) s;
		String Time = "";
		try {
			String sec = "00" + l % 60;
			String min = null;
			String hour = null;
			if (l / 60 / 60 > 0) {
				hour = l / 60 / 60 + "";
				min = l / 60 % 60 + "";
			} else {
				min = l / 60 + "";

			}

			if (min.length() == 1) {
				min = "0" + min;
			}

			sec = sec.substring(sec.length() - 2, sec.length());
			if (hour == null) {

				Time = min + ":" + sec;
			} else {
				Time = hour + ":" + min + ":" + sec;
			}
		} catch (Exception e) {
			Logger.e("ERROR formatTime() e=" + e.toString());
		}
		return Time;
	}

	/**
	 * Each character counted by getChineseCharCount adds one more to the length, so the
	 * two-character mix of ab plus one Chinese character counts as 4.
	 */
	public static int getEnNZhMixStringLength(String title) {
		int chinese = getChineseCharCount(title);
		return title.length() + chinese;
	}

	// 按UTF-8字节数为3统计中文字符个数
	public static int getChineseCharCount(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Encodes one char with the platform default charset, UTF-8 on Android, so every char
			// of the range that takes three bytes counts, including many symbols and punctuation
			// marks, not only Chinese.
			if (String.valueOf(str.charAt(i)).getBytes().length == 3) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 读取字符流
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static String readStream(InputStream is) throws Exception {
		// Reads in 1024-byte chunks until end of stream, closes both streams, then decodes the
		// bytes with the default charset.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int temp;
		while ((temp = is.read(buffer)) != -1) {
			bos.write(buffer, 0, temp);
		}
		bos.close();
		is.close();
		byte[] data = bos.toByteArray();
		return new String(data);
	}

	/**
	 * A line separator is added after every line, including the last; an IOException stops reading
	 * and what was read so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append(LINE_SEPARATOR);
			}
		} catch (IOException e) {
		} finally {
			// The input stream is closed in every case, so the caller must not reuse it.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * 格式化数字为带中文的形式
	 * 
	 * @param number
	 * @return
	 */
	public static String formatNumber(int number) {
		// Integer division cuts off the remainder, so 123456 gives 12万次 and 250,000,000 gives 2亿次;
		// values below 10000, negative ones included, are shown as they are.
		String newNumber = "";
		try {
			if (number < 10000) {
				newNumber = String.valueOf(number);
			} else if (number < 100000000) {
				newNumber = String.valueOf(number / 10000) + "万次";
			} else {
				newNumber = String.valueOf(number / 100000000) + "亿次";
			}
		} catch (Exception e) {
		}
		return newNumber;
	}

	/**
	 * 格式化带下载次数为带中文的形式
	 * 
	 * @param number
	 * @return
	 */
	public static String formatNumber2(int number) {
		// Same thresholds as formatNumber(int), but counts below 10000 also carry the 次 suffix.
		String newNumber = "";
		try {
			if (number < 10000) {
				newNumber = String.valueOf(number) + "次";
			} else if (number < 100000000) {
				newNumber = String.valueOf(number / 10000) + "万次";
			} else {
				newNumber = String.valueOf(number / 100000000) + "亿次";
			}
		} catch (Exception e) {
		}
		return newNumber;
	}

	/**
	 * 格式化数字为带中文的形式
	 * 
	 * @param number
	 * @return
	 */
	public static String formatNumber(long number) {
		// Long version with bare units and no 次 suffix, so 123456 gives 12万.
		String newNumber = "";
		try {
			if (number < 10000) {
				newNumber = String.valueOf(number);
			} else if (number < 100000000) {
				newNumber = String.valueOf(number / 10000) + "万";
			} else {
				newNumber = String.valueOf(number / 100000000) + "亿";
			}
		} catch (Exception e) {
		}
		return newNumber;
	}

	/**
	 * 格式化数字为带一位小数的中文形式
	 * 
	 * @param text
	 * @return
	 */
	public static String newFormatNumber(String text) {
		// One decimal is taken by truncation from the remainder, e.g. 123456 gives 12 then 3456 /
		// 1000 = 3, so 12.3万, and 250,000,000 gives 2 then 50,000,000 / 10,000,000 = 5, so 2.5亿;
		// text that does not parse gives an empty string.
		int number = 0;
		String newNumber = "";
		try {
			number = Integer.parseInt(text);
			if (number < 10000) {
				newNumber = String.valueOf(number);
			} else if (number < 100000000) {
				newNumber = String.valueOf(number / 10000) + "." + (number - number / 10000 * 10000) / 1000 + "万";
			} else {
				newNumber = String.valueOf(number / 100000000) + "."
						+ (number - number / 100000000 * 100000000) / (1000 * 10000) + "亿";
			}
		} catch (Exception e) {
		}
		return newNumber;
	}

	/**
	 * 格式化数字为带一位小数的中文形式
	 * 
	 * @param number
	 * @return
	 */
	public static String newFormatNumber(int number) {
		// Same steps as the String version for a number the caller already has.
		String newNumber = "";
		try {
			if (number < 10000) {
				newNumber = String.valueOf(number);
			} else if (number < 100000000) {
				newNumber = String.valueOf(number / 10000) + "." + (number - number / 10000 * 10000) / 1000 + "万";
			} else {
				newNumber = String.valueOf(number / 100000000) + "."
						+ (number - number / 100000000 * 100000000) / (1000 * 10000) + "亿";
			}
		} catch (Exception e) {
		}
		return newNumber;
	}

	public static String formatMiliSecondtoTime(long miliSecond) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe; output
		// uses the device's default time zone.
		Date date = new Date(miliSecond);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}

	public static String formatMiliSecondtoDate(long miliSecond) {
		// Date-only form of formatMiliSecondtoTime, with the same per-call formatter and default
		// time zone.
		Date date = new Date(miliSecond);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	/**
	 * Uses binary units with one decimal, so 500 gives 500 B and 1536 gives 1.5 KB; the decimal
	 * mark follows the default locale.
	 */
	public static String formatSize(float size) {
		long KB = 1024, MB = KB * 1024, GB = MB * 1024;
		if (size < KB)
			return String.format("%d B", (int) size);
		else if (size < MB)
			return String.format("%.1f KB", size / KB);
		else if (size < GB)
			return String.format("%.1f MB", size / MB);
		else
			return String.format("%.1f GB", size / GB);
	}

	/**
	 * Uses decimal units with no decimals and no space; Formatter rounds half up, so 1,500,000
	 * gives 2MB.
	 */
	public static String formatSize2(float size) {
		long KB = 1000, MB = KB * 1000, GB = MB * 1000;
		if (size < KB)
			return String.format("%dB", (int) size);
		else if (size < MB)
			return String.format("%.0fKB", size / KB);
		else if (size < GB)
			return String.format("%.0fMB", size / MB);
		else
			return String.format("%.0fGB", size / GB);
	}

	/**
	 * 格式化为MB或GB
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSizeM(float size) {
		// Never goes below megabytes, so 512 KB is shown as 0.5 MB.
		long MB = 1024 * 1024, GB = MB * 1024;
		if (size < GB)
			return String.format("%.1f MB", size / MB);
		else
			return String.format("%.1f GB", size / GB);
	}

	public static void copy(String content) {
		ClipboardManager cmb = (ClipboardManager) Youku.context.getSystemService(Context.CLIPBOARD_SERVICE);
		try {
			// The text is trimmed; a null content throws inside the try and the clipboard stays
			// unchanged.
			cmb.setText(content.trim());
		} catch (Exception e) {

		}
	}

	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard gives null text, turned into an empty string; otherwise the text is
		// trimmed.
		CharSequence text = cmb.getText();
		return text == null ? "" : text.toString().trim();
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest whole number, e.g. 45
	 * px at density 2.0 gives 22.5 + 0.5 = 23.
	 */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(float dipValue) {
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Half of dip2px, e.g. 10 at density 3.0 gives 15 + 0.5 cast to 15.
	 */
	public static int value2px(float value) {
		return (int) (value * scale / 2.0f + 0.5f);
	}

	/**
	 * 把sp转换成px并返回。arg为1时结果再乘以10/18，其余按sp直接换算。
	 * 
	 * @param sp
	 * @param arg
	 * @return
	 */
	public static float sp2px(float sp, int arg) {
		float result = 0;
		// The default label falls through to case 0, so any arg other than 1 is a plain sp
		// conversion; with scaledDensity 2, sp 18 gives 36, or 20 when arg is 1.
		switch (arg) {
		default:
		case 0:
			result = (sp * Util.scaledDensity);
			break;
		case 1:
			result = (sp * Util.scaledDensity) * 10f / 18f;
			break;
		}
		return result;
	}

	/**
	 * 给view设置宽、高
	 */
	public static void setViewRelativeLayout(View v, int width, int height) {
		// The cast assumes the view's params are RelativeLayout params or null; params of another
		// type throw ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		} else {
			// A view without params gets new ones, which setLayoutParams attaches below.
			params = new RelativeLayout.LayoutParams(width, height);
		}
		v.setLayoutParams(params);
	}

	/**
	 * 给view设置宽、高、边距
	 */
	public static void setViewRelativeLayout(View v, int width, int height, int marginLeft, int marginRight,
			int marginTop, int marginBottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		} else {
			params = new RelativeLayout.LayoutParams(width, height);
		}
		// setMargins takes left, top, right, bottom, which differs from this method's parameter
		// order.
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		v.setLayoutParams(params);
	}

	public static final String getGUID() {
		// Hashes the MAC and IMEI joined with ampersands, so the id stays the same on one device
		// as long as both values do.
		return md5(DeviceInfo.MAC + "&" + DeviceInfo.IMEI + "&" + "&");
	}

	public static String md5(String string) {
		byte[] hash;
		try {
			// String bytes use the default charset; each digest byte becomes two hex digits, with
			// the loop padding values below 16 such as 0x0a to 0a, giving 32 characters.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				String str = Integer.toHexString(0xFF & hash[i]);
				while (str.length() < 2) {
					str = "0" + str;
				}
				hex.append(str);
			}
			return hex.toString();

		} catch (NoSuchAlgorithmException e) {
			Logger.e("LoginNRegisterActivity.md5()", e);
			return "";
		}
	}

	public static String URLEncoder(String str) {
		// Null or empty input gives an empty string, as does any encoding failure below.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException | NullPointerException e) {
			return "";
		}
	}

	public static void setClipData(Context context, String data) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Sets the primary clip with the label text, replacing whatever the clipboard held.
		ClipData clipData = ClipData.newPlainText("text", data);
		clipboard.setPrimaryClip(clipData);
	}

	public static void clearClipData(Context context) throws Exception {
		ClipboardManager clipboard = getClipboardManager(context);
		// Replaces the primary clip with empty text rather than removing it.
		ClipData clipData = ClipData.newPlainText(null, "");
		clipboard.setPrimaryClip(clipData);
	}

	public static String getClipData(Context context) throws Exception {
		ClipboardManager clipboard = getClipboardManager(context);
		// With no primary clip the result is null and the next line throws, which callers receive
		// through the declared Exception.
		ClipData clipData = clipboard.getPrimaryClip();
		ClipData.Item item = clipData.getItemAt(0);
		return item.coerceToText(context).toString();
	}

	public static ClipboardManager getClipboardManager(Context context) throws Exception {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static boolean isNumeric(String num) {
		// The star allows zero digits, so an empty string counts as numeric; null throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(num).matches();
	}

	public static boolean isChinese(String s) {
		// Checks that every character lies in U+4E00 to U+9FA5; an empty string does not match.
		return Pattern.compile("^[\u4e00-\u9fa5]+$").matcher(s).matches();
	}

	// 判断字符串类型
	// 全中文返回0；全数字返回1；数字后接中文返回2；其余返回0.
	public static int judgeStringType(String str) {
		int num = 0;
		// The star lets an empty string match the first test, so it returns 0; 123 gives 1, digits
		// then Chinese gives 2, and a1 falls through to 0.
		String judge = "^[\u4e00-\u9fa5]*$";
		if (str.matches(judge)) {
			num = 0;
		} else if (str.matches("^[0-9]+$")) {
			num = 1;
		} else if (str.matches("^[0-9]+[\u4e00-\u9fa5]+")) {
			num = 2;
		}
		return num;
	}

	public static int numbersCount(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// Each character is turned into a String and tested against one ASCII digit, so a1b22
			// gives 3.
			if ((str.charAt(i) + "").matches("[0-9]")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取sdcard总空间和可用空间
	 * 
	 * @return
	 */
	public static long[] getSDCardMemory() {
		// Returns null when external storage is not mounted, otherwise total and available bytes;
		// the block values are held as long so the products do not overflow int.
		long[] sdCardInfo = null;
		if ("mounted".equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			sdCardInfo = new long[2];
			StatFs sf = new StatFs(sdcardDir.getPath());
			long bSize = sf.getBlockSize();
			long bCount = sf.getBlockCount();
			long availBlocks = sf.getAvailableBlocks();
			sdCardInfo[0] = bSize * bCount;// 总大小
			sdCardInfo[1] = bSize * availBlocks;// 可用大小
		}
		return sdCardInfo;
	}

	public static boolean hasSDCard() {
		if ("mounted".equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/**
	 * Reports space used by everything except the app's folder: used bytes minus that folder's
	 * size; the folder is created if absent, and without a card the plain string 0 is returned
	 * unformatted.
	 */
	public static String getSdcardOtherSpace() throws Exception {
		if (!Util.hasSDCard()) {
			return "0";
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		return Util.formatSize((totalBlocks * blockSize - availableBlocks * blockSize) - Util.getFileSize(filePath));
	}

	/**
	 * sdcard总空间和可用空间
	 * 
	 * @return
	 */
	public static long[] getSDCardInfo() {
		// Same result as getSDCardMemory, using the absolute path of the storage directory.
		long[] sdCardInfo = null;
		if ("mounted".equals(Environment.getExternalStorageState())) {
			sdCardInfo = new long[2];
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			sdCardInfo[0] = blockSize * blockCount;
			sdCardInfo[1] = blockSize * availCount;// 可用大小
		}
		return sdCardInfo;
	}

	/**
	 * Returns total minus available bytes, that is the used space of the card, formatted by
	 * formatSize; the app folder is created as a side effect.
	 */
	public static String getSdcardFreeSpace() throws Exception {
		if (!Util.hasSDCard()) {
			return "0";
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		return Util.formatSize(totalBlocks * blockSize - availableBlocks * blockSize);
	}

	/**
	 * Formats the recursive size of the app's folder, creating it first if it does not exist.
	 */
	public static String getSdcardYoukuSpace() throws Exception {
		if (!Util.hasSDCard()) {
			return "0";
		}

		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youku");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		return Util.formatSize(Util.getFileSize(filePath));
	}

	/**
	 * Percent of the card's total taken by data outside the app folder, e.g. total 100 GB,
	 * available 40 GB and folder 10 GB give 60 - 10 = 50; if sizing the folder throws, other stays
	 * 0.
	 */
	public static int getOtherProgrss() {
		if (!Util.hasSDCard()) {
			return 0;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();

		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		long Available = totalBlocks * blockSize;
		long other = 0;
		try {
			other = (totalBlocks * blockSize - availableBlocks * blockSize) - Util.getFileSize(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) (100 * other / Available);

	}

	/**
	 * Percent of the card's total that the app folder plus d would take, e.g. 5 GB of files plus d
	 * of 5 GB on a 100 GB card gives 10; a null d throws while unboxing inside the try, so youku
	 * stays 0.
	 */
	public static int getYoukuProgrss(Long d) {
		if (!Util.hasSDCard()) {
			return 0;
		}
		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youku");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();

		long ACAvailable = totalBlocks * blockSize;

		long youku = 0;
		try {
			youku = Util.getFileSize(filePath) + d;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) ((youku * 100) / ACAvailable);

	}

	/**
	 * 取文件或目录大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFileSize(File f) throws Exception {
		// Walks directories depth first and sums file lengths; a plain file gives its own length,
		// and a missing file gives length 0.
		long size = 0;
		if (f.isDirectory()) {
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} else {
			size = size + f.length();
		}
		return size;
	}

	/**
	 * Children are deleted before their directory because a non-empty directory cannot be deleted;
	 * failures from delete are not reported.
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							deleteFile(files[i]);
						}
					}
				}
				file.delete();
			}
		}
	}

	// 按边长不小于70像素缩小采样后解码图片
	public static Bitmap decodeFile(File f) {
		// The first decode reads only the size; the sample size doubles while both halved sides
		// stay at least 70, e.g. 1000x600 goes 500x300, 250x150, 125x75, stopping at 8, so about
		// 125x75 is decoded. A missing file gives null.
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			int sampleSize = 1;
			while (o.outWidth / sampleSize / 2 >= 70 && o.outHeight / sampleSize / 2 >= 70) {
				sampleSize *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = sampleSize;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	public static void showTips(int msgId) {
		// Resolves the resource string and shows it with the default threshold of -1.
		showTips(Youku.context.getString(msgId));
	}

	public static void showTips(int msgId, long threshold) {
		showTips(Youku.context.getString(msgId), -1);
	}

	public static void showTips(String msg) {
		showTips(msg, -1);
	}

	public static void showTips(String msg, long threshold) {
		showTips(msg, threshold, false);
	}

	/**
	 * Logs the call with a stack trace, skips empty messages, and skips apps in the background
	 * unless showInBackGround is true.
	 */
	public static void showTips(String msg, long threshold, boolean showInBackGround) {
		showCurTrack("Toast", "showTips : " + msg);

		if (!TextUtils.isEmpty(msg)) {
			boolean idBack = Util.isBackground(Youku.context);
			if (!idBack || showInBackGround) {
				Logger.d("Youku.showTips()" + msg);
				// Taking the Message from the pool avoids an allocation; the handler copies
				// nothing, so the Bundle carries text and threshold.
				Message m = Message.obtain();
				m.what = 1;
				Bundle b = new Bundle();
				b.putString("tipsString", msg);
				b.putLong("threshold", threshold);
				m.setData(b);
				msgHandler.sendMessage(m);
			}
		}
	}

	public static void showTipsImg(int msgId) {
		// Resolves the resource string for the image tip.
		showTipsImg(Youku.context.getString(msgId));
	}

	/**
	 * Sends what 3 with no threshold, and is suppressed in the background with no override.
	 */
	public static void showTipsImg(String msg) {
		showCurTrack("Toast", "showTips : " + msg);

		if (!TextUtils.isEmpty(msg)) {
			boolean idBack = Util.isBackground(Youku.context);
			if (!idBack) {
				Logger.d("Youku.showTips()" + msg);
				Message m = Message.obtain();
				m.what = 3;
				Bundle b = new Bundle();
				b.putString("tipsString", msg);
				m.setData(b);
				msgHandler.sendMessage(m);
			}
		}
	}

	/**
	 * Sends what 2 with the threshold, suppressed in the background with no override.
	 */
	public static void showTipsShort(String msg, long threshold) {
		showCurTrack("Toast", "showTipsShort : " + msg);

		if (!TextUtils.isEmpty(msg)) {
			boolean isBack = Util.isBackground(Youku.context);
			if (!isBack) {
				Logger.d("Youku.showTips()" + msg);
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("tipsString", msg);
				b.putLong("threshold", threshold);
				m.setData(b);
				msgHandler.sendMessage(m);
			}
		}
	}

	/**
	 * Any object is shown through string conversion; null and an empty string are skipped, and
	 * nothing shows while the app is in the background.
	 */
	public static void showToast(Object msg) {
		boolean idBack = Util.isBackground(Youku.context);
		if (!idBack) {
			if (msg != null && !msg.equals("")) {
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("ToastMsg", msg + "");
				m.what = 0;
				m.setData(b);
				msgHandler.sendMessage(m);
			}
		}
	}

	public static void showCurTrack(String msg) {
		showCurTrack("test", msg);
	}

	public static void showCurTrack(String tag, String msg) {
		// The Throwable is created only to capture the current call stack, which is appended to
		// the message in the debug log.
		Logger.d(tag, msg + Log.getStackTraceString(new Throwable()));
	}

	public static void dismissDialog() {
		// Only the dialog kept in mDialog is affected; dialogs from the other helpers are not
		// stored and stay open.
		if (null != mDialog) {
			mDialog.cancel();
		}
	}

	/**
	 * clear cache
	 * 
	 * @param context
	 */
	public static void clearCache(Context context) {
		// The internal cache is always cleared; the external cache only when external storage is
		// mounted.
		clearCacheFolder(context.getCacheDir());

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			clearCacheFolder(context.getExternalCacheDir());
		}
	}

	/**
	 * Recurses into a subdirectory before deleting it, so it is empty by then; the count includes
	 * files and emptied directories but the passed directory itself is kept, e.g. a folder a with
	 * two files plus a file b gives 2 + 1 + 1 = 4.
	 */
	public final static int clearCacheFolder(File dir) {
		int cacheNum = 0;

		try {
			if (dir != null && dir.isDirectory()) {
				File[] flist = dir.listFiles();
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						cacheNum = cacheNum + clearCacheFolder(flist[i]);
					}
					if (flist[i].delete()) {
						cacheNum++;
					}
				}
			}
		} catch (Exception e) {
			Logger.e("Youku", "Util#clearCacheFolder()", e);
		}

		return cacheNum;
	}

	@Deprecated
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops a square and masks it to a circle; a tall picture keeps its top square, while a
		// wide one is cropped evenly, e.g. 300x200 gives clip 50, source 50 to 250, output
		// 200x200.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx = 0;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// width / 2 is integer division, so an odd side of 101 gives a corner radius of 50.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);

		// Starts from fully transparent pixels so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// A rounded rectangle with radius half the side is a circle; its colour only matters as a
		// mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the picture only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	// 圆形裁剪并在外圈画一个圆形描边
	public static Bitmap toRoundBitmapByline(Bitmap bitmap) {
		// Same crop as toRoundBitmap, drawn into a bitmap 8 px larger with the picture offset by 4
		// so a ring can surround it.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx = 0;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// Eight extra pixels on each axis leave a 4 px margin on every side for the border.
		Bitmap output = Bitmap.createBitmap(width + 8, height + 8, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		dst.offset(4, 4);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		Paint borderPaint = new Paint();
		borderPaint.setColor(0xffff7500);
		// DST_OVER draws the border circle behind what is already there, so it shows only outside
		// the picture.
		borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		// For a 100 px side the radius is 113 / 2 = 56 around center 54, so the ring fills the
		// margin while the bitmap's corners, about 76 px from the center, stay transparent.
		canvas.drawCircle(dst.centerX(), dst.centerY(), (width + 8 + 5) / 2, borderPaint);

		return output;
	}

	@Deprecated
	public static void addPressState(View view) {
	}

	@Deprecated
	public static StateListDrawable addStateDrawable(Drawable drawable) {
		// Builds a pressed state from a darkened copy of the drawable and a normal state from a
		// fresh copy of its constant state.
		StateListDrawable bg = new StateListDrawable();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable normal = drawable.getConstantState().newDrawable();

			// On Lollipop and later the darkening is a colour filter on the new BitmapDrawable, so
			// the passed drawable is left unchanged.
			BitmapDrawable pressedBitmap = new BitmapDrawable(convertDrawable2BitmapByCanvasNofilter(drawable));
			pressedBitmap.setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED1));

			bg.addState(new int[] { android.R.attr.state_pressed }, pressedBitmap);
			// The empty state set matches every state, so it is added after the pressed state
			// because StateListDrawable uses the first matching entry.
			bg.addState(new int[] {}, normal);
			return bg;
		} else {
			Drawable normal = drawable.getConstantState().newDrawable();

			// Before Lollipop the darkening is drawn into the bitmap, and
			// convertDrawable2BitmapByCanvas leaves that filter set on the passed drawable.
			BitmapDrawable pressedBitmap = new BitmapDrawable(convertDrawable2BitmapByCanvas(drawable));

			bg.addState(new int[] { android.R.attr.state_pressed }, pressedBitmap);
			bg.addState(new int[] {}, normal);
			return bg;
		}

	}

	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		// RGB_565 has no alpha channel, so transparent parts of the drawable end up opaque; the
		// drawable needs positive intrinsic sizes for createBitmap to work.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The colour filter stays on the passed drawable after this call, so that drawable also
		// shows darkened wherever else it is drawn.
		drawable.setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED1));
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Same as convertDrawable2BitmapByCanvas without the colour filter, leaving the drawable's own
	 * filter as it was.
	 */
	public static Bitmap convertDrawable2BitmapByCanvasNofilter(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private static final float[] BUTTON_RELEASED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
			1, 0, };
	/**
	 * A 4x5 ColorMatrix in row order: each colour row keeps its channel and adds an offset of -50,
	 * alpha is unchanged, so a pixel of 200, 100, 30 becomes 150, 50, 0 after clamping.
	 */
	private static final float[] BUTTON_RELEASED1 = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0,
			0, 0, 1, 0, };

	public static StateListDrawable getPressDrawable(Bitmap bitmap_normal, Bitmap bitmap_press) {
		StateListDrawable mStateListDrawable = new StateListDrawable();
		Drawable drawablePressed = new BitmapDrawable(Youku.context.getResources(), bitmap_press);
		// The pressed state is added before the catch-all state so it wins when pressed.
		mStateListDrawable.addState(new int[] { android.R.attr.state_pressed }, drawablePressed);
		drawablePressed = new BitmapDrawable(Youku.context.getResources(), bitmap_normal);
		mStateListDrawable.addState(new int[] {}, drawablePressed);
		return mStateListDrawable;
	}

	@Deprecated
	public static ImageLoadingListener getImageLoadingListenerPress() {
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};
	}

	public static String getPosterImgUrlTrait(Poster poster) {
		// Joins the poster's vid with the last path segment of its small image, e.g. vid v1 and an
		// image path ending in abc.jpg give v1_abc.jpg; with no slash the whole string is used.
		return poster.vid + "_" + poster.small_img.substring(poster.small_img.lastIndexOf("/") + 1);
	}

	public static String getPosterImgUrlTrait(String smallImg) {
		String titile = "";
		try {
			// Stars are removed before UTF-8 encoding; a null smallImg throws here, since only
			// encoding failures are caught.
			return URLEncoder.encode(smallImg.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e("Youku", "Util#getPosterImgUrlTrait()", e);
		}
		return titile;
	}

	@SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) {
		// Before the platform call existed, the path is built by hand under external storage; it
		// is not created here.
		if (hasExternalCacheDir()) {
			return context.getExternalCacheDir();
		}

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}

	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		// Older platforms have no API to ask, so external storage is reported as removable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static int getScreenWidth(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Returns 0 instead of throwing when the activity or its window manager fails.
	 */
	public static int getWitdth(Activity activity) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getListWidth() {
		// In landscape the stored height is returned and otherwise the stored width, so the result
		// depends on the current orientation.
		if (isLandscape()) {
			return DeviceInfo.HEIGHT;
		}
		return DeviceInfo.WIDTH;
	}

	public static int getMinPixels() {
		return Math.min(DeviceInfo.HEIGHT, DeviceInfo.WIDTH);
	}

	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public static String getDeviceSize(int width, int height, float dpi) {
		// Divides the pixel diagonal by dpi, e.g. 1080x1920 at 440 dpi gives about 2202.9 / 440,
		// shown as 5.0; the pattern drops the leading zero, so 0.5 shows as .5.
		return new DecimalFormat("#.0").format(Math.sqrt(Math.pow(width, 2.0) + Math.pow(height, 2.0)) / dpi);
	}

	public static int getTextWidth(String text, float textSize) {
		// Measures with a fresh Paint, so only the text size is set and the default typeface
		// applies.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return (int) paint.measureText(text);
	}

	public static boolean isGoOn(String uniKey) {
		// Uses a 1000 ms window and records the call.
		return isGoOn(uniKey, 1000);
	}

	public static boolean isGoOn(String uniKey, long limit) {
		return isGoOn(uniKey, limit, true);
	}

	/**
	 * Holds uptime milliseconds as strings, keyed by the caller's key, for isGoOn.
	 */
	public static Map<String, String> TimeMap = new HashMap<String, String>();

	/**
	 * With limit 1000, calls at 0, 600 and 1200 ms give true, false, true; a passed window clears
	 * the whole map, so other keys start again, and with recordInfo false nothing is stored, so an
	 * unseen key always passes.
	 */
	public static boolean isGoOn(String uniKey, long limit, boolean recordInfo) {
		if (TimeMap.containsKey(uniKey)) {
			// Uptime is used so wall clock changes cannot shorten or lengthen the window.
			if ((SystemClock.uptimeMillis() - Long.parseLong(TimeMap.get(uniKey))) > limit) {
				boolean result = true;
				if (recordInfo) {
					TimeMap.clear();
					TimeMap.put(uniKey, SystemClock.uptimeMillis() + "");
				}
				return result;
			} else {
				return false;
			}
		} else {
			boolean result = true;
			if (recordInfo) {
				TimeMap.put(uniKey, SystemClock.uptimeMillis() + "");
			}
			return result;
		}

	}

	public static boolean issave(Context context) {
		// A null context gives true; a pad gives false in landscape and a phone gives false in
		// portrait.
		if (context == null) {
			return true;
		}
		if (Youku.isPad) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return false;
			}
		} else {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A second press within 3000 ms returns true; otherwise the time is stored and a tip is shown,
	 * e.g. presses at 10,000 and 11,500 ms are 1,500 apart, so the second confirms.
	 */
	public static final boolean isConfirmedExit() {
		long now = System.currentTimeMillis();
		if (now - LAST_EXIT_INTENT_TIME < 3000) {
			return true;
		}
		// The time is stored only when exit is not confirmed, so a confirmed press leaves the
		// earlier time in place.
		LAST_EXIT_INTENT_TIME = now;
		showTips(2131559180);
		Logger.d("TAG_TUDOU", "准备登出");
		return false;
	}

	/**
	 * 得到cookie字符串
	 * 
	 * @param oldC 正常的格式两个参数 例: aa=a;bb=b
	 * @param append 可空，但是如果传值的话，必须为有效cookie例:aa=b;cc=c 当oldC的key，
	 *        append出现oldC的值替换append里面的 用了;好切割cookie的键值对
	 * @return
	 */
	public static String formatCookie(String oldC, String append) {
		// On keys present in both, the old cookie wins, e.g. old a=1;b=2 and append a=9;c=3 give
		// a=1, b=2 and c=3; an empty old cookie returns append unchanged, which may be null.
		if (!TextUtils.isEmpty(oldC)) {
			if (!TextUtils.isEmpty(append)) {
				// 如果有可追加的要求，那么会用到
				HashMap<String, String> oldCookieMap = strFormatMap(oldC);
				HashMap<String, String> appendMap = strFormatMap(append);
				for (String key : oldCookieMap.keySet()) {
					appendMap.put(key, oldCookieMap.get(key));
				}
				append = mapFormatStr(appendMap);
			} else {
				// 如果没有可追加字符串，直接返回原有的
				append = oldC;
			}
		}
		return append;
	}

	/**
	 * Pair order follows HashMap iteration, not input order; an empty map makes deleteCharAt(-1)
	 * throw.
	 */
	public static String mapFormatStr(HashMap<String, String> hashMap) {
		StringBuilder meSB = new StringBuilder();
		for (String mekey : hashMap.keySet()) {
			meSB.append(mekey).append("=").append(hashMap.get(mekey)).append(";");
		}
		meSB.deleteCharAt(meSB.length() - 1);
		return meSB.toString();
	}

	/**
	 * Splits pairs on semicolons and each pair on equals signs; k=a=b keeps only a, a bare key
	 * gets an empty value, and a space after a semicolon stays part of the key.
	 */
	public static HashMap<String, String> strFormatMap(String oldC) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] pairs = oldC.split(";");

		for (String pair : pairs) {

			String[] keyAndValue = pair.split("=");
			String key = keyAndValue[0];
			String value = keyAndValue.length == 1 ? "" : keyAndValue[1];
			map.put(key, value);

		}
		return map;
	}

	public static boolean isMD5(String source) {
		// Only the length of 32 is checked, not whether the characters are hex.
		if (source != null && source.length() == 32) {
			return true;
		}

		return false;
	}

	public static void showSoftInput(final Activity context, final View v, long delayMillis) {

		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one, such as the main thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(v, 0);
			}
		};
		// The keyboard request runs after delayMillis, 500 ms in the two-argument form.
		handler.sendEmptyMessageDelayed(0, delayMillis);

	}

	public static void showSoftInput(Activity context, View v) {
		showSoftInput(context, v, 500);
	}

	public static void goBrowser(Context context, String url) {
		// Opens the URL with an ACTION_VIEW intent; unlike goSystemBrowser, a failure to start is
		// not caught here.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		Youku.startActivity(context, intent);
	}

	public static void goSystemBrowser(Activity aty, String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			Youku.startActivity(aty, intent);
		} catch (Exception e) {
			Logger.d("Util goSystemBrowser", "Exception : " + e);
		}
	}

	public static void goWebShow(Activity aty, String url, String fromAtyName) {
		if (!hasInternet()) {
			showTips(R.string.tips_load_error2);
		} else {
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = HTTP + url;
			}
			Intent intent = new Intent(aty, BuildInBrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("from", fromAtyName);
			Youku.startActivity(aty, intent, R.anim.common_translate_from_right_to_in, R.anim.common_translate_out);
		}
	}

	public static void goWebShow(Activity aty, String url, String fromAtyName, String title) {
		if (!hasInternet()) {
			showTips(R.string.tips_load_error2);
		} else {
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = HTTP + url;
			}

			Intent intent = new Intent(aty, BuildInBrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("from", fromAtyName);
			intent.putExtra("title", title);
			Youku.startActivity(aty, intent, R.anim.common_translate_from_right_to_in, R.anim.common_translate_out);
		}
	}

	public static void goWebShow(Activity aty, String url, String fromAtyName, String title, boolean titleChange) {
		if (!hasInternet()) {
			showTips(R.string.tips_load_error2);
		} else {
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = HTTP + url;
			}

			Intent intent = new Intent(aty, BuildInBrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("from", fromAtyName);
			intent.putExtra("title", title);
			intent.putExtra("title_change", titleChange);
			Youku.startActivity(aty, intent, R.anim.common_translate_from_right_to_in, R.anim.common_translate_out);
		}
	}

	/**
	 * Opens in the in-app browser and asks it to set the user agent.
	 */
	public static void goWebShow(Activity aty, String url, boolean isBrowser) {
		goWebShow(aty, url, isBrowser, true);
	}

	private static final String HTTP = "http://";

	public static void goWebShow(Activity aty, String url, boolean isBrowser, boolean needUserAgent) {
		if (!hasInternet()) {
			showTips(R.string.tips_load_error2);
		} else {
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = HTTP + url;
			}

			// isBrowser picks the in-app browser screen; false hands the URL to the system
			// browser.
			if (isBrowser) {
				Intent intent = new Intent(aty, BuildInBrowserActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("isSetUserAgent", needUserAgent);
				Youku.startActivity(aty, intent, R.anim.common_translate_from_right_to_in, R.anim.common_translate_out);
			} else {
				goSystemBrowser(aty, url);
			}
		}
	}

	/**
	 * Resolves the message and both button labels from resources before building the dialog.
	 */
	public static void alertDialog(final BaseActivity activity, int msg, int left, int right, final IAlert alert,
			final int at, final int nt) {
		alertDialog(activity, activity.getString(msg), activity.getString(left), activity.getString(right), alert, at,
				nt);
	}

	/**
	 * The dialog is stored in mDialog so dismissDialog, run before every tip, can cancel it; each
	 * button notifies the listener and then clears the field.
	 */
	public static void alertDelete(final Activity activity, String msg, String btn, final IAlertThree alert,
			final int what) {
		mDialog = new TudouDialog(activity, TudouDialog.TYPE.normal);
		mDialog.setMessage(msg);
		// Not cancelable, so the dialog closes only through its buttons or the back-key handler.
		mDialog.setCancelable(false);
		mDialog.setNormalPositiveBtn(btn, new View.OnClickListener() {
			public void onClick(View v) {
				alert.alertPositive(what);
				mDialog.dismiss();
				mDialog.cancel();
				mDialog = null;
			}
		});
		mDialog.setNormalMiddleBtn("离线观看", new View.OnClickListener() {
			public void onClick(View v) {
				alert.alertNegativeMiddle(what);
				mDialog.dismiss();
				mDialog.cancel();
				mDialog = null;
			}
		});
		mDialog.setNormalNegtiveBtn("退出应用", new View.OnClickListener() {
			public void onClick(View v) {
				alert.alertNegative(what);
				mDialog.dismiss();
				mDialog.cancel();
				mDialog = null;
			}
		});
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is treated like the exit button; returning false leaves the key event to
				// the default handling as well.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					alert.alertNegative(what);
					mDialog.dismiss();
					mDialog.cancel();
					mDialog = null;
				}
				return false;
			}
		});
		mDialog.show();
	}

	public static void alertDelete(final BaseActivity activity, int msg, final IAlert alert, final int what) {
		alertDelete(activity, activity.getString(msg), alert, what);
	}

	public static void alertDelete(final FragmentActivity activity, String msg, final IAlertPositive alert,
			final int what) {
		// This dialog stays local and is not stored in mDialog, so tips do not cancel it; the
		// cancel button only closes it.
		final TudouDialog d = new TudouDialog(activity);
		d.setMessage(msg);
		d.setNormalPositiveBtn("确定", new View.OnClickListener() {
			public void onClick(View v) {
				alert.alertPositive(what);
				d.dismiss();
				d.cancel();
			}
		});

		d.setNormalNegtiveBtn("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				d.cancel();
			}
		});
		d.show();
	}

	public static void alertDelete(final BaseActivity activity, int msg, final IAlertPositive alert, final int what) {
		alertDelete(activity, activity.getString(msg), alert, what);
	}

	public static TudouDialog alertDialog(final Activity activity, String msg, String left, String right,
			final IAlertPositive alertInterface, final int alertWhat, final int notAlertwhat) {
		// The dialog is returned so the caller can dismiss it early. Only an IAlert hears the
		// right button.
		final TudouDialog d = new TudouDialog(activity, TudouDialog.TYPE.normal);
		d.setMessage(msg);
		d.setNormalPositiveBtn(left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertInterface.alertPositive(alertWhat);
				d.dismiss();
				d.cancel();
			}
		});
		d.setNormalNegtiveBtn(right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertInterface instanceof IAlert) {
					((IAlert) alertInterface).alertNegative(notAlertwhat);
				}
				d.dismiss();
				d.cancel();
			}
		});
		// Shown before returning, so the caller gets a dialog already on screen.
		d.show();
		return d;
	}

	public static void call(Activity _this, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in and places no call; start
		// failures are logged.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		try {
			Youku.startActivity(_this, intent);
		} catch (Exception e) {
			if (e != null) {
				Logger.d("TAG_TUDOU", "phone error mes===" + e.getMessage());
			}
		}
	}

	public static boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// Accepts exactly 11 digits and nothing else; empty or null input is rejected before
		// matching.
		String regex = "^[\\d]{11}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public static boolean checkEmail(String email) {
		// Any character that takes three bytes rejects the address before the pattern runs; null
		// input throws.
		if (getChineseCharCount(email) != 0) {
			return false;
		}
		boolean matches = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email)
				.matches();
		Logger.d("YoukuUtil", "YoukuUtil.checkEmail(" + matches + ")," + email + "|");
		return matches;
	}

	// 只允许数字和字母
	public static boolean checkPassword(String password) {
		// Looks for any character outside digits and ASCII letters; an empty password passes, and
		// length is not checked.
		return !Pattern.compile("[^0-9a-zA-Z]+").matcher(password).find();
	}

	// 只允许数字、字母、下划线和中文
	public static boolean checkUserNickName(String nickName) {
		// Same test with underscore and U+4E00 to U+9FA5 also allowed.
		return !Pattern.compile("[^0-9a-zA-Z_\u4e00-\u9fa5]+").matcher(nickName).find();
	}

	public static int getvirtualkeyHeight(Activity activity) {
		// Real screen height minus usable height, which is 0 when there is no navigation bar;
		// getRealMetrics needs API 17.
		DisplayMetrics realMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return realMetrics.heightPixels - outMetrics.heightPixels;
	}

	public static Boolean IsLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static Boolean isLandscape() {
		// Reads orientation from the app context, not from a given activity.
		return Youku.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static Boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int ChineseCount(String mstr) {
		int count = 0;
		for (int i = 0; i < mstr.length(); i++) {
			String item = mstr.charAt(i) + "";
			// Counts only U+4E00 to U+9FA5, unlike getChineseCharCount, which counts every
			// three-byte character.
			if (item.matches("[\\u4E00-\\u9FA5]")) {
				count++;
			}
		}
		return count;
	}

	// 总字数，中文按2计
	public static int getStringLeng(String barragSendStr) {
		// Chinese characters count 2 and others 1, so ab followed by two Chinese characters gives
		// 6; null or empty gives 0.
		int length = 0;
		if (TextUtils.isEmpty(barragSendStr)) {
			length = 0;
		} else {
			for (int i = 0; i < barragSendStr.length(); i++) {
				if (isChinese(barragSendStr.substring(i, i + 1))) {
					length = length + 2;
				} else {
					length++;
				}
			}
			Logger.d("TAG_TUDOU", "nick name leng=======" + length);
		}
		return length;
	}

	public static void showSureDialogShow(final Activity aty, String msg) {
		// Has only a cancel button, which closes the dialog.
		final TudouDialog d = new TudouDialog(aty, TudouDialog.TYPE.normal);
		d.setMessage(msg);
		d.setNormalNegtiveBtn(aty.getString(R.string.cancel_normal), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				d.cancel();
			}
		});
		d.show();

	}

	// 整形list 转字符串
	public static String join(int[] ids) {
		// Joins with commas and no trailing comma, e.g. 1, 2, 3 gives 1,2,3; a null array gives an
		// empty string, while the long, Object and String versions return null.
		String string = "";
		int i = 0;
		if (ids != null) {
			for (int id : ids) {
				string += id;
				if (i != ids.length - 1) {
					string += ",";
				}
				i++;
			}
		}
		return string;
	}

	// 字符串转整形数字
	public static int[] string2int(String[] results) {
		// Unparsable entries, null ones included, become 0 at the same index, so the result has
		// the same length as the input; a null array throws.
		int[] nums = new int[results.length];
		int i = 0;
		for (String s : results) {
			try {
				nums[i] = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				nums[i] = 0;
			}
			i++;
		}
		return nums;
	}

	// 长整型list 转字符串
	public static String join(long[] ids) {
		// Null gives null; otherwise the same comma joining as join(int[]).
		if (ids == null) {
			return null;
		}
		String string = "";
		int i = 0;
		for (long id : ids) {
			string += id;
			if (i != ids.length - 1) {
				string += ",";
			}
			i++;
		}
		return string;
	}

	// 整形对象数组 转字符串
	public static String join(Integer[] ids) {
		String string = "";
		int i = 0;
		// A null array or a null element throws, since intValue is called on every entry.
		for (Integer id : ids) {
			string += id.intValue();
			if (i != ids.length - 1) {
				string += ",";
			}
			i++;
		}
		return string;
	}

	// 字符串转长整型数字
	public static long[] string2long(String[] results) {
		long[] nums = new long[results.length];
		int i = 0;
		for (String s : results) {
			try {
				nums[i] = Long.parseLong(s);
			} catch (NumberFormatException e) {
				nums[i] = 0;
			}
			i++;
		}
		return nums;
	}

	// 字符串list 转字符串
	public static String join(Object... strings) {
		// Null elements are written as null through string conversion; a String[] argument picks
		// the String[] overload instead.
		if (strings == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (Object string : strings) {
			buffer.append(string + "");
			if (i != strings.length - 1) {
				buffer.append(",");
			}
			i++;
		}
		return buffer.toString();
	}

	// 字符串list 转字符串
	public static String join(String[] strings) {
		if (strings == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (String string : strings) {
			buffer.append(string + "");
			if (i != strings.length - 1) {
				buffer.append(",");
			}
			i++;
		}
		return buffer.toString();
	}

	public static String getRandomWord() {
		// Picks one entry at random from a string array resource; an empty array makes nextInt(0)
		// throw.
		String[] score_frames = Youku.context.getResources().getStringArray(R.array.page_load_xx);
		int position = new Random().nextInt(score_frames.length);
		Logger.d("TAG_TUDOU", "color world num=====" + position);
		return score_frames[position];
	}

	public static String getRandomColorWord() {
		String[] score_frames = Youku.context.getResources().getStringArray(R.array.page_load_red);
		int position = new Random().nextInt(score_frames.length);
		Logger.d("TAG_TUDOU", "color world num=====" + position);
		return score_frames[position];
	}

	public static String generateRandomStringByLength(int length) {
		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			// Each position is a letter or a digit with even odds; letters start at ASCII 65 or
			// 97, so upper and lower case are equally likely; length 0 gives an empty string.
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				// 大写或小写字母
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				val += (char) (random.nextInt(26) + choice);
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}

	/**
	 * Keeps the 24-hour value after the period label, so 14:05 gives 下午 14:05 and 9:07 gives 上午
	 * 09:07; the default time zone applies.
	 */
	public static String getPushDate() {
		Date date = new Date();
		int hours = date.getHours();
		int minutes = date.getMinutes();
		StringBuffer sb = new StringBuffer();
		if (hours < 12) {
			sb.append("上午 ");
		} else {
			sb.append("下午 ");
		}
		if (hours < 10) {
			sb.append("0");
		}
		sb.append(hours).append(':');
		if (minutes < 10) {
			sb.append("0");
		}
		sb.append(minutes);
		return sb.toString();
	}

	/**
	 * The stored end time must be in Timestamp format or valueOf throws; the remainder is cut to
	 * whole hours, e.g. 5,400,000 ms gives 1, and a past end gives 0.
	 */
	public static long getRemainHours() {
		long hours = 0;
		String endTime = Youku.getPreference("endtime");
		if (!TextUtils.isEmpty(endTime)) {
			new Timestamp(System.currentTimeMillis());
			long remain = Timestamp.valueOf(endTime).getTime() - System.currentTimeMillis();
			if (remain > 0) {
				hours = remain / 3600000;
			}
		}
		return hours;
	}

	// 比较两个路径按"/"切分后的第三段是否相同
	public static boolean getPaths(String path1, String path2) {
		// Splitting a URL on slashes puts the host at index 2, after the scheme and an empty part,
		// so two paths match when their host parts are equal and non-empty.
		String[] parts1 = null;
		String[] parts2 = null;
		if (!TextUtils.isEmpty(path1)) {
			parts1 = path1.split("/");
		}
		if (!TextUtils.isEmpty(path2)) {
			parts2 = path2.split("/");
		}
		return parts1 != null && parts1.length > 2 && parts2 != null && parts2.length > 2
				&& !TextUtils.isEmpty(parts2[2]) && !TextUtils.isEmpty(parts1[2]) && parts1[2].equals(parts2[2]);
	}

	public static int getTargetType(String type) {
		// Null, empty, video and any unknown type all map to 0.
		if (TextUtils.isEmpty(type) || "video".equals(type)) {
			return 0;
		} else if ("album".equals(type)) {
			return 1;
		} else if ("url".equals(type)) {
			return 5;
		} else if ("playlist".equals(type)) {
			return 2;
		} else if ("game_download_button".equals(type)) {
			return 4;
		} else if ("game_normal_button".equals(type)) {
			return 7;
		} else if ("game_show_detail_page".equals(type)) {
			return 6;
		} else if ("live_broadcast".equals(type)) {
			return 10;
		} else if ("vip_page".equals(type)) {
			return 11;
		}
		return 0;
	}

	/**
	 * The three quality labels map to 5, 3 and 2 before the level cap; an unknown label gives 0,
	 * e.g. the first label at level 2 gives 3.
	 */
	public static int getTudouFormat(String quality, int level) {
		if ("超清".equals(quality)) {
			return Integer.parseInt(getTudouFormat(5, level));
		} else if ("高清".equals(quality)) {
			return Integer.parseInt(getTudouFormat(3, level));
		} else if ("标清".equals(quality)) {
			return Integer.parseInt(getTudouFormat(2, level));
		}
		return 0;
	}

	private static String getTudouFormat(int format, int level) {
		// Level 3 keeps the format, levels 1 and 2 lower 5 to 3, and any other level gives 2.
		if (level == 3) {
			return format + "";
		} else if (level == 2) {
			return format != 5 ? format + "" : "3";
		} else if (level == 1) {
			return format != 5 ? format + "" : "3";
		}
		return "2";
	}

	// 每个字符之间插入换行，用于竖排显示
	public static String getVerticalText(String text) {
		// Puts a separator between characters of the trimmed text, so abc becomes a, b, c on
		// separate lines; empty input gives an empty string.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		String separator = LINE_SEPARATOR;
		if (TextUtils.isEmpty(separator)) {
			separator = "\n";
		}
		String trimmed = text.trim();
		StringBuilder sb = new StringBuilder();
		int length = trimmed.length();
		for (int i = 0; i < length; i++) {
			sb.append(trimmed.substring(i, i + 1));
			if (i != length - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The first alternative \s* already covers tabs and line breaks, so every whitespace
			// run is removed; null gives an empty string.
			dest = Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
		}
		return dest;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo;
		try {
			// A missing package throws NameNotFoundException, caught so the result is false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	public static void setStatusBarTlags(Context context) {
		// The context must be an Activity; showsStatusBarView sizes the placeholder view under
		// this translucent bar.
		if (Youku.openStatusBar && Youku.statusBarHeight > 0) {
			((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Only logs the window height, visible frame, app height and real height; it returns nothing.
	 */
	public static void showHeight(Activity aty) {
		int l_w, l_h;
		float l_d;
		int l_densityDpi;
		DisplayMetrics dm = new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
		l_w = dm.widthPixels;
		l_h = dm.heightPixels;
		l_d = dm.density;
		l_densityDpi = dm.densityDpi;

		Logger.d("test1", "height = " + l_h);

		Rect outRect = new Rect();
		aty.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int top = outRect.top;
		int bottom = outRect.bottom;
		Logger.d("test1", "WindowVisible top = " + top + " bottom = " + bottom);

		int bottomheight = aty.getApplication().getResources().getDisplayMetrics().heightPixels;
		Logger.d("test1", "appheight = " + bottomheight);

		DisplayMetrics outMetrics = new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
		Logger.d("test1", "outMetrics height = " + outMetrics.heightPixels);
	}
	/** The screen in front, for showProgress. */
	private static java.lang.ref.WeakReference<Activity> sResumed;
	/**
	 * Epoch milliseconds of the last isFastDoubleClick call.
	 */
	private static long sLastClickTime;

	/** Whether mobile data may be used for caching, always or this once. */
	public static boolean ALWAYS_ALLOW_3G = false;
	public static boolean ALLOW_3G_ONECE = false;

	/** What getUserinfoFromNet tells its handler. */
	public static final int GET_USERINFO_SUCCEEDED = UserBean.GET_USERINFO_SUCCEEDED;
	public static final int GET_USERINFO_FAILED = UserBean.GET_USERINFO_FAILED;
	public static final int GET_USERSTATUS_FAILED = 20103;
	/** The request code of the VIP pay screen. */
	public static final int REQUESTCODE = 20104;

	public static void Log(String msg) {
		Logger.d("TAG_TUDOU", msg);
	}

	/** Shows the loading dialog over the screen in front. */
	public static void showProgress() {
		// Does nothing when no screen has been resumed, the reference was cleared, or the screen
		// is finishing.
		Activity activity = sResumed == null ? null : sResumed.get();
		if (activity != null && !activity.isFinishing()) {
			YoukuLoading.show(activity);
		}
	}

	public static void hideProgress() {
		// Dismisses the loading dialog showProgress opened.
		YoukuLoading.dismiss();
	}

	public static void showTipInfo(Activity activity, String tip) {
		// Delegates to showTips, so the same background rules apply.
		showTips(tip);
	}

	/** A second click within 500 ms of the last one. */
	public static boolean isFastDoubleClick() {
		// The time is updated on every call, so calls at 0, 300, 700 and 1300 ms give false, true,
		// true and false.
		long now = System.currentTimeMillis();
		boolean fast = now - sLastClickTime < 500;
		sLastClickTime = now;
		return fast;
	}

	public static boolean hasSdcard() {
		// Same test as hasSDCard, comparing against the MEDIA_MOUNTED constant.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideInputMethod(Activity activity, Context context) {
		// The keyboard is hidden through the focused view's window token; with no activity or no
		// focused view nothing happens.
		View focus = activity == null ? null : activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Opens the dialer with the number. */
	public static void dial(Activity activity, String number) {
		// Unlike call, a failure to start the dialer is not caught.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void saveClipData(Context context, String data) {
		// Same as setClipData.
		setClipData(context, data);
	}

	/** Ends the app's process. */
	public static void killProcess() {
		// Ends the process at once, with no lifecycle callbacks for open screens.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** A picture drawn as a circle, such as the user's head. */
	public static class RoundedDrawable extends BitmapDrawable {
		/**
		 * The paint's shader fills shapes with the bitmap's pixels.
		 */
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public RoundedDrawable(Bitmap bitmap) {
			super(Youku.context.getResources(), bitmap);
			// CLAMP repeats edge pixels, and the circle is drawn in bitmap coordinates, so it
			// stays inside the bitmap.
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			Bitmap bitmap = getBitmap();
			canvas.save();
			canvas.translate(bounds.left, bounds.top);
			// Scales bitmap coordinates into the bounds; a 200x100 bitmap in 100x100 bounds scales
			// x by 0.5 and y by 1, so the circle of radius 50 is drawn as a 50 by 100 ellipse.
			canvas.scale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
			float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
			canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius, paint);
			// Restores the canvas saved above, so the translate and scale do not affect later
			// drawing.
			canvas.restore();
		}
	}
}
