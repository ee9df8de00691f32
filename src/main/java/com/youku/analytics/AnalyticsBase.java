package com.youku.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.analytics.common.Log;
import com.youku.analytics.data.Device;
import com.youku.analytics.data.HeaderData;
import com.youku.analytics.http.HttpUnitil;
import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;
import com.youku.config.ServerSetting;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * What every analytics agent does with its actions: keeps them in memory (mColleciton), saves them
 * to the encrypted cache file, and sends the cache with the device header to the statistics
 * server, emptying it once the server took it.
 */
public abstract class AnalyticsBase {

	private static final String GUID_KEY = "guid";
	private static final String COUNT_KEY = "count";

	protected final DataCollection mColleciton = new DataCollection();
	protected String mAppName;
	protected String mUserAgent;
	private boolean isTest;

	/** Test mode: each saved batch is also appended, in plain text, to a file in the app's own files folder. */
	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	/** Fills the device header: ids, app, system and screen. */
	public void getInitInfo(Context context) {
		String guid = StorageTools.getHeaderPreference(context, GUID_KEY);
		if (TextUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString().replace("-", "");
			StorageTools.savePreference(context, GUID_KEY, guid);
		}
		Device.guid = guid;
		Device.uuid = guid;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Device.deviceid = TextUtils.isEmpty(androidId) ? guid : androidId;
		Device.appname = TextUtils.isEmpty(mAppName) ? context.getPackageName() : mAppName;
		Device.displayName = mAppName;
		Device.appver = Tools.getVersionName(context);
		Device.os_ver = Build.VERSION.RELEASE;
		Device.brand = Build.BRAND;
		Device.btype = Build.MODEL;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Device.wt = dm.widthPixels;
		Device.ht = dm.heightPixels;
	}

	/** Numbers the actions of this process in order: each call gives the next number. */
	public synchronized int setCount(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(StorageTools.getCounterFile(context), Context.MODE_PRIVATE);
		int count = sp.getInt(COUNT_KEY, 0) + 1;
		sp.edit().putInt(COUNT_KEY, count).commit();
		return count;
	}

	/** Moves the actions in memory into the cache file; isSendAtOnce sends the cache next. */
	protected void saveData(Context context, boolean isSendAtOnce) {
		JSONObject json = mColleciton.generateJSON();
		mColleciton.clear();
		if (json != null) {
			StorageTools.readAndWriteToLocal(context, json, false, isTest);
		}
		if (isSendAtOnce) {
			sendAppReport(context);
		}
	}

	/** The collection is full: save it and send. */
	protected void sendExceedRepord(Context context) {
		saveData(context, false);
		sendAppReport(context);
	}

	/**
	 * Sends the cache file with the header as the form field "data"; the cache is deleted when the
	 * server answers 200, and kept for the next report otherwise.
	 */
	protected void sendAppReport(Context context) {
		if (mColleciton.getDataSize() > 0) {
			saveData(context, false);
		}
		JSONObject cache = StorageTools.getLocalCache(context, Tools.getVersionCode(context));
		JSONArray actions = DataCollection.readAction(cache);
		if (actions == null) {
			return;
		}
		if (TextUtils.isEmpty(Device.guid)) {
			getInitInfo(context);
		}
		try {
			JSONObject report = new JSONObject();
			HeaderData header = new HeaderData();
			header.init(context);
			header.write(report);
			DataCollection.writeAction(report, actions);
			String url = ServerSetting.url(Constants.isTestHost ? Constants.TEST_URL : Constants.OFFICIAL_URL);
			HttpPost post = new HttpPost(url);
			if (!TextUtils.isEmpty(mUserAgent)) {
				post.setHeader("User-Agent", mUserAgent);
			}
			ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			values.add(new BasicNameValuePair("data", report.toString()));
			HttpUnitil.setNameValuePairs(post, values);
			HttpResponse response = new DefaultHttpClient(HttpUnitil.getHttpParams()).execute(post);
			int code = response.getStatusLine().getStatusCode();
			String answer = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
			Log.i("report answered " + code + ": " + answer);
			if (code == 200) {
				StorageTools.deleteCache(context);
			}
		} catch (Exception e) {
			Log.e("send report failed: " + e);
		}
	}
}
