/*
 * Serves as the Java side of a WebView JavaScript bridge for an ad view: page script calls the
 * annotated methods with a URL-style query string, which is parsed into a map and dispatched on
 * its "action" value. The handlers open an in-app ad activity, a browser, the dialer, the SMS
 * composer, or an APK launch/download flow through JallaTixApkService. Calls that change the ad
 * view are posted to closeHanler, because bridge methods run on a WebView background thread, not
 * the UI thread. The identifier fields fill in Token, AdID and AdGroupID when a query omits them,
 * and destoryJavascriptAgent clears pending messages and drops every held reference.
 */
package com.jallatix.android;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class JallaTixJavascriptAgent {
	/**
	 * Set from outside this class; used as fallbacks when a click query lacks "token", "adid" or
	 * "adgroupid", while publisherID is sent unconditionally as PublisherID and pid.
	 */
	String adID;
	String adGroupID;
	String token;
	String publisherID;
	/**
	 * Added to outgoing params and intents only when non-null.
	 */
	String customData;
	private Context context;
	private IJallaTixAdViewListener listener;
	private JallaTixAdView adView;
	/**
	 * Kept so that a second click-to-call while its dialog is still showing does not stack another
	 * dialog.
	 */
	private AlertDialog mCallDialog;
	/**
	 * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
	 * constructs the agent. what 0 destroys the ad view, 1 runs msg.obj as JavaScript in it, 2
	 * sets its window colour. Each branch rechecks adView because destoryJavascriptAgent can null
	 * it before a queued message runs.
	 */
	private final Handler closeHanler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==0&&adView!=null){
				adView.onDestroy();
			}else if(msg.what==1&&adView!=null){
				adView.runJavascript((String)msg.obj);
			}else if(msg.what==2&&adView!=null){
				adView.setWindowColor((String)msg.obj);
			}
		}
	};
	/**
	 * The listener may be null; every use below checks it first.
	 */
	public JallaTixJavascriptAgent(Context _context, JallaTixAdView _adView, IJallaTixAdViewListener _listener){
		context = _context;
		listener = _listener;
		adView = _adView;
	}
	@android.webkit.JavascriptInterface
	public void closeWindow(){
		closeHanler.sendEmptyMessage(0);
	}
	
	/**
	 * Free bytes on external storage, computed as available blocks times block size; for example
	 * 250 blocks of 4096 bytes gives 1,024,000. It returns -1 with a long toast when storage is
	 * not mounted. A zero result is reported as 1, which keeps the caller's total/available
	 * division defined.
	 */
	private long getSdAvailableSize() {
		long availablesize = -1;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 获取SDCard根目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			availablesize = availCount * blockSize;
			if (availablesize == 0) {
				availablesize = 1;
			}
		}else{
			Toast.makeText(context, "sd卡没有挂载！", Toast.LENGTH_LONG).show();
		}
		return availablesize;
	}

	/**
	 * Total bytes on external storage as block size times block count, or -1 with a toast when
	 * storage is not mounted.
	 */
	private long getSdTotoalSize() {
		long totalsize = -1;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 获取SDCard根目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			totalsize = blockSize * blockCount;
		}else{
			Toast.makeText(context, "sd卡没有挂载！", Toast.LENGTH_LONG).show();
		}
		return totalsize;
	}
	
	/**
	 * Returns true when either the mobile or the Wi-Fi network is CONNECTED or CONNECTING; the
	 * mobile state is checked first, and both must be in another state for false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo info2 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = info.getState();
		State wifi = info2.getState();
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			return true;
		}else if(wifi == State.CONNECTED || wifi == State.CONNECTING){
			return true;
		}
		return false;
		}
	
	@android.webkit.JavascriptInterface
	public void deviceinfo(String status){
		Message msg = new Message();
		msg.obj = status;
		msg.what = 1;
		closeHanler.sendMessage(msg);
	}
	/**
	 * Looks the package up with flags 0 and returns true when the installed versionName matches
	 * version. A missing package throws NameNotFoundException, which is swallowed, so the result
	 * stays false.
	 */
	private Boolean judgeIntail(String packname,String version) {
		boolean isIntail = false;
		try {
			PackageInfo packinfo = context
					.getPackageManager().getPackageInfo(packname,
							0);
			if ((packinfo.packageName == packname
					|| packname
							.equals(packinfo.packageName))
					&& packinfo.versionName == version) {
				isIntail = true;
			} else {
				isIntail = version
						.equals(packinfo.versionName);
			}

		} catch (Exception e) {

		}
		return isIntail;
	}

	/**
	 * Hands a download to JallaTixApkService as action 0 inside an "ExtraData" bundle. The name
	 * defaults to the last path segment of lpg, so ".../files/app.apk" gives "app.apk", and pack
	 * is forwarded only when present.
	 */
	private void processAPKDownloadAction(final HashMap<String, String> hm) {
		try {
			{
				Intent jallaTixActivity = new Intent(context,
						com.jallatix.android.JallaTixApkService.class);
				Bundle bd = new Bundle();
				bd.putInt("action", 0);
				bd.putString("lpg", hm.get("lpg"));
				if (hm.containsKey("name")) {
					bd.putString("name", hm.get("name"));
				} else {
					bd.putString("name", new File(hm.get("lpg")).getName());
				}
				if (hm.containsKey("pack")) {
					bd.putString("pack", hm.get("pack"));
				}
				jallaTixActivity.putExtra("ExtraData", bd);
				if (context != null) {
					context.startService(jallaTixActivity);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides between launching an installed app and downloading it. When judgeIntail confirms the
	 * version, the named activity is started as a launcher entry in a new task. Otherwise,
	 * storage, in-progress downloads and an existing local copy are checked before the download
	 * step.
	 */
	private void processAPKDownloadActionAlert(final HashMap<String, String> hm) {
		String tip = "", packagename = "", activityname = "", version = "";
		if (hm.containsKey("packagename")) {
			packagename = hm.get("packagename");
		}
		if (hm.containsKey("activityname")) {
			activityname = hm.get("activityname");
		}
		if (hm.containsKey("version")) {
			version = hm.get("version");
		}
		if (hm.containsKey("tip")) {
			tip = hm.get("tip");
		}
		// A web-click event code "8" becomes "9" here, before any branch; clickAd's "2" passes
		// through unchanged.
		if (hm.get("eventtype").equals("8") || "8" == hm.get("eventtype")) {
			hm.put("eventtype", String.valueOf(9));
		}

		if (Boolean.valueOf(judgeIntail(packagename, version))) {
			try {
				Intent intent = new Intent();

				intent.setComponent(new android.content.ComponentName(
						packagename, activityname));
				intent.setAction(android.content.Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
				context.startActivity(intent);
			} catch (Exception e) {
				JallaTixLog.e(this.getClass(), e.getMessage());
			}

		} else {
			// The app's own external files directory is the download root; if it is null or
			// unwritable, the final else shows a toast.
			File sdcardDir = context.getExternalFilesDir(null);
			if (sdcardDir != null && sdcardDir.exists() && sdcardDir.canWrite()) {
				boolean toProgress = false;
				// Treats the card as full when total/available is at least 100, meaning under
				// about 1% is free. For example, 32,000,000,000 / 300,000,000 = 106 shows the
				// toast, while / 400,000,000 = 80 continues. When unmounted, both sizes are -1 and
				// the ratio is 1, so it continues.
				if (sdcardDir.exists()
						&& (getSdTotoalSize() / getSdAvailableSize()) >= 100) {
					Toast.makeText(context,
							"容量不足，请清理您的SD卡！", Toast.LENGTH_LONG).show();
				} else {
					try {
						File dirPath;
						try {
							dirPath = new File(sdcardDir.getPath() + "/"
									+ Environment.DIRECTORY_DOWNLOADS + "/");
						} catch (NoSuchFieldError e) {
							// fall back to a fixed folder name when the field is missing
							dirPath = new File(sdcardDir.getPath()
									+ "/Download/");
						}
						// Ensures the Download folder exists before the path is used; the mkdirs
						// result is not checked.
						dirPath.mkdirs();
						// The local name is the last segment of the URL's path-plus-query, so
						// ".../app.apk" becomes "app.apk" under the Download folder.
						URL url = new URL(hm.get("lpg"));
						File localFile = new File(url.getFile());
						String localFilePath;
						try {
							localFilePath = sdcardDir.getPath() + "/"
									+ Environment.DIRECTORY_DOWNLOADS + "/"
									+ localFile.getName();
						} catch (NoSuchFieldError e) {
							// fall back to a fixed folder name when the field is missing
							localFilePath = sdcardDir.getPath() + "/Download/"
									+ localFile.getName();
						}
						localFile = new File(localFilePath);
						// downloadingSet is read from the service class; a URL already in it only
						// produces a toast, chosen by network state, and no second download
						// starts.
						if (JallaTixApkService.downloadingSet.contains(hm
								.get("lpg"))) {
							if (isConnect(context)) {
								Toast.makeText(JallaTixAppInfo.appContext,
										"程序正在下载中，无需重复下载，请等待...",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(JallaTixAppInfo.appContext,
										"无网络连接，请设置!", Toast.LENGTH_SHORT)
										.show();

							}
						} else {
							// An already downloaded file is passed to the service as action 6 with
							// its local path instead of being fetched again.
							if (localFile.exists()) {
								Intent jallaTixIntent = new Intent(
										JallaTixAppInfo.appContext,
										JallaTixApkService.class);
								Bundle bd = new Bundle();
								bd.putInt("action", 6);
								bd.putString("lpg", localFilePath);
								jallaTixIntent.putExtra("ExtraData", bd);
								JallaTixAppInfo.appContext
										.startService(jallaTixIntent);
							} else {
								toProgress = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure above, such as a malformed lpg URL, falls through to the
						// download step rather than stopping.
						toProgress = true;
					}
					if (toProgress) {
						// A non-empty tip asks for confirmation in a dialog first; with no tip the
						// download starts at once.
						if (tip != ""&& !"".equals(tip)) {

							final AlertDialog downdialog = new AlertDialog.Builder(
									context).create();
							downdialog.setTitle("提示");
							downdialog.setMessage(tip);
							downdialog.setCancelable(true);
							downdialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Confirming forces event code "9" and then fills
													// params the same way processWebpageActivity does,
													// with query values first and fields as the
													// fallback.
													hm.put(
															"eventtype",
															String
																	.valueOf(9));
													JallaTixAction action = new JallaTixAction();
													action.params
															.putString(
																	"EventType",
																	hm
																			.get("eventtype"));
													if (hm.containsKey("token")) {
														action.params
																.putString(
																		"Token",
																		hm
																				.get("token"));
													} else {
														action.params
																.putString(
																		"Token",
																		token);
													}
													if (hm.containsKey("adid")) {
														action.params
																.putString(
																		"AdID",
																		hm
																				.get("adid"));
													} else {
														action.params
																.putString(
																		"AdID",
																		adID);
													}

													if (hm
															.containsKey("adgroupid")) {
														action.params
																.putString(
																		"AdGroupID",
																		hm
																				.get("adgroupid"));
													} else {
														action.params
																.putString(
																		"AdGroupID",
																		adGroupID);
													}

													if (hm.containsKey("tag")) {
														action.params
																.putString(
																		"Tag",
																		hm
																				.get("tag"));
													}
													if (customData != null) {
														action.params
																.putString(
																		"CustomData",
																		customData);
													}
													action.params
															.putString(
																	"PublisherID",
																	publisherID);
													// Checks the external storage root, not the app
													// files directory, before handing off to
													// processAPKDownloadAction.
													File sdcardDir = Environment
															.getExternalStorageDirectory();
													if (sdcardDir.exists()
															&& sdcardDir
																	.canWrite()) {
														processAPKDownloadAction(hm);
													} else {
														Toast
																.makeText(
																		JallaTixJavascriptAgent.this.context,
																		"无法下载，请检查您的SD卡！",
																		Toast.LENGTH_LONG)
																.show();
													}

												}
											});
							downdialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													
													// Cancelling drops the request; nothing is
													// downloaded.
													downdialog.cancel();
												}
											});
							downdialog.show();
						} else {
							processAPKDownloadAction(hm);
						}
					}
				}
			} else {
				Toast.makeText(context, "无法下载，请检查您的SD卡！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void processActionCallInWeb(final HashMap<String, String> hm) {
		try {
			if (this.context.getPackageManager().checkPermission(
					"android.permission.CALL_PHONE",
					JallaTixAppInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
				Intent settings = new Intent(Intent.ACTION_CALL, Uri.parse(hm
						.get("lpg").replace("tel://", "tel:")));
				settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(settings);
			} else {
				Intent settings = new Intent(Intent.ACTION_DIAL, Uri.parse(hm
						.get("lpg").replace("tel://", "tel:")));
				settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(settings);
			}
		} catch (Exception e) {
			JallaTixLog.e(this.getClass(), e.getMessage());
		}
	}
	
	private void processActionClickToCall(final HashMap<String, String> hm) {
		// A configured calltype of 1 asks first using the tip text when one is present; any other
		// value, or an empty tip, dials at once with the same CALL/DIAL choice as
		// processActionCallInWeb.
		int iCallType = (Integer) JallaTixConfigureModule.getInstance()
				.getConfigureData("calltype");
		String strTips = hm.get("tip");
		if (iCallType == 1) {
			if (TextUtils.isEmpty(strTips)) {
				try {
					if (this.context.getPackageManager().checkPermission(
							"android.permission.CALL_PHONE",
							JallaTixAppInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
						Intent settings = new Intent(Intent.ACTION_CALL, Uri
								.parse(hm.get("lpg").replace("tel://", "tel:")));
						settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.context.startActivity(settings);
					} else {
						Intent settings = new Intent(Intent.ACTION_DIAL, Uri
								.parse(hm.get("lpg").replace("tel://", "tel:")));
						settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.context.startActivity(settings);
					}
				} catch (Exception e) {
					JallaTixLog.e(this.getClass(), e.getMessage());
				}
			} else {
				// A new dialog is built only when none exists or the previous one is no longer
				// showing.
				if (mCallDialog == null || mCallDialog.isShowing() == false) {
					mCallDialog = new AlertDialog.Builder(this.context).create();
					mCallDialog.setMessage(strTips);
					mCallDialog.setCancelable(true);

					mCallDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// The outer instance's context is named explicitly because
										// this code runs inside the anonymous listener.
										if (JallaTixJavascriptAgent.this.context
												.getPackageManager().checkPermission(
														"android.permission.CALL_PHONE",
														JallaTixAppInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
											Intent settings = new Intent(
													Intent.ACTION_CALL, Uri
															.parse(hm
																	.get(
																			"lpg")
																	.replace(
																			"tel://",
																			"tel:")));
											settings
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											JallaTixJavascriptAgent.this.context
													.startActivity(settings);
										} else {
											Intent settings = new Intent(
													Intent.ACTION_DIAL, Uri
															.parse(hm
																	.get(
																			"lpg")
																	.replace(
																			"tel://",
																			"tel:")));
											settings
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											JallaTixJavascriptAgent.this.context
													.startActivity(settings);
										}
									} catch (Exception e) {
										JallaTixLog.e(this.getClass(), e
												.getMessage());
									}
								}
							});

					// The empty listener is enough, because AlertDialog dismisses itself after a
					// button click.
					mCallDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					mCallDialog.show();
				}
			}
		} else {
			try {
				if (this.context.getPackageManager().checkPermission(
						"android.permission.CALL_PHONE",
						JallaTixAppInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
					Intent settings = new Intent(Intent.ACTION_CALL, Uri
							.parse(hm.get("lpg").replace("tel://", "tel:")));
					settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(settings);
				} else {
					Intent settings = new Intent(Intent.ACTION_DIAL, Uri
							.parse(hm.get("lpg").replace("tel://", "tel:")));
					settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(settings);
				}
			} catch (Exception e) {
				JallaTixLog.e(this.getClass(), e.getMessage());
			}
		}
	}

	

	/**
	 * Prefers the stock browser component. When resolveActivity finds no match, it rebuilds a
	 * plain ACTION_VIEW intent so any handler can open lpg. A thrown exception is logged and a
	 * toast reports that no browser is installed.
	 */
	private void processActionWebbrowser(final HashMap<String, String> hm) {
		try {
			{
				Intent intent1 = new Intent();

				intent1.setComponent(new ComponentName("com.android.browser",
						"com.android.browser.BrowserActivity"));
				intent1.setAction(Intent.ACTION_VIEW);
				intent1.setData(Uri.parse(hm.get("lpg")));
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(context.getPackageManager().resolveActivity(intent1, 0)==null){
					intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setData(Uri.parse(hm.get("lpg")));
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent1);
			}
		} catch(Exception e){
			JallaTixLog.e(this.getClass(), e.getMessage());
			Toast.makeText(context, "无法打开，您的手机没有安装浏览器",Toast.LENGTH_LONG).show();
		}

	}

	private void processSendSMS(final HashMap<String, String> hm) {
		String smscontent;
		smscontent = hm.get("smscontent");
		try {
			Uri smsToUri = Uri.parse("smsto:");
			if (hm.containsKey("smsnumbers")) {
				String phones = hm.get("smsnumbers");
				smsToUri = Uri
						.parse("smsto://" + phones.replaceAll("\\|", ";"));
			}
			Intent mmsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mmsIntent.putExtra("sms_body", smscontent);
			context.startActivity(mmsIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * Opens JallaTixActivity as type "vad" or "ad". For isWebAD, the ad view is registered in the
	 * static sAdViewMap under its hashCode; an existing entry returns early, so repeated clicks do
	 * not open a second activity.
	 */
	private void processWebpageActivity(final HashMap<String, String> hm,
			boolean isVad, boolean isWebAD) {
		if(isWebAD){
			if (JallaTixActivity.sAdViewMap.containsKey(adView.hashCode())) {
				return;
			}
			JallaTixActivity.sAdViewMap.put(adView.hashCode(), adView);
		}
		
		{
			
			
			JallaTixAction action = new JallaTixAction();
			// Values from the query win; the fields are the fallback for Token, AdID and
			// AdGroupID, while Tag, CustomData and orientation are added only when present.
			action.params.putString("EventType", hm.get("eventtype"));
			if (hm.containsKey("token")) {
				action.params.putString("Token", hm.get("token"));
			} else {
				action.params.putString("Token", token);
			}
			if (hm.containsKey("adid")) {
				action.params.putString("AdID", hm.get("adid"));
			} else {
				action.params.putString("AdID", adID);
			}

			if (hm.containsKey("adgroupid")) {
				action.params.putString("AdGroupID", hm.get("adgroupid"));
			} else {
				action.params.putString("AdGroupID", adGroupID);
			}

			if (hm.containsKey("tag")) {
				action.params.putString("Tag", hm.get("tag"));
			}
			if (customData != null) {
				action.params.putString("CustomData", customData);
			}
			action.params.putString("PublisherID", publisherID);
			if (hm.containsKey("orientation")) {
				action.params.putString("orientation", hm.get("orientation"));
			}
		}

		try {
			Intent jallaTixActivity = new Intent(context,
					com.jallatix.android.JallaTixActivity.class);
			jallaTixActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (isVad) {
				jallaTixActivity.putExtra("type", "vad");
			} else {
				jallaTixActivity.putExtra("type", "ad");
			}
			if (hm.containsKey("orientation")) {
				jallaTixActivity
						.putExtra("orientation", hm.get("orientation"));
			}

			// These extras copy the raw query values, so a missing "adid", "adgroupid" or "token"
			// is passed as null rather than replaced by the fields.
			jallaTixActivity.putExtra("lpg", hm.get("lpg"));
			jallaTixActivity.putExtra("adid", hm.get("adid"));
			jallaTixActivity.putExtra("adgroupid", hm.get("adgroupid"));
			jallaTixActivity.putExtra("token", hm.get("token"));
			jallaTixActivity.putExtra("pid", publisherID);
			if(isWebAD){
				// adview_id carries the same hashCode key that was stored in sAdViewMap.
				jallaTixActivity.putExtra("adview_id", adView.hashCode());
			}
			if (customData != null) {
				jallaTixActivity.putExtra("customdata", customData);
			}
			context.startActivity(jallaTixActivity);
		} catch (android.content.ActivityNotFoundException anfe) {
			JallaTixLog.e(this.getClass(),
					"com.jallatix.android.JallaTixActivity not found");
			if(isWebAD){
				// Removing the entry when the activity cannot be found keeps later clicks from
				// being blocked by the early return.
				JallaTixActivity.sAdViewMap.remove(adView.hashCode());
			}
		}

	}

	@android.webkit.JavascriptInterface
	public void clickVideo(String query){
		HashMap<String, String> hashMap = JallaTixURIUtility.parserURIQuery(query);
		hashMap.put("eventtype", String.valueOf(2));
		int lTmp = Integer.valueOf(hashMap.get("action"));
		switch(lTmp){
		case 1:{
			if(listener!=null){
				listener.onJallaTixAdViewClick(adView);
			}
			processWebpageActivity(hashMap, true, true);
		}
			break;
		default:
			break;
		}
	}
	@android.webkit.JavascriptInterface
	public void clickAd(String query){
		JallaTixLog.i(this.getClass(), "clickAd"+query);
		if(listener!=null){
			listener.onJallaTixAdViewClick(adView);
		}
		HashMap<String, String> hashMap = JallaTixURIUtility.parserURIQuery(query);
		if (hashMap.containsKey("pack")) {
			String pack = hashMap.get("pack");
			String adgroupid = hashMap.get("adgroupid");
			String adid = hashMap.get("adid");
			String token = hashMap.get("token");
			String iso = hashMap.get("iso");
			JSONObject json = new JSONObject();
			try {
				json.put("pack", pack);
				json.put("adgroupid", adgroupid);
				json.put("adid", adid);
				json.put("token", token);
				json.put("iso", iso);
				json.put("pid", publisherID);
				JallaTixAdModuleHelper.saveJSON(pack, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		hashMap.put("eventtype", String.valueOf(2));
		int lTmp = Integer.valueOf(hashMap.get("action"));
		switch(lTmp){
			case 1:			//webpage
				processWebpageActivity(hashMap, false, true);
				break;
			case 5:				//SMS
				processSendSMS(hashMap);
				break;
			
			case 4:		//webbrowser
				processActionWebbrowser(hashMap);
				break;
			
			case 2:		//apkdownload
					processAPKDownloadActionAlert(hashMap);
				break;
			case 3:
				processActionClickToCall(hashMap);
				break;
			default:
				break;
		}
	}
	
	@android.webkit.JavascriptInterface
	public void requestControl(String action) {
		try {
			int iAction = Integer.parseInt(action);
			if (iAction == 0) {
				if(adView!=null){
					adView.adViewState = -1;
				}
			} else if (iAction == 1) {
				if(adView!=null){
					adView.sendADRequest();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	@android.webkit.JavascriptInterface
	public void adtrack(String query){
		try {
			java.util.List<String> strUrls = JallaTixURIUtility.parserTrackURL(query);
			for (String trackUrl : strUrls) {
				JallaTixAction action = new JallaTixAction();
				action.params.putString("trackUrl", trackUrl);
				JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_Template_Action, action);
			}
		} catch (Exception e) {
		}
	}
	@android.webkit.JavascriptInterface
	public void setBackgroundColor(String color){
		// obtainMessage(2) takes a pooled message already tagged for setWindowColor on the
		// handler's thread.
		Message msg = closeHanler.obtainMessage(2);
		msg.obj = color;
		closeHanler.sendMessage(msg);
	}
	@android.webkit.JavascriptInterface
	public int getScreenHeight(){
		return adView.getRealHeight();
	}
	@android.webkit.JavascriptInterface
	public int getScreenWidth(){
		return adView.getRealWidth();
	}
	
	@android.webkit.JavascriptInterface
	public void onWebClickAd(String query){
		JallaTixLog.i(this.getClass(), "onWebClickAd");
		HashMap<String, String> hashMap = JallaTixURIUtility.parserURIQuery(query);
		hashMap.put("eventtype", String.valueOf(8));
		int lTmp = Integer.valueOf(hashMap.get("action"));
		switch(lTmp){
		case 1:			//webpage
			processWebpageActivity(hashMap, false,false);
			break;
		case 4:		//webbrowser
			processActionWebbrowser(hashMap);
			break;
		case 2:		//apkdownload
			processAPKDownloadActionAlert(hashMap);
			break;
		case 3:
			processActionCallInWeb(hashMap);
			break;
		default:
			break;
		}
	}
	
	@android.webkit.JavascriptInterface
	public void destoryJavascriptAgent() {
		closeHanler.removeCallbacksAndMessages(null);
		context = null;
		listener = null;
		adView = null;
	}
}
