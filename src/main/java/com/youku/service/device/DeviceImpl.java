package com.youku.service.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.eltevel.android.Youku;
import com.youku.vo.DeviceInfo;

/** Fills DeviceInfo from the system. */
public class DeviceImpl implements IDevice {

	@Override
	public void init() {
		refresh();
	}

	@Override
	public void refresh() {
		Context context = Youku.context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DeviceInfo.WIDTH = metrics.widthPixels;
		DeviceInfo.HEIGHT = metrics.heightPixels;
		DeviceInfo.DENSITYDPI = metrics.densityDpi;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			DeviceInfo.OPERATOR = telephony.getNetworkOperatorName();
		}
		// The device's own id stands where the phone id can't be read.
		DeviceInfo.IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && wifi.getConnectionInfo() != null) {
			DeviceInfo.MAC = wifi.getConnectionInfo().getMacAddress();
		}
	}

	/** The hardware name and the number of cores. */
	@Override
	public String[] getCpuInfo() {
		return new String[] {Build.HARDWARE, String.valueOf(Runtime.getRuntime().availableProcessors())};
	}

	@Override
	public void getTotalMemory() {
		// the total memory is not kept anywhere
	}

	@Override
	public long[] getRomMemroy() {
		return space(Environment.getDataDirectory().getPath());
	}

	@Override
	public long[] getSDCardInfo() {
		return space(Environment.getExternalStorageDirectory().getPath());
	}

	/** Total and free bytes of the file system at path. */
	private static long[] space(String path) {
		try {
			StatFs stat = new StatFs(path);
			return new long[] {stat.getTotalBytes(), stat.getAvailableBytes()};
		} catch (IllegalArgumentException e) {
			return new long[] {0, 0};
		}
	}

	@Override
	public String getNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) Youku.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}
}
