/*
 * Keeps hot patches for the app as one shared instance. Patch metadata lives in the
 * "onesdk_hotpatch" preferences as a pipe-separated "hot_patch_list" of names, plus per-name keys
 * such as "name.version" and "name.apkLocalPath". apply loads cached patches of one priority after
 * verifying them. A server response fills a FIFO queue that advancePatchQueue and
 * processCurrentPatch work through one entry at a time. Each entry is either downloaded or just
 * has its stored flags refreshed. init must run first, because it sets context, appContext and
 * prefs, which every other method reads.
 */
package com.alibaba.sdk.android.hotpatch.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.hotpatch.HotPatchInitHandler;
import com.alibaba.sdk.android.hotpatch.HotPatchManager;
import com.alibaba.sdk.android.hotpatch.PatchDownloadListener;
import com.alibaba.sdk.android.hotpatch.PatchResultCodes;
import com.alibaba.sdk.android.hotpatch.util.PatchUtils;
import com.alibaba.sdk.android.initialization.InitializationHandler;
import com.alibaba.sdk.android.security.SecurityGuardService;
import com.alibaba.sdk.android.trace.ActionTraceLogger;
import com.alibaba.sdk.android.trace.TraceLoggerManager;
import com.alibaba.sdk.android.ut.UserTrackerService;
import com.taobao.android.dexposed.XposedBridge;
import com.taobao.hotpatch.patch.PatchMain;
import com.taobao.hotpatch.patch.PatchResult;
import com.taobao.update.DefaultDownloader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotPatchManagerImpl implements HotPatchManager {

	/**
	 * The only instance, since the constructor is private; all patch state below is shared through
	 * it.
	 */
	public final static HotPatchManagerImpl INSTANCE = new HotPatchManagerImpl();

	/**
	 * Preference key read by startAlarm as an int number of seconds, defaulting to 120.
	 */
	public static final String ALARM_DELAY_SECOND = "alarm_delay_seconds";

	/**
	 * Preference key read once in init; when it is true, init returns early and every later apply
	 * call does nothing.
	 */
	public static final String DISABLE_HOTPATCH = "disable_hotpatch";

	/**
	 * Stored as a string rather than a boolean; init starts the alarm only when the value is
	 * exactly "false". It is carried over when prefs are wiped after an SDK version change.
	 */
	public static final String DISABLE_ALARM = "disable_alarm";

	/**
	 * Static and atomic so that the compareAndSet in startAlarm schedules at most one alarm until
	 * stopAlarm or a failure clears it.
	 */
	private static final AtomicBoolean alarmRunning = new AtomicBoolean(false);

	private boolean hotPatchDisabled = false;

	private HotPatchManagerImpl() {
	}

	private Context context;

	/**
	 * Compared in init with the stored "sdk_version" to detect an SDK upgrade.
	 */
	private String sdkVersion = AlibabaSDK.getVersion().toString();

	private SharedPreferences prefs;

	/**
	 * Maps patch name to the info of patches handled in this process. Insertion order is kept, so
	 * getInstalledPatchList reports them in the order they were recorded.
	 */
	Map<String, HotPatchInfo> installedPatches = new LinkedHashMap<String, HotPatchInfo>();

	/**
	 * Filled by onHotPatchUpdateResponse and drained one entry at a time by advancePatchQueue.
	 */
	private Queue<HotPatchInfo> pendingPatches = new LinkedList<HotPatchInfo>();

	/**
	 * Entry taken from pendingPatches by the last advancePatchQueue call; null once the queue is
	 * exhausted or a new response arrives.
	 */
	HotPatchInfo currentPatch;

	private boolean currentPatchDone = false;

	/**
	 * Passed unchanged to every PatchMain.load call.
	 */
	private HashMap<String, Object> patchParams = new HashMap<String, Object>();

	private HotPatchManager.QueryListener queryListener;

	public AppContext appContext;

	/**
	 * Returns PatchResultCodes.SUCCESS or an error code. The steps run in a fixed order: the file
	 * must exist, then pass the md5 and signature check, then the so files must load, and only
	 * then is the patch itself loaded. Every outcome except a missing file is reported to the
	 * tracker and closes the trace logger.
	 */
	int loadPatchFile(String name, String path, String version, String md5) {
		ActionTraceLogger tLogger = TraceLoggerManager.INSTANCE.action(3, "hotpatch_sdk", "loadPatch").begin();
		try {
			// 检查patch包是否存在
			if (TextUtils.isEmpty(path) || !new File(path).exists()) {
				// Returns before anything is reported or the trace logger is closed.
				return PatchResult.FILE_NOT_FOUND;
			}

			// 签名校验
			SecurityGuardService securityGuardService = (SecurityGuardService) appContext
					.getService(SecurityGuardService.class);

			// apply treats the MD5_MISMATCH and SIGN_INVALID codes from here as a broken file and
			// deletes it.
			int verifyCode = PatchUtils.verifyPatch(path, md5, securityGuardService);

			if (verifyCode != PatchResultCodes.SUCCESS) {
				Log.w("hotpatch", "package verify failed, please check sign, the error code = " + verifyCode);
				reportPatchResult(name, version, tLogger.getCaseTime(), verifyCode, null);
				tLogger.failed();
				return verifyCode;
			}

			// 加载so
			PatchResult soPatchResult = PatchUtils.loadSoFiles(context);
			if (!soPatchResult.isSuccess()) {
				Log.e("hotpatch", "Fail to load so files, the error message is " + soPatchResult.getErrorInfo());
				reportPatchResult(name, version, tLogger.getCaseTime(), soPatchResult.getErrocode(), soPatchResult);
				tLogger.failed();
				return soPatchResult.getErrocode();
			}

			// 加载patch包
			// 禁用旧版本的patch
			XposedBridge.unhookGroupMethods(name);
			XposedBridge.setGroup(name);
			PatchResult patchResult = PatchMain.load(context, path, patchParams);

			reportPatchResult(name, version, tLogger.getCaseTime(), patchResult.getErrocode(), patchResult);

			if (patchResult.isSuccess()) {
				tLogger.success();
				return PatchResultCodes.SUCCESS;
			} else {
				Log.e("hotpatch", "Fail to apply the patch, the error code is " + patchResult.getErrocode()
						+ ", the error message is " + patchResult.getErrorInfo());
				tLogger.failed();
				return patchResult.getErrocode();
			}
		} catch (Throwable e) {
			Log.e("hotpatch", "Fail to load the patch, the error message is " + e.getMessage());
			PatchResult fakePatchResult = new PatchResult(false, PatchResultCodes.LOAD_EXCEPTION, e.getMessage());
			reportPatchResult(name, version, tLogger.getCaseTime(), PatchResultCodes.LOAD_EXCEPTION, fakePatchResult);
			tLogger.failed();
			return PatchResultCodes.LOAD_EXCEPTION;
		}
	}

	/**
	 * Reduces each stored apkLocalPath to its base file name before handing the list to
	 * CachedPatchLoadTask. For example, ".../files/hotpatch/abc.apk" becomes "abc". Paths with no
	 * slash or no dot are dropped, and nothing runs at all when the hotpatch directory is absent.
	 */
	private void loadCachedPatches() {
		File root = new File(context.getFilesDir(), "hotpatch");
		if (!root.exists()) {
			return;
		}

		String patchListTxt = prefs.getString("hot_patch_list", "");

		List<String> existPatchList;

		if (!TextUtils.isEmpty(patchListTxt)) {
			String[] patchList = patchListTxt.split("[|]");
			existPatchList = new ArrayList<String>(patchList.length);
			for (String patchName : patchList) {
				String apkLocalPath = prefs.getString(patchName + ".apkLocalPath", "");
				if (!TextUtils.isEmpty(apkLocalPath)) {
					int lastDirIndex = apkLocalPath.lastIndexOf("/");
					int lastDotIndex = apkLocalPath.lastIndexOf(".");
					if (lastDirIndex != -1 && lastDotIndex != -1) {
						existPatchList.add(apkLocalPath.substring(lastDirIndex + 1, lastDotIndex));
					}
				}
			}
		} else {
			existPatchList = Collections.emptyList();
		}

		// The task also receives the current time in milliseconds, taken when it is created.
		PatchUtils.execute(new CachedPatchLoadTask(this, root, existPatchList, System.currentTimeMillis()));
	}

	/**
	 * Removes one name from the pipe-separated list, so "a|b|c" without b becomes "a|c". It also
	 * deletes the patch file and clears all five per-name keys. When the list is empty, nothing is
	 * touched, not even the file.
	 */
	private void removePatch(HotPatchInfo info) {
		String patchListTxt = prefs.getString("hot_patch_list", "");
		if (!TextUtils.isEmpty(patchListTxt)) {
			StringBuilder sb = new StringBuilder();
			for (String patchName : patchListTxt.split("[|]")) {
				if (!patchName.equals(info.name)) {
					if (sb.length() > 0) {
						sb.append("|");
					}
					sb.append(patchName);
				}
			}

			String apkLocalPath = prefs.getString(info.name + ".apkLocalPath", "");
			if (!TextUtils.isEmpty(apkLocalPath)) {
				File patchFile = new File(apkLocalPath);
				if (patchFile.exists()) {
					patchFile.delete();
				}
			}

			Editor editor = prefs.edit();
			editor.putString("hot_patch_list", sb.toString());
			editor.remove(info.name + ".apkLocalPath");
			editor.remove(info.name + ".version");
			editor.remove(info.name + ".md5");
			editor.remove(info.name + ".pri");
			editor.remove(info.name + ".useSupport");
			editor.commit();
		}
	}

	/**
	 * Success or failure is decided only by comparing result with SUCCESS. The "msg" extra is
	 * added only when a PatchResult with non-empty error info is given. Nothing is sent when no
	 * tracker service is registered.
	 */
	private void reportPatchResult(String name, String version, long tsLong, int result, PatchResult patchResult) {
		Map<String, String> extras = new HashMap<String, String>();
		String type;
		if (result == PatchResultCodes.SUCCESS) {
			type = "hotpatchSuccess";
		} else {
			type = "hotpatchFailed";
		}
		extras.put("type", type);
		extras.put("code", String.valueOf(result));
		if (patchResult != null && !TextUtils.isEmpty(patchResult.getErrorInfo())) {
			extras.put("msg", patchResult.getErrorInfo());
		}
		extras.put("name", name);
		extras.put("version", version);
		UserTrackerService trackerService = (UserTrackerService) appContext.getService(UserTrackerService.class);
		if (trackerService != null) {
			trackerService.sendCustomHit("sdk_hotpatch_result", tsLong, type, extras);
		}
	}

	/**
	 * Reads an X.509 certificate from the UTF-8 bytes of the string and returns its encoded public
	 * key. Any parsing failure is logged and gives null.
	 */
	private static byte[] parsePublicKey(String certString) {
		byte[] ret = null;
		try {
			CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");

			Certificate cert = certificatefactory
					.generateCertificate(new ByteArrayInputStream(certString.getBytes("UTF-8")));
			ret = cert.getPublicKey().getEncoded();
		} catch (Exception e) {
			Log.e("hotpatch", "Fail to parse the public key, the error message is " + e.getMessage());
		}
		return ret;
	}

	/**
	 * Requires currentPatch to be non-null. A patch that is missing or has a different version is
	 * downloaded, and on that path the queue is not advanced here. A patch with the same version
	 * gets only its flags refreshed, and then the next queue entry is processed at once.
	 */
	private void processCurrentPatch() {
		HotPatchInfo hadInstalledPatch = installedPatches.get(currentPatch.name);

		/**
		 * 如果已经安装这个补丁的最新版本了，则不需要下载。
		 */
		if (hadInstalledPatch == null || !hadInstalledPatch.version.equals(currentPatch.version)) {
			DefaultDownloader defaultDownloader = new DefaultDownloader(context);

			defaultDownloader.setListener(new PatchDownloadListener(currentPatch.name, currentPatch.version,
					currentPatch.md5));

			// 开始下载
			File root = new File(context.getFilesDir(), "hotpatch");
			if (!root.exists()) {
				// Creates the download target directory when it is missing, before the downloader
				// uses it.
				root.mkdirs();
			}

			Log.d("hotPatch", "start download the patch from url " + currentPatch.packageUrl + " path = "
					+ root.getAbsolutePath());
			defaultDownloader.download(currentPatch.packageUrl, root.getAbsolutePath(), currentPatch.size);
		} else {
			// 将版本号和useSupport信息更新到沙箱
			if (hadInstalledPatch.useSupport != currentPatch.useSupport) {
				hadInstalledPatch.useSupport = currentPatch.useSupport;

				if (hadInstalledPatch.useSupport) {
					// 需要启用补丁的话，直接加载即可
					loadPatchFile(hadInstalledPatch.name, hadInstalledPatch.apkLocalPath, hadInstalledPatch.version,
							hadInstalledPatch.md5);
				} else {
					// 不需要启用补丁的话，需要需要尝试禁用groups了
					String group = hadInstalledPatch.name;
					// 禁用该补丁的hook
					try {
						XposedBridge.unhookGroupMethods(group);
					} catch (Throwable t) {

					}
				}
			}
			// Priority is copied even when nothing else changed. The info is then persisted before
			// moving on. advancePatchQueue calls back into this method, so a run of same-version
			// entries nests one call level per entry.
			hadInstalledPatch.pri = currentPatch.pri;

			savePatchInfo(hadInstalledPatch);
			advancePatchQueue();
		}
	}

	/**
	 * Adds the name to "hot_patch_list" only when it is absent, so "" becomes "a" and "a" becomes
	 * "a|b". All per-name keys are rewritten every time.
	 */
	void savePatchInfo(HotPatchInfo hpInfo) {
		String patchListTxt = prefs.getString("hot_patch_list", "");

		boolean needUpdate = true;
		for (String patchName : patchListTxt.split("[|]")) {
			if (patchName.equals(hpInfo.name)) {
				needUpdate = false;
				break;
			}
		}

		Editor editor = prefs.edit();
		String patchName = hpInfo.name;
		if (needUpdate) {
			if (!TextUtils.isEmpty(patchListTxt)) {
				patchListTxt = patchListTxt + "|";
			}
			editor.putString("hot_patch_list", patchListTxt + patchName);
		}
		editor.putString(patchName + ".apkLocalPath", hpInfo.apkLocalPath);
		editor.putString(patchName + ".version", hpInfo.version);
		editor.putString(patchName + ".md5", hpInfo.md5);
		editor.putString(patchName + ".pri", hpInfo.pri);
		editor.putBoolean(patchName + ".useSupport", hpInfo.useSupport);
		editor.commit();
	}

	/**
	 * 开始处理pendingPatches里的数据
	 */
	void advancePatchQueue() {
		// poll returns null on an empty queue, which ends processing below.
		currentPatch = pendingPatches.poll();
		currentPatchDone = false;

		if (currentPatch == null) {
			// With the queue exhausted, the alarm is cancelled and any listener is told that the
			// query finished.
			stopAlarm();
			// 如果当前已经执行完所有补丁了，并且有查询监听的话，通知
			if (queryListener != null) {
				queryListener.onQueryFinished();
			}
		} else {
			processCurrentPatch();
		}
	}

	@Override
	public void apply(String pri) {
		synchronized (this) {
			if (hotPatchDisabled) {
				return;
			}

			if (!PatchUtils.isDeviceSupported(context)) {
				Log.d("hotpatch", "device is not support");
				return;
			}
			String patchListTxt = prefs.getString("hot_patch_list", "");

			List<HotPatchInfo> patchInfos;

			if (!TextUtils.isEmpty(patchListTxt)) {
				String[] patchList = patchListTxt.split("[|]");
				patchInfos = new ArrayList<HotPatchInfo>(patchList.length);

				for (String patchName : patchList) {
					String priFromCache = prefs.getString(patchName + ".pri", "");

					if (pri.equals(priFromCache)) {
						HotPatchInfo hpInfo = new HotPatchInfo();
						hpInfo.name = patchName;
						hpInfo.apkLocalPath = prefs.getString(patchName + ".apkLocalPath", "");
						hpInfo.version = prefs.getString(patchName + ".version", "");
						hpInfo.md5 = prefs.getString(patchName + ".md5", "");
						hpInfo.pri = prefs.getString(patchName + ".pri", "");
						hpInfo.useSupport = prefs.getBoolean(patchName + ".useSupport", true);
						patchInfos.add(hpInfo);
					}
				}

			} else {
				patchInfos = Collections.emptyList();
			}

			for (HotPatchInfo pInfo : patchInfos) {
				try {
					// A disabled patch is only unhooked. It does not hit continue, so it is still
					// recorded in installedPatches below.
					if (!pInfo.useSupport) {
						// 如果当前patch被禁用。则只需要调用unhook的方法结束掉即可。
						String group = pInfo.name;
						// 禁用该补丁的hook
						try {
							XposedBridge.unhookGroupMethods(group);
						} catch (Throwable t) {
						}

					} else {
						if (pri.equals(pInfo.pri)) {
							String name = pInfo.name;
							String version = pInfo.version;
							HotPatchInfo hadInstalledPatch = installedPatches.get(name);

							// 只有还未安装，或者版本更新，才需要继续安装补丁包
							if (hadInstalledPatch == null || !hadInstalledPatch.version.equals(version)) {
								int vc = loadPatchFile(pInfo.name, pInfo.apkLocalPath, pInfo.version, pInfo.md5);
								if (vc != PatchResultCodes.SUCCESS) {
									// Only hash or signature failures delete the patch. Other
									// failures keep the file, so a later apply can try again.
									if (vc == PatchResultCodes.MD5_MISMATCH || vc == PatchResultCodes.SIGN_INVALID) {
										// md5错误，签名错误：当前文件无效，删除无效文件
										removePatch(pInfo);
										Log.e("hotpatch", "The current patch is skipped " + pInfo);
									}
									continue;
								}
							} else {
								continue;
							}
						} else {
							continue;
						}
					}
					// 记录已加载的补丁
					installedPatches.put(pInfo.name, pInfo);
				} catch (Throwable e) {
					Log.e("hotpatch",
							"Fail to apply the patch " + pInfo + ", the error message is" + e.getMessage(), e);
				}
			}
		}
	}

	public void onDownloadError(String group, String version, int code, String msg) {
		synchronized (this) {
			// The download result is handed to PatchUtils.execute while the lock is held.
			PatchUtils.execute(new DownloadErrorTask(this, group, version, code, msg));
		}
	}

	/**
	 * Progress is ignored.
	 */
	public void onDownloadProgress(String group, String version, int progress) {
	}

	public void onDownloadFinsh(String group, String version, String md5, String path) {
		synchronized (this) {
			PatchUtils.execute(new DownloadFinishTask(this, version, md5, group, path));
		}
	}

	/**
	 * Clears the queue and currentPatch before parsing. A new response therefore discards whatever
	 * earlier response was still being processed.
	 */
	public void onHotPatchUpdateResponse(JSONObject jo) {
		synchronized (this) {
			// 在解析response之前，清空pendingPatches和currentPatch
			pendingPatches.clear();
			currentPatch = null;

			try {
				int errCode = jo.optInt("code", -1);

				// Only a "code" of 1 counts as success, and a missing code reads as -1.
				if (errCode != 1) {
					Log.e("hotpatch",
							"Fail to update hotpatch info, the error code " + errCode + ", the message is "
									+ jo.optString("message"));
				} else {
					JSONObject data = jo.optJSONObject("data");
					if (data == null) {
						Log.i("hotpatch", "No hotpatch update data");
					} else {
						// 更新配置
						Editor editor = prefs.edit();

						// expireIn is a relative duration in milliseconds, stored as an absolute
						// time. For example, 3600000 means one hour from now, and
						// isHotPatchQueryRequired compares against that. A value of 0 or a missing
						// value leaves the old expiry in place.
						long expireIn = data.optLong("expireIn");

						if (expireIn != 0) {
							editor.putLong("expireIn", expireIn + System.currentTimeMillis());
						}

						String certVersion = data.optString("certVersion", "");
						if (!TextUtils.isEmpty(certVersion)) {
							editor.putString("certVersion", certVersion);
						}

						// 缓存
						editor.commit();

						// 解析证书
						String certString = data.optString("certContent", "");
						if (!TextUtils.isEmpty(certString)) {
							// The key is stored only when parsing succeeds. An unparsable
							// certificate leaves any earlier stored key unchanged.
							byte[] publicKey = parsePublicKey(certString);
							if (publicKey != null) {
								SecurityGuardService securityGuardService = (SecurityGuardService) appContext
										.getService(SecurityGuardService.class);
								securityGuardService.putValueInDynamicDataStore("hotpatch.certContents", publicKey);
							}
						}

						// 更新补丁包
						JSONArray array = data.optJSONArray("patchList");

						if (array.length() == 0) {
							Log.i("hotpatch", "No hotpatch update info");
						} else {

							// Missing fields read as "" for strings, 0 for size and false for
							// useSupport. A patch without "useSupport" is therefore queued as
							// disabled.
							for (int i = 0, size = array.length(); i < size; ++i) {
								JSONObject p = array.optJSONObject(i);
								if (p != null) {
									HotPatchInfo hpInfo = new HotPatchInfo();
									hpInfo.name = p.optString("group");
									hpInfo.packageUrl = p.optString("url");
									hpInfo.version = p.optString("version");
									hpInfo.size = p.optInt("size");
									hpInfo.pri = p.optString("pri");
									hpInfo.md5 = p.optString("md5");
									hpInfo.useSupport = p.optBoolean("useSupport");
									pendingPatches.add(hpInfo);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("hotpatch", "Fail to process patch info, the error message is " + e.getMessage() + " "
						+ jo.toString(), e);
			}

			// Placed outside the try, so the entries parsed before an exception are still
			// processed.
			if (pendingPatches.size() != 0) {
				advancePatchQueue();
			}
		}
	}

	/**
	 * A null value removes its key, and values of other types are silently skipped. The call does
	 * nothing before init, and exceptions are swallowed.
	 */
	public void saveProperties(Map<String, Object> params) {
		synchronized (this) {
			if (prefs != null) {
				try {

					Editor editor = prefs.edit();
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						String key = entry.getKey();
						Object value = entry.getValue();
						if (value == null) {
							editor.remove(key);
						} else if (value instanceof String) {
							editor.putString(key, (String) value);
						} else if (value instanceof Integer) {
							editor.putInt(key, (Integer) value);
						} else if (value instanceof Boolean) {
							editor.putBoolean(key, (Boolean) value);
						} else if (value instanceof Long) {
							editor.putLong(key, (Long) value);
						} else if (value instanceof Float) {
							editor.putFloat(key, (Float) value);
						}
					}
					editor.commit();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void init(AppContext appContext) {
		synchronized (this) {
			this.context = appContext.getAndroidContext();
			this.appContext = appContext;
			this.prefs = context.getSharedPreferences("onesdk_hotpatch", 0);

			// When the flag is set, the method returns before the init handler is registered, so
			// no cached patch is loaded and no alarm starts.
			hotPatchDisabled = prefs.getBoolean(DISABLE_HOTPATCH, false);

			if (hotPatchDisabled) {
				return;
			}

			HotPatchInitHandler hotPatchInitHandler = new HotPatchInitHandler(true);
			appContext.registerService(new Class[] { InitializationHandler.class }, hotPatchInitHandler, null);

			try {
				String cachedSdkVersion = prefs.getString("sdk_version", "");
				// On first run the stored version is "", so this branch also runs then.
				if (!cachedSdkVersion.equals(sdkVersion)) {
					// SDK版本有变化时，处理旧版本的patch文件
					String patchListTxt = prefs.getString("hot_patch_list", "");
					if (!TextUtils.isEmpty(patchListTxt)) {

						String[] patchList = patchListTxt.split("[|]");
						List<String> existPatchList = new ArrayList<String>(patchList.length);
						for (String patchName : patchList) {
							String apkLocalPath = prefs.getString(patchName + ".apkLocalPath", "");
							// 收集旧补丁文件路径
							if (!TextUtils.isEmpty(apkLocalPath)) {
								existPatchList.add(apkLocalPath);
							}
						}

						new Thread(new PatchListLoadTask(this, existPatchList)).run();
					}

					// These values are read before clear because commit wipes every key. Reads
					// from prefs still see the old values until commit, which is why DISABLE_ALARM
					// is read after clear.
					long expiredIn = prefs.getLong("expireIn", -1);
					String certVersion = prefs.getString("certVersion", "");
					Editor editor = prefs.edit();
					editor.clear();
					// 更新当前的sdk版本
					editor.putString("sdk_version", sdkVersion);

					// 保留过期的时间戳
					if (expiredIn != -1) {
						editor.putLong("expireIn", expiredIn);
					}

					// 保留证书版本
					if (!TextUtils.isEmpty(certVersion)) {
						editor.putString("certVersion", certVersion);
					}
					// 缓存禁止字段
					String hotpathAlarmStatus = prefs.getString(DISABLE_ALARM, "false");
					editor.putString(DISABLE_ALARM, hotpathAlarmStatus);
					editor.commit();
				}
				// After an SDK upgrade, hot_patch_list has just been wiped, so the cached load
				// gets an empty name list.
				loadCachedPatches();
			} catch (Exception e) {
			}
			// 开启Query
			if (!PatchUtils.shouldSkipAlarm(this.context)) {
				// 自动Query未被禁用
				if (prefs.getString(DISABLE_ALARM, "false").equals("false")) {
					// The alarm is armed only when shouldSkipAlarm is false and DISABLE_ALARM is
					// exactly "false".
					startAlarm();
				}
			}
		}
	}

	@Override
	public void startAlarm() {
		// 标记
		if (alarmRunning.compareAndSet(false, true)) {
			try {
				Intent intent = new Intent("com.alibaba.sdk.android.hotpatch.action.HOT_PATCH");
				intent.setPackage(context.getPackageName());
				PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
				int delay = prefs.getInt(ALARM_DELAY_SECOND, 2 * 60);
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pi);
			} catch (Exception e) {
				alarmRunning.set(false);
			}
		}
	}

	@Override
	public void stopAlarm() {
		if (alarmRunning.get()) {
			try {
				Intent intent = new Intent("com.alibaba.sdk.android.hotpatch.action.HOT_PATCH");
				intent.setPackage(context.getPackageName());
				PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
				alarmRunning.set(false);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void setHotPatchQueryListener(HotPatchManager.QueryListener listener) {
		synchronized (this) {
			this.queryListener = listener;
		}
	}

	/**
	 * Returns true before init, when no expiry is stored, or once the current time passes the
	 * stored expiry. For example, with an expiry of t0 plus 3600000, no query is needed until an
	 * hour after t0.
	 */
	public boolean isHotPatchQueryRequired() {
		if (prefs == null) {
			return true;
		}
		long expiredIn = prefs.getLong("expireIn", -1);
		if (expiredIn != -1 && System.currentTimeMillis() <= expiredIn) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * useSupport is written as the string "true" or "false" rather than a JSON boolean. An
	 * exception returns whatever was built so far.
	 */
	public JSONObject getInstalledPatchList() {
		synchronized (this) {
			JSONObject json = new JSONObject();
			try {
				String certVersion = prefs.getString("certVersion", "");
				if (!TextUtils.isEmpty(certVersion)) {
					json.put("certVersion", certVersion);
				}
				JSONArray array = new JSONArray();
				json.put("installedPatchList", array);
				Collection<HotPatchInfo> patches = installedPatches.values();
				for (HotPatchInfo hotPatchInfo : patches) {
					JSONObject obj = new JSONObject();
					obj.put("group", hotPatchInfo.name);
					obj.put("version", hotPatchInfo.version);
					obj.put("priority", hotPatchInfo.pri);
					obj.put("useSupport", "" + hotPatchInfo.useSupport);
					array.put(obj);
				}
			} catch (Exception e) {
			}

			return json;
		}
	}
}
