/*
 * Helpers for the push SDK's alarms, settings and environment checks. Two repeating broadcast
 * alarms fire ALARM_TICK every CHECK_PERIOD and ALARM_DATA_COLLECT every collect interval.
 * getSDFileParam can shorten that interval through test_check_period, so it must run before
 * scheduleCollectDataTask for the value to apply. Settings are kept in several SharedPreferences
 * files and in private properties files, which getProperty and setProperty reach through one
 * shared static Properties object. The client ID and the topic strings are both built from
 * Device.getAndroidId.
 */
package com.youku.pushsdk.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class PushUtil {
	private static final String TAG = PushUtil.class.getSimpleName();
	
	/**
	 * 1000*60*3 = 180,000 ms, i.e. three minutes, used as both the first delay and the repeat
	 * interval.
	 */
	public static final int CHECK_PERIOD = 1000*60*3;//检查服务是否在运行时间周期
	/**
	 * 1000*60*30 = 1,800,000 ms, i.e. thirty minutes.
	 */
	public static final int COLLECT_DATA_PERIOD = 1000 * 60 * 30;// in millisecond
	public static final String PREF_NAME = "push_sdk_pref";	
	/**
	 * Set to true by scheduleCollectDataTask; nothing in this class sets it back to false.
	 */
	public static boolean IS_COLLECT_LAUNCHED = false;//是否启动了数据收集任务	
	/**
	 * The two alarm broadcasts use different request codes, so each one has its own PendingIntent.
	 */
	private static final int ALARM_REQUEST_CODE_0 = 0;
	private static final int ALARM_REQUEST_CODE_1 = 1;
	/**
	 * Shared by getProperty and setProperty. Properties.load adds to the entries already held, so
	 * entries from earlier loads stay in memory.
	 */
	private static Properties properties = new Properties();
	public static final String PROPERTY_FILE_NAME_TIMER = "youku_push_timer_property.txt";
	
	
	//以下2个变量仅用于测试：test_check_period: 收集数据任务执行周期（in millisecond）; test_send_times: 每次发送地址最大次数
	public static int test_check_period = 0;	
	/**
	 * Both values stay 0 unless getSDFileParam reads positive numbers; a test_check_period of 0
	 * makes scheduleCollectDataTask use COLLECT_DATA_PERIOD.
	 */
	public static int test_send_times = 0;
	
	/**
	 * The Intent passed here must compare equal to the one given to scheduleTask. Both methods
	 * build the PendingIntent with getService and request code 0, and AlarmManager.cancel finds
	 * the alarm by that match.
	 */
	public static void cancelScheduleTask(Context context, Intent service) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(context, 0, service,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}
	
	/**
	 * Creates an empty file in the app's private files directory if it is absent; an IOException
	 * is only printed.
	 */
	private static void checkFile(Context context, String filename){
		File conf = new File(context.getFilesDir(), filename);
		if (!conf.exists()) {
			try {
				conf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the "app_type" entry from the manifest meta-data as text. If the package lookup fails,
	 * "1" is returned.
	 */
	public static String getAppType(Context context) {
		String app_type = "1";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			app_type = appInfo.metaData.get("app_type").toString();
			Logger.d(TAG, "APP_type: " + app_type.toString());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return app_type;
	}
	
	/**
	 * Reads from the separate "backup_data" preference file, which setBackupPreference writes.
	 */
	public static String getBackupPreference(Context context, String name, String default_value){
		SharedPreferences pref = context
				.getSharedPreferences("backup_data", 0);
		return pref.getString(name, default_value);
	}
	
	/**
	 * The Android ID followed by "/PSH2.1", e.g. "abc" gives "abc/PSH2.1". With no Android ID the
	 * result is just "/PSH2.1".
	 */
	public static String getClientId(Context context) {
		return new StringBuilder().append(Device.getAndroidId(context))
				.append("/PSH2.1").toString();
	}

	public static boolean getDebugPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"youku_push_sdk_init_config", 0);
		return pref.getBoolean("is_debug", false);
	}
	
	public static boolean getLogPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"youku_push_sdk_init_config", 0);
		return pref.getBoolean("log_switch", false);
	}
	
	/**
	 * The Android ID joined directly to the app type with no separator, e.g. "abc" and "1" give
	 * "abc1".
	 */
	public static String getMqttTopic(Context context) {
		return new StringBuilder().append(Device.getAndroidId(context))
				.append(PushUtil.getAppType(context)).toString();
	}

	/**
	 * Returns "WIFI", "2G", "3G" or "4G" for a connected active network, "unavailable" when there
	 * is none, and "" when the connected network is neither wifi nor mobile.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();

		String netType = "";
		if (netInfo != null
				&& (netInfo == null || netInfo.getState() == State.CONNECTED)) {
			// 判断wifi
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "WIFI";
				// 判断移动网络
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (netInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					netType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = "4G";
					break;
				// Any mobile subtype not listed above, including an unknown one, is reported as
				// "3G".
				default:
					netType = "3G";
					break;
				}
			}
		} else {
			Logger.d(context.getClass().getSimpleName(),
					"network is not available");
			netType = "unavailable";
		}
		return netType;
	}

	/**
	 * The int and boolean getters and setters all share the PREF_NAME file.
	 */
	public static int getPreference(Context context, String name,
			int default_value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
		return pref.getInt(name, default_value);		
	}

	public static boolean getPreference(Context context, String name,
			boolean default_value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
		return pref.getBoolean(name, default_value);
	}

	/**
	 * Loads the named file into the shared Properties, then looks up the key. If the file is
	 * missing or cannot be read, default_value is returned, and the stream is closed in every
	 * case.
	 */
	public static String getProperty(Context context,String filename,String key,String default_value){
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(filename);
			properties.load(fis);
			return properties.getProperty(key, default_value);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return default_value;
	}
	
	
	/**
	 * Returns the redirect URL saved by setRedirectUrlForUninstallApp, or a built-in default if
	 * none has been saved.
	 */
	public static String getRedirectUrlForUnintallApp(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"youku_push_sdk_init_config", 0);
		return pref.getString("uninstall_redirect_url",
				"http://www.video-portal.example");
	}
	
	/**
	 * Reads two lines from a fixed-name text file at the root of mounted external storage. The
	 * first line is in minutes and is converted to milliseconds (5 gives 300,000); the second is a
	 * count. Values of zero or below become 0. A missing line makes parseInt throw, which is
	 * caught, and any value set before that point stays.
	 */
	public static void getSDFileParam(){
		boolean hasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(hasSD){
			Logger.d(TAG, "hasSD = true");
			File param_file;
			param_file = new File(Environment.getExternalStorageDirectory(), "youku_ini.txt");
			if(param_file.exists()){
				Logger.d(TAG, "youku_int.txt exist");
				FileInputStream is;
				try {
					is = new FileInputStream(param_file);
			        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			        //以此顺序读取
			        test_check_period = Integer.parseInt(bufferedReader.readLine()) * 60 * 1000;
			        test_send_times = Integer.parseInt(bufferedReader.readLine());
			        if(test_check_period <=0) test_check_period = 0;
			        if(test_send_times <=0) test_send_times = 0;
			        Logger.d(TAG, new StringBuilder("sd param: time= ").append(test_check_period).append(", count= ").append(test_send_times).toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}
		
	}

	/**
	 * Per-name counters are kept in their own "push_send_times" preference file.
	 */
	public static int getSendTimesPreference(Context context, String name,
			int default_value) {
		SharedPreferences pref = context.getSharedPreferences("push_send_times", 0);
		return pref.getInt(name, default_value);
	}

	/**
	 * Falls back to "3.0" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String version = "3.0";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean hasInternet(Context context) {
		// The flag stays false unless some entry in getAllNetworkInfo is CONNECTED; the loop stops
		// at the first such entry.
		boolean flag = false;

		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager == null) {
			Logger.d("NetWorkState", "Unavailable");
			return false;
		} else {
			NetworkInfo[] networkInfo = cwjManager.getAllNetworkInfo();
			if (networkInfo != null) {
				for(int i = 0; i < networkInfo.length; i++){
					if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
						Logger.d("NetWorkState", "Available");
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	public static boolean hasSDCard(){
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Compares fully qualified class names among at most 50 running services, so a matching
	 * service beyond those 50 is reported as not running.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		Logger.d(TAG, "check service: " + serviceName);
		boolean running = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo r : rs) {
			if (r.service.getClassName().equals(serviceName)) {
				running = true;
				break;
			}
		}
		return running;
	}
	
	/**
	 * Checks only the type of the active network, not whether it is connected.
	 */
	public static boolean isWifi(Context context) {
		boolean wifi = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo != null) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				wifi = true;
			}
		}
		return wifi;
	}
	
	
	//把String数组转化为String，带分割符
	public static String printStringArray(String[] value) {
		// An empty array returns "" before the last-comma removal could fail. Otherwise the
		// elements are joined with commas and the final comma is removed, e.g. {"a","b"} gives
		// "a,b".
		if (value.length == 0) return "";
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < value.length; i++) {
			builder.append(value[i]).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}
	
	/**
	 * 设置检查服务是否在运行的任务
	 */
	public static void scheduleCheckServiceRunningTask(Context context) {
		// The first tick comes CHECK_PERIOD after now, on the elapsed-realtime clock, and the
		// alarm wakes the device to deliver it.
		Logger.d(TAG, "start check push service alarm");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent service = new Intent(
				"com.youku.pushsdk.pushservice.ALARM_TICK");
		// The same action and request code give back the same PendingIntent, so calling this again
		// replaces the existing alarm rather than adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE_0,
				service, 0);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + PushUtil.CHECK_PERIOD,
				PushUtil.CHECK_PERIOD, pi);
	}

	public static void scheduleCollectDataTask(Context context) {
		Logger.d(TAG, "start collect data alarm");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent service = new Intent(
				"com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT");
		PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE_1,
				service, 0);
		// A positive test value overrides the default, e.g. 5 minutes from the file gives a
		// 300,000 ms first delay and interval.
		int interval = test_check_period > 0 ? test_check_period : PushUtil.COLLECT_DATA_PERIOD;
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + interval,
				interval, pi);
		IS_COLLECT_LAUNCHED = true;
	}
	
	/**
	 * Uses the wall-clock RTC type, so startTime is in currentTimeMillis terms and the alarm does
	 * not wake the device. FLAG_UPDATE_CURRENT with request code 0 means intents that compare
	 * equal share one alarm and take the latest extras.
	 */
	public static void scheduleTask(Context context, Intent service, long startTime, long interval) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(context, 0, service,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC, startTime, interval, pi);
	}
	
	/**
	 * commit writes synchronously to the "backup_data" file.
	 */
	public static void setBackupPreference(Context context, String name, String value){
		SharedPreferences pref = context
				.getSharedPreferences("backup_data", 0);
		pref.edit().putString(name, value).commit();
	}

	/**
	 * The debug and log switches live in the same init-config file that the redirect URL uses.
	 */
	public static void setDebugPreference(Context context, boolean is_debug) {
		SharedPreferences pref = context.getSharedPreferences(
				"youku_push_sdk_init_config", 0);
		pref.edit().putBoolean("is_debug", is_debug).commit();
	}

	public static void setLogPreference(Context context, boolean log_switch) {
		SharedPreferences pref = context.getSharedPreferences(
				"youku_push_sdk_init_config", 0);
		pref.edit().putBoolean("log_switch", log_switch).commit();
	}

	public static void setPreference(Context context, String name, int value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
		pref.edit().putInt(name, value).commit();
	}

	public static void setPreference(Context context, String name,
			boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
		pref.edit().putBoolean(name, value).commit();
	}

	/**
	 * Loads the existing file into the shared Properties first, and ignores the result, because
	 * opening in MODE_PRIVATE truncates the file. Storing then writes the old entries back along
	 * with the new key.
	 */
	public static void setProperty(Context context,String filename,String key,String value){
		FileOutputStream fos = null;
		try {
			getProperty(context, filename, key, value);
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			properties.put(key, value);
			try {
				properties.store(fos, "");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(fos !=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}

	public static void setRedirectUrlForUninstallApp(Context context,
			String uninstall_redirect_url) {
		SharedPreferences pref = context.getSharedPreferences(
				"youku_push_sdk_init_config", 0);
		pref.edit()
				.putString("uninstall_redirect_url", uninstall_redirect_url)
				.commit();
	}
	
	/**
	 * Writes to the same "push_send_times" file that getSendTimesPreference reads.
	 */
	public static void setSendTimesPreference(Context context, String name, int value) {
		SharedPreferences pref = context.getSharedPreferences("push_send_times", 0);
		pref.edit().putInt(name, value).commit();
	}
	
	
	
}
