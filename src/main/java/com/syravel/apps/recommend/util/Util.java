/*
 * Static helpers for the recommendation screens: device and network checks, unit conversion,
 * MD5-based naming and app launching. systemDownLoad ties several of them together. It checks the
 * statistics ids, storage and connectivity, then either hands the URL to a viewer or queues a
 * DownloadManager job whose completion broadcast opens the package installer, and finally posts a
 * statistics request. The helpers keep no state of their own; openApp reads the static client name
 * from RecommendHomeActivity.
 */
package com.syravel.apps.recommend.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.syravel.apps.network.HttpIntent;
import com.syravel.apps.network.HttpRequestManager;
import com.syravel.apps.network.IHttpRequest;
import com.syravel.apps.network.URLContainer;
import com.syravel.apps.network.YoukuService;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.youku.config.ServerSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class Util {
	char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static boolean checkSDCard() {
		boolean b = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (b) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads line by line with the platform default charset and appends the system line separator
	 * after every line, including the last; on a read error the text gathered so far is returned,
	 * and the stream is closed in all cases.
	 */
	public static String convertStreamToString(InputStream inputStream) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {

			while ((line = reader.readLine()) != null) {

				sb.append(line).append(System.getProperty("line.separator"));

			}

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			try {

				inputStream.close();

			} catch (IOException e) {

			}

		}
		return sb.toString();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getApkName(String apkUrl) {
		String fileName = "";
		int index = apkUrl.lastIndexOf("/");
		if (index > 0 && apkUrl.endsWith(".apk")) {
			fileName = apkUrl.substring(index);
		} else {
			fileName = Util.md5(apkUrl) + ".apk";
		}
		return fileName;
	}

	public static int getCurrentVersionCode(String packageName, Context context) {
		int code = 0;
		try {
			// A package that is not installed throws NameNotFoundException, and the method then
			// returns 0.
			code = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static boolean hasInternet(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network reports CONNECTED; a missing manager or an
				// empty network list gives false.
				for (NetworkInfo networkInfo : info) {
					if (networkInfo.getState() == State.CONNECTED) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	public static boolean isInsatalled(String packageName, Context context) {
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : pinfo) {
			// Package names are compared case-insensitively against every installed package.
			if (packageName.equalsIgnoreCase(packageInfo.applicationInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	public static Boolean isLandscape(Context context) {
		int ori = context.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTablet(Context context) {
		// 下面是判断设备是为平板的方法
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		}
		return false;
	}

	public static String md5(String s) {
		String str = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] bytes = digest.digest();
			StringBuffer buf = new StringBuffer();
			// Each byte is masked to 0-255 and left-padded to two hex digits, so 0x0A becomes "0a"
			// and a 16-byte digest gives 32 characters; if MD5 is unavailable, the empty string is
			// returned.
			for (int i = 0; i < bytes.length; i++) {
				String tmp = Integer.toHexString(0xFF & bytes[i]);
				while (tmp.length() < 2)
					tmp = "0" + tmp;
				buf.append(tmp);
				str = buf.toString();
			}

		} catch (NoSuchAlgorithmException e) {

		}
		return str;
	}

	public static void openApp(String packageName, String appName, Context context) {
		// When the target package matches the client named in RecommendHomeActivity.sClientName,
		// only a toast is shown and nothing is launched.
		if (packageName.equalsIgnoreCase("com.youku.phone") && (RecommendHomeActivity.sClientName.equalsIgnoreCase("youku"))) {
			Toast.makeText(context, "当前已打开优酷客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		if (packageName.equalsIgnoreCase("com.eltevel.android") && (RecommendHomeActivity.sClientName.equalsIgnoreCase("tudou"))) {
			Toast.makeText(context, "当前已打开土豆客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();
		intent = packageManager.getLaunchIntentForPackage(packageName);
		// A package without a launchable activity yields no intent and is skipped silently;
		// NEW_TASK is needed because the context may not be an activity.
		if (intent == null) {
			return;
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	public static void systemDownLoad(String url, final Context mContext, String statisticsId, String statisticsType, int source) {
		DownloadManager downloadManager = null;
		DownloadManager.Request request = null;
		try {
			// A missing statistics id or type, unmounted external storage, no connected network or
			// any setup exception ends the call before both the download and the statistics post.
			if (TextUtils.isEmpty(statisticsId) || TextUtils.isEmpty(statisticsType)) {
				return;
			}
			if (!checkSDCard()) {
				Toast.makeText(mContext, "您需要安装sd卡才能下载。", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!hasInternet(mContext)) {
				return;
			}

			// On API 10 and below the raw URL goes to an ACTION_VIEW intent and no DownloadManager
			// request is built, so the queuing block below is skipped.
			if (Build.VERSION.SDK_INT <= 10) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);
			} else {
				downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
				// The request URI passes through ServerSetting.url, while the saved file name
				// comes from the unmodified URL.
				Uri uri = Uri.parse(ServerSetting.url(url));
				request = new DownloadManager.Request(uri);
				// 指定下载的文件的存放位置
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getApkName(url));
			}
		} catch (Exception e) {
			return;
		}

		// Only set up when the download manager is used
		if (request != null) {
			try {
				// 添加一个下载任务
				final long downloadedId = downloadManager.enqueue(request);
				Toast.makeText(mContext, "下载完成后请进入sd卡Download目录进行安装。下载进度请查看通知栏。", Toast.LENGTH_SHORT).show();
				final DownloadManager down = downloadManager;
				// The receiver is registered on the application context and ignores completions of
				// other downloads; for its own id it either shows a failure toast or opens the
				// file with the package-installer MIME type, and it unregisters itself in both
				// cases.
				mContext.getApplicationContext().registerReceiver(new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent receivedIntent) {
						final Intent intent = receivedIntent;
						long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
						if (downloadedId == id) {
							Uri downloadUri = down.getUriForDownloadedFile(id);
							if (downloadUri == null) {
								Toast.makeText(mContext, "应用下载失败，请重试。", Toast.LENGTH_SHORT).show();
								mContext.getApplicationContext().unregisterReceiver(this);
							} else {
								Intent promptInstall = new Intent();
								promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								promptInstall.setAction(Intent.ACTION_VIEW);
								promptInstall.setDataAndType(downloadUri, "application/vnd.android.package-archive");
								mContext.getApplicationContext().startActivity(promptInstall);
								mContext.getApplicationContext().unregisterReceiver(this);

							}
						}
					}

				}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			} catch (Exception e1) {
				// If queuing or registration throws, the URL falls back to an ACTION_VIEW intent;
				// only a failure of that fallback skips the statistics post.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					mContext.startActivity(intent);
				} catch (Exception e) {
					return;
				}
			}
		}

		try {
			// The statistics POST is fire-and-forget: both callbacks are empty and any exception
			// is swallowed.
			HttpIntent intent = new HttpIntent(URLContainer.getRecommendStatisticsURL(statisticsId, statisticsType, source), "POST");
			YoukuService.getService(IHttpRequest.class, true).request(intent, new IHttpRequest.IHttpRequestCallBack() {
				@Override
				public void onFailed(String _requestUrl) {
				}

				@Override
				public void onSuccess(HttpRequestManager mHttpRequestManager) {
				}
			});
		} catch (Exception e) {
		}
	}
}
