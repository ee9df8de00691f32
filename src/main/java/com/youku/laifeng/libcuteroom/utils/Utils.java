package com.youku.laifeng.libcuteroom.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;

import com.youku.laifeng.libcuteroom.ChannelUtil;
import com.youku.laifeng.libcuteroom.LibAppApplication;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the live-room module: conversions, the client's facts, and intent resolution.
 */
public class Utils {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	public static boolean isNull(String value) {
		return value == null || value.length() == 0 || value.equals("null");
	}

	public static int DpToPx(float dp) {
		float density = LibAppApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/** The request arguments, a JSON object of strings, as a map; null for no arguments. */
	public static Map<String, String> convertStrToMap(String json) {
		if (isNull(json)) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.optString(key));
			}
		} catch (JSONException e) {
			return null;
		}
		return map;
	}

	public static String convertMapToStr(Map<String, String> map) {
		if (map == null) {
			return "";
		}
		return new JSONObject(map).toString();
	}

	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(LibAppApplication.getInstance().getResources(), bitmap);
	}

	public static byte[] convertBitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static String getChannel() {
		return ChannelUtil.getChannel(LibAppApplication.getInstance());
	}

	public static String getDataChannel() {
		return getChannel();
	}

	public static String getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? "0" : String.valueOf(info.versionCode);
	}

	/** The version name up to its third part, e.g. "4.2.1" of "4.2.1.1030". */
	public static String getSimpleVersionName() {
		PackageInfo info = packageInfo();
		if (info == null || info.versionName == null) {
			return "";
		}
		String[] parts = info.versionName.split("\\.");
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < parts.length && i < 3; i++) {
			if (i > 0) {
				name.append('.');
			}
			name.append(parts[i]);
		}
		return name.toString();
	}

	private static PackageInfo packageInfo() {
		Context context = LibAppApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getRandomStr() {
		Random random = new Random();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			text.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return text.toString();
	}

	/** The client's facts sent with each request: user id, version, channel and device. */
	public static String buildClientInfo(String userId) {
		JSONObject info = new JSONObject();
		try {
			info.put("uid", userId);
			info.put("v", getVersionCode());
			info.put("cl", getChannel());
			info.put("os", "android " + Build.VERSION.RELEASE);
			info.put("model", Build.MODEL);
		} catch (JSONException e) {
			return "";
		}
		return info.toString();
	}

	public static int getRealWidth(Display display) {
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	public static boolean isAppOnForeground(Context context) {
		return isAppOnForeground(context, context.getPackageName());
	}

	public static boolean isAppOnForeground(Context context, String packageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** The intent made explicit for the one service that answers it, or null when none or several do. */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
		if (services == null || services.size() != 1) {
			return null;
		}
		ResolveInfo service = services.get(0);
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
		return explicitIntent;
	}
}
