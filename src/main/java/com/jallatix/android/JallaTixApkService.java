/*
 * Downloads APK files on request and opens the system package installer once a file parses as a
 * valid package archive. onStartCommand reads an action code from the "ExtraData" bundle and
 * dispatches to one handler per code. Above API level 9 a download goes to the system
 * DownloadManager, and a later Finish_Sys_Download intent carrying the download id checks the file
 * and installs it. Otherwise messages are queued and run one at a time by a single static
 * runnable, and each is completed by a Finsih_Apk_Download intent. Static maps and sets shared by
 * all instances track in-progress URLs, system download ids and queued messages, and worker
 * threads report problems as toasts through mHandler.
 */
package com.jallatix.android;

import android.app.Application;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JallaTixApkService extends Service {
	/**
	 * Action codes are read from the "action" key of the "ExtraData" bundle in onStartCommand, and
	 * codes outside 0 to 6 are ignored.
	 */
	final static int Start_Apk_Download = 0;
	final static int Cancel_Apk_Download = 1;
	final static int Retry_Apk_Download = 2;
	final static int Finsih_Apk_Download = 3;
	final static int Finish_Sys_Download = 4;
	final static int Start_Download = 5;
	final static int Apk_Already_Download = 6;
	/**
	 * What codes posted to mHandler through sendErroMsg, and each one selects a toast;
	 * MSG_DOWNLOADDING is a progress notice, not an error.
	 */
	final static int MSG_DOWNLOADER_ERRO = 7;
	final static int MSG_APK_UNAVALIABLE_ERRO = 8;
	final static int MSG_NETWORK_UNAVALIABLE_ERRO = 9;
	final static int MSG_SD_NOSPACE_ERRO = 10;
	final static int MSG_NO_NETWORK = 11;
	final static int MSG_DOWNLOADDING = 12;
	
	/**
	 * Maps a system download id to a pair of package name (name) and source URL (value); filled
	 * only when the start bundle has "pack", and read at completion for tracking and automatic
	 * re-download.
	 */
	static Map<Long,NameValuePair> retryMap = new HashMap<Long, NameValuePair>();
	/**
	 * Counts automatic re-downloads per source URL: the first invalid file stores 1 and restarts,
	 * the second raises it to 2 and restarts, the third removes the entry, so a URL is fetched at
	 * most three times.
	 */
	static Map<String,Integer> retryTimesMap = new HashMap<String, Integer>();
	/**
	 * Keys of downloads in progress: source URLs, or the local path for Apk_Already_Download.
	 * processDownloadSysFinish only acts on a download whose URL is still here.
	 */
	static Set<String> downloadingSet = new HashSet<String>();
	
	private static int flag = 0;
	/**
	 * Legacy-path messages keyed by the string form of their messageUUID, so cancel, retry and
	 * finish intents that carry that string as "did" can find them; an entry stays after a failure
	 * so a retry can reuse it.
	 */
	private static ConcurrentHashMap<String,JallaTixApkMessage> messageMap = new ConcurrentHashMap<String,JallaTixApkMessage>();
	private static LinkedBlockingQueue<JallaTixApkMessage> messageQueue = new LinkedBlockingQueue<JallaTixApkMessage>();
	/**
	 * The one legacy download currently running; null means idle, which is the only state in which
	 * schedulerApkDownload starts another.
	 */
	private static JallaTixApkRunnable runnable;

	@Override
	public void onDestroy() {
		// Only the three system-path collections are cleared; messageMap, messageQueue and
		// runnable are static and survive into a later instance of the service in the same
		// process.
		super.onDestroy();
		retryMap.clear();
		retryTimesMap.clear();
		downloadingSet.clear();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is passed straight to the superclass without dispatching anything.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Any exception from a handler, including a missing "ExtraData" bundle, is printed and
		// swallowed so the service still returns normally.
		try {
			Bundle b = intent.getBundleExtra("ExtraData");
			int action = b.getInt("action");
			switch (action) {
			case Start_Apk_Download:
				processStartApkDownload(b);
				break;
			case Cancel_Apk_Download:
				processCancelApkDownload(b);
				break;
			case Retry_Apk_Download:
				processRetryApkDownload(b);
				break;
			case Finsih_Apk_Download:
				processFinsihApkDownload(b);
				break;
			case Finish_Sys_Download:
				processDownloadSysFinish(b);
				break;
			case Start_Download:
				processDownload(this, b);
				break;
			case Apk_Already_Download:
				processDownloaded(b);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Built when the service object is created, so toasts posted from worker threads are shown on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MSG_NO_NETWORK:// 没有网络的提示信息
				Toast.makeText(getApplicationContext(), "无网络连接!", Toast.LENGTH_LONG).show();
				break;
			case MSG_APK_UNAVALIABLE_ERRO:// 下载完成的文件无效 提示信息
				Toast.makeText(getApplicationContext(), "文件损坏!", Toast.LENGTH_LONG).show();
				break;
			case MSG_DOWNLOADER_ERRO:// 下载出错
				Toast.makeText(getApplicationContext(), "下载失败!", Toast.LENGTH_LONG).show();
				break;
			case MSG_NETWORK_UNAVALIABLE_ERRO:// 网络异常
				Toast.makeText(getApplicationContext(), "网络异常!", Toast.LENGTH_LONG).show();
				break;
			case MSG_SD_NOSPACE_ERRO:// SD卡空间不足
				Toast.makeText(getApplicationContext(), "SD空间不足,先清理SD卡!", Toast.LENGTH_LONG).show();
				break;
			case MSG_DOWNLOADDING:// 程序正在下载
				Toast.makeText(getApplicationContext(), "程序下载中...请稍候!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	};
	
	private void processStartApkDownload(final Bundle b) {
		// Connectivity is checked here so no thread is started when offline; the worker thread is
		// needed because the size probe in pushTaskToDownloader opens a network connection.
		if (isConnect(getApplicationContext())) {
			new Thread() {
				public void run() {
					toStartDownLoaderTask(b);
				};
			}.start();
		} else {
			String lpg = b.getString("lpg");
			if (downloadingSet.contains(lpg)) {
				downloadingSet.remove(lpg);
			}
			sendErroMsg(mHandler, MSG_NETWORK_UNAVALIABLE_ERRO);
		}
	}
	
	/**
	 * Cancels a legacy download by "did". A message still in the queue is simply dropped;
	 * otherwise it is taken to be the running one, so its runnable is stopped and its ".tp" temp
	 * file deleted. Either way the notification is removed and the next message is started.
	 */
	private void processCancelApkDownload(Bundle b) {
		String did = b.getString("did");
		if (messageMap.containsKey(did)) {
			JallaTixApkMessage message = messageMap.get(did);
			messageMap.remove(did);
			if (messageQueue.contains(message)) {
				messageQueue.remove(message);
			} else {
				if (runnable != null) {
					runnable.destoryRunnable();
					runnable = null;
				}
				File file = new File(message.tempURL);
				file.delete();
			}
			NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Application.NOTIFICATION_SERVICE);
			nm.cancel(message.messageUUID.hashCode());
			schedulerApkDownload();
		}
	}
	
	/**
	 * Clears the previous result and re-queues the same message; if another download is running it
	 * waits until that one finishes and calls schedulerApkDownload.
	 */
	private void processRetryApkDownload(Bundle b) {
		String did = b.getString("did");
		if (messageMap.containsKey(did)) {
			JallaTixApkMessage message = messageMap.get(did);
			message.result = new Bundle();
			messageQueue.add(message);
			schedulerApkDownload();
		}
	}
	
	private void processFinsihApkDownload(Bundle b) {
		// An unknown "did" only removes the notification with that id's hash.
		if (!messageMap.containsKey(b.getString("did"))) {
			NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Application.NOTIFICATION_SERVICE);
			nm.cancel(b.getString("did").hashCode());
		} else {
			JallaTixApkMessage message = messageMap.get(b.getString("did")); 
			// getInt returns 0 for a missing "StatusCode", so without "ErrorText" a bundle with no
			// status counts as success.
			if (b.containsKey("ErrorText") || b.getInt("StatusCode") >= 400) {
				Context context = JallaTixAppInfo.appContext;
				NotificationManager nm = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
				Intent intent = new Intent(context,JallaTixApkService.class);
				Bundle b0 = new Bundle();
				b0.putString("did", message.messageUUID.toString());
				b0.putInt("action", Retry_Apk_Download);
				intent.putExtra("ExtraData", b0);
				// Request code 0 with FLAG_UPDATE_CURRENT means every failure notification shares
				// one PendingIntent, and the latest failure's "did" replaces the earlier one's.
				PendingIntent mPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    		Notification notification = new Notification();
	    		notification.flags = Notification.FLAG_AUTO_CANCEL;
	    		notification.tickerText = message.apkName;
	    		notification.icon = 17301624;
	    		notification.setLatestEventInfo(context, message.apkName, "下载失败，点击重试", mPendingIntent);
	    		nm.notify(message.messageUUID.hashCode(), notification);
				Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
				downloadingSet.clear();
			} else {
				NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Application.NOTIFICATION_SERVICE);
				nm.cancel(message.messageUUID.hashCode());
				// The message is removed only on success; on failure it stays in messageMap so the
				// retry intent can find it.
				messageMap.remove(message.messageUUID.toString());
				String packageName = readPackageFromApk(message.targetURL);
				this.sendDownloadTrack(packageName, "1");
				
				File file = new File(message.targetURL);
				String filePath = file.getPath();
				// Drops everything up to the first colon, so "file:/sdcard/a.apk" becomes
				// "/sdcard/a.apk"; with no colon indexOf gives -1 and substring(0) keeps the whole
				// path.
				if (this.checkApk(filePath.substring(filePath.indexOf(":") + 1,filePath.length()))) {
					sendDownloadTrack(packageName, "21");
					Intent i = new Intent();
					i.setAction(android.content.Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse("file://" + message.targetURL),"application/vnd.android.package-archive");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} else {
					String lpg = b.getString("lpg");
					downloadingSet.clear();
					sendErroMsg(mHandler, MSG_APK_UNAVALIABLE_ERRO);
				}
			}
			// Clearing the running slot before scheduling lets the next queued message start,
			// whether this one succeeded or failed.
			JallaTixApkService.runnable = null;
			schedulerApkDownload();
		}
	}
	
	/**
	 * Handles completion of a system download: it queries DownloadManager by id and reads the
	 * row's "uri" column, which holds the URL given to the Request, so completions whose URL is no
	 * longer in downloadingSet are ignored.
	 */
	private void processDownloadSysFinish(Bundle b) {
		long downloadId = b.getLong("did");
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Cursor cursor = dm.query(query);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			String lpg = cursor.getString(cursor.getColumnIndex("uri"));
			if (downloadingSet.contains(lpg)) {
				// A failed system download is not retried; only its tracking entries are dropped.
				if (status != DownloadManager.STATUS_SUCCESSFUL) {
					downloadingSet.remove(lpg);
					retryMap.remove(downloadId);
					sendErroMsg(mHandler, MSG_DOWNLOADER_ERRO);
					return;
				}
				String local_uri = cursor.getString(cursor.getColumnIndex("local_uri"));
				File file = new File(Uri.parse("file://" + local_uri).getPath());
				String pn = null;
				String _lpg = null;
				// pn and _lpg stay null for downloads started without "pack", which skips tracking
				// and automatic re-download below.
				if (retryMap.containsKey(downloadId)) {
					NameValuePair value = retryMap.get(downloadId);
					pn = value.getName();
					_lpg = value.getValue();
				}
				
				if (!TextUtils.isEmpty(pn)) {
					sendDownloadTrack(pn, "1");
				}
				if (downloadingSet.contains(lpg)) {
					downloadingSet.remove(lpg);
				}
				if (checkApk(file.getAbsolutePath())) {
					retryMap.remove(downloadId);
					if (!TextUtils.isEmpty(pn)) {
						sendDownloadTrack(pn, "21");
					}
					Intent i = new Intent();
					i.setAction(android.content.Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse("file://" + local_uri),"application/vnd.android.package-archive");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} else {
					Log.e("ApkDebug", "downloadingSet.contains(lpg)--->" + downloadingSet.contains(lpg) + ";lines--->" + 737);
					if (downloadingSet.contains(lpg)) {
						downloadingSet.remove(lpg);
					}
					if (downloadingSet.contains(lpg)) {
						Log.e("ApkDebug", "downloadingSet.contains(lpg)--->" + downloadingSet.contains(lpg) + ";lines--->" + 748);
						downloadingSet.remove(lpg);
					}
					sendErroMsg(mHandler, MSG_APK_UNAVALIABLE_ERRO);
					if (file.exists()) {
						file.delete();
					}
					// The restart bundle carries "pack", so the new download id gets its own
					// retryMap entry and the retry count in retryTimesMap carries over through
					// _lpg.
					if (retryMap.containsKey(downloadId)) {
						if (retryTimesMap.containsKey(_lpg)) {
							int times = retryTimesMap.get(_lpg);
							if (times < 2) {
								times += 1;
								retryTimesMap.put(_lpg, times);
								Bundle b0 = new Bundle();
								b0.putString("lpg", _lpg);
								b0.putString("name", file.getName());
								b0.putString("pack", pn);
								processStartApkDownload(b0);
							} else {
								retryTimesMap.remove(_lpg);
							}
						} else {
							retryTimesMap.put(_lpg, 1);
							Bundle b0 = new Bundle();
							b0.putString("lpg", _lpg);
							b0.putString("name", file.getName());
							b0.putString("pack", pn);
							processStartApkDownload(b0);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Separate direct download path that fetches the URL on its own thread with Downloader into
	 * the Download folder on the primary external storage. Downloader.download blocks until the
	 * copy ends, and on success the URL is left in downloadingSet.
	 */
	private void processDownload(final Context context,final Bundle b) {
		new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						URL url = new URL(b.getString("lpg"));
						if (!JallaTixApkService.isConnect(getApplicationContext())) {
							sendErroMsg(mHandler, MSG_NO_NETWORK);
							String lpg = b.getString("lpg");
							if (downloadingSet.contains(lpg)) {
								downloadingSet.remove(lpg);
							}
							return;
						}
						String path = url.getPath();
						String ext = path.substring(path.lastIndexOf(".") + 1);
						String name = new File(url.getFile()).getName();
						
						File sdFile = Environment.getExternalStorageDirectory();
						File folder = null;
						// fall back to a fixed folder name when Environment.DIRECTORY_DOWNLOADS is unavailable
						try {
							folder = new File(sdFile.getPath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/");
						} catch (NoSuchFieldError e) {
							folder = new File(sdFile.getPath() + "/" + "Download/");
						}
						folder.mkdirs();
						String filePath = null;
						try {
							filePath = sdFile.getPath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/"  + name;
						} catch (NoSuchFieldError e) {
							filePath = sdFile.getPath() + "/" + "Download/"  + name;
						}
						File file = new File(filePath);
						String lpg = b.getString("lpg");
						// Marked in progress only after the network check passed and the target
						// path was built.
						JallaTixApkService.downloadingSet.add(lpg);
						Downloader.download(context, name, file, url);
					} catch (MalformedURLException e) {
						sendErroMsg(mHandler, MSG_NETWORK_UNAVALIABLE_ERRO);
						String lpg = b.getString("lpg");
						if (downloadingSet.contains(lpg)) {
							downloadingSet.remove(lpg);
						}
						e.printStackTrace();
					} catch (IOException e) {
						sendErroMsg(mHandler, MSG_NETWORK_UNAVALIABLE_ERRO);
						String lpg = b.getString("lpg");
						if (downloadingSet.contains(lpg)) {
							downloadingSet.remove(lpg);
						}
						e.printStackTrace();
					}
				}
				
			}).start();
	}	

	/**
	 * Here "lpg" is a local file path, not a URL, and the same string serves as the downloadingSet
	 * key; a valid archive is tracked with "21" and opened in the installer, an invalid one is
	 * deleted.
	 */
	private void processDownloaded(Bundle b) {
		String lpg = b.getString("lpg");
		File file = new File(b.getString("lpg"));
    	String pn = readPackageFromApk(file.getAbsolutePath());
		if (checkApk(file.getAbsolutePath())) {
			if (downloadingSet.contains(lpg)) {
				downloadingSet.remove(lpg);
			}
			sendDownloadTrack(pn, "21");
			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + file.getPath()),"application/vnd.android.package-archive");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else {
			downloadingSet.remove(lpg);
			sendErroMsg(mHandler, MSG_APK_UNAVALIABLE_ERRO);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Builds the target path under the app-specific external files dir. The bundle's "name" is cut
	 * to its last path element, so "apps/game.apk" becomes "game.apk", and a null name is
	 * concatenated as the text "null".
	 */
	private void toStartDownLoaderTask(Bundle b) {
		File sdFile = getExternalFilesDir(null);
		File folder = null;
		// fall back to a fixed folder name when Environment.DIRECTORY_DOWNLOADS is unavailable
		try {
			folder = new File(sdFile.getPath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/");
		} catch (NoSuchFieldError e) {
			folder = new File(sdFile.getPath() + "/" + "Download/");
		}
		folder.mkdirs();
		String name = b.getString("name");
		String fileName = name != null ? new File(name).getName() : name;
		String filePath = null;
		try {
			filePath = sdFile.getPath() + "/" + Environment.DIRECTORY_DOWNLOADS +"/"  + fileName;			
		} catch (NoSuchFieldError e) {
			filePath = sdFile.getPath() + "/" + "Download/"  + fileName;
		}
		File file = new File(filePath);
		String lpg = b.getString("lpg");
		// Added before the connectivity check and removed again if offline, so the set marks the
		// URL for the whole time this start is in flight.
		downloadingSet.add(lpg);
		if (!isConnect(getApplicationContext())) {
			sendErroMsg(mHandler, MSG_NETWORK_UNAVALIABLE_ERRO);
			if (downloadingSet.contains(lpg)) {
				downloadingSet.remove(lpg);
			}
			return ;
		}
		pushTaskToDownloader(b, file, filePath, lpg);
	}

	/**
	 * Starts the download after a second connectivity check and a space check. Above API level 9
	 * it enqueues a DownloadManager request; otherwise it queues a message with a cancel
	 * notification and calls the scheduler. Each failure removes lpg from downloadingSet and posts
	 * a toast.
	 */
	private void pushTaskToDownloader(Bundle b, File file, String filePath, String lpg) {
		if (Build.VERSION.SDK_INT > 9) {
			try {
				if (!isConnect(getApplicationContext())) {
					sendErroMsg(mHandler, MSG_NO_NETWORK);
					if (downloadingSet.contains(lpg)) {
						downloadingSet.remove(lpg);
					}
				} else {
					long sdSize = getSdAvailableSize();
					long apkSize = getRemoteApkSize(lpg);
					// getContentLength gives -1 when the server sends no length. With storage
					// mounted but full, sdSize is 1 and 1 > -1 lets the download start; with
					// storage unmounted, -1 > -1 fails and the no-space toast is shown.
					if (sdSize > apkSize) {
						sendErroMsg(mHandler, MSG_DOWNLOADDING);
						DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
						DownloadManager.Request request = new Request(Uri.parse(lpg));
						// The system download goes to the app's own external Download folder under
						// the same file name built by toStartDownLoaderTask.
						request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, file.getName());
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
						request.setAllowedOverRoaming(true);
						request.setMimeType("application/vnd.android.package-archive");
						long downloadId = 0;
						try {
							downloadId = downloadManager.enqueue(request);
						} catch (Exception e) {
							sendErroMsg(mHandler, MSG_DOWNLOADER_ERRO);
							if (downloadingSet.contains(lpg)) {
								downloadingSet.remove(lpg);
							}
							return;
						}
						// Only downloads with "pack" are recorded for tracking and automatic
						// re-download at completion.
						if (b.containsKey("pack")) {
							String pn = b.getString("pack");
							BasicNameValuePair param = new BasicNameValuePair(pn,lpg);
							retryMap.put(downloadId,param);
							sendDownloadTrack(pn, "11");
						}
						return;
					} else {
						if (downloadingSet.contains(lpg)) {
							downloadingSet.remove(lpg);
						}
						sendErroMsg(mHandler, MSG_SD_NOSPACE_ERRO);
					}
				}
			} catch (IOException e) {
				sendErroMsg(mHandler, MSG_NETWORK_UNAVALIABLE_ERRO);
				downloadingSet.remove(lpg);
				e.printStackTrace();
			}
		} else {
			try {
				if (!isConnect(getApplicationContext())) {
					sendErroMsg(mHandler, MSG_NO_NETWORK);
					if (downloadingSet.contains(lpg)) {
						downloadingSet.remove(lpg);
					}
				} else {
					long sdSize = getSdAvailableSize();
					long apkSize = getRemoteApkSize(lpg);
					if (sdSize > apkSize) {
						sendErroMsg(mHandler, MSG_DOWNLOADDING);
						JallaTixApkMessage message = new JallaTixApkMessage();
						message.sourceURL = lpg;
						message.apkName = b.getString("name");
						message.targetURL = file.getPath();
						// The runnable writes to the ".tp" path first; processCancelApkDownload
						// deletes it, and targetURL is the final file checked in
						// processFinsihApkDownload.
						message.tempURL = filePath + ".tp";
						messageMap.put(message.messageUUID.toString(), message);
						messageQueue.add(message);
						NotificationManager notificationManager = (NotificationManager) getSystemService(Application.NOTIFICATION_SERVICE);
						Intent intent = new Intent(this, JallaTixApkService.class);
						Bundle b0 = new Bundle();
						b0.putString("did", message.messageUUID.toString());
						b0.putInt("action", Cancel_Apk_Download);
						intent.putExtra("ExtraData", b0);
						// Using the UUID hash as request code gives each queued message its own
						// cancel PendingIntent instead of one shared one.
						PendingIntent mPendingIntent = PendingIntent.getService(this, message.messageUUID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification notification = new Notification();
						notification.flags = Notification.FLAG_AUTO_CANCEL;	
						notification.tickerText = message.apkName;
						notification.icon = android.R.drawable.stat_sys_download;
						notification.setLatestEventInfo(this, message.apkName, "下载准备中，点击取消下载", mPendingIntent);
						notificationManager.notify(message.messageUUID.hashCode(), notification);
						if (b.containsKey("pack")) {
							String pn = b.getString("pack");
							sendDownloadTrack(pn, "11");
						}
						schedulerApkDownload();		
					} else {
						if (downloadingSet.contains(lpg)) {
							downloadingSet.remove(lpg);
						}
						sendErroMsg(mHandler, MSG_SD_NOSPACE_ERRO);
					}
				}
			} catch(IOException e) {
				sendErroMsg(mHandler, MSG_NETWORK_UNAVALIABLE_ERRO);
				if (downloadingSet.contains(lpg)) {
					downloadingSet.remove(lpg);
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Starts the next queued message only when none is running, so legacy downloads run one at a
	 * time on a fresh thread each.
	 */
	private void schedulerApkDownload() {
		if (runnable == null && messageQueue.size() != 0) {
			JallaTixApkMessage message = messageQueue.poll();
			JallaTixApkService.runnable = (JallaTixApkRunnable) message.createMessageRunnable();
			new Thread(JallaTixApkService.runnable).start();
		}
	}
	
	/**
	 * True only when PackageManager can parse the file as a package archive; a null result or any
	 * exception gives false.
	 */
	private boolean checkApk(String path) {
		boolean packageFlag;
		try {
			PackageInfo info = getPackageManager().getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
			if (info != null) {
				packageFlag = true;
			} else {
				packageFlag = false;
			}
		} catch (Exception e) {
			packageFlag = false;
		}
		return packageFlag;
	}
	
	/**
	 * Returns an empty string when the archive cannot be parsed, and sendDownloadTrack is then
	 * called with that empty package name.
	 */
	private String readPackageFromApk(String path) {
		String packageName = "";
		try {
			PackageInfo info = getPackageManager().getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
			if (info != null) {
				packageName = info.applicationInfo.packageName;
			}
		} catch (Exception e) {
			packageName = "";
		}
		return packageName;
	}
	
	/**
	 * A null handler makes this a no-op; the message is delivered on the handler's own thread.
	 */
	public static void sendErroMsg(Handler handler, int what) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what);
		handler.sendMessage(msg);
	}
	
	/**
	 * Opens a real connection to read the reported length. It returns -1 for a null or empty URL
	 * or when no length is reported, and throws IOException, including MalformedURLException, on
	 * bad URLs or connect failures.
	 */
	public static long getRemoteApkSize(String lpg) throws IOException {
		if (lpg != null && !"".equals(lpg)) {
			URL url = new URL(lpg);
			URLConnection connection = url.openConnection();
			connection.connect();
			return connection.getContentLength();
		}
		return -1;
	}
	
	/**
	 * Free bytes on primary external storage are block size times available blocks, for example
	 * 4096 × 1000 = 4,096,000. It returns -1 when storage is not mounted, and a result of 0 is
	 * raised to 1.
	 */
	public static long getSdAvailableSize() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { 
			File path = Environment.getExternalStorageDirectory(); 
			StatFs stat = new StatFs(path.getPath()); 
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long size =  blockSize * availableBlocks;
			if (size == 0L) {
				size = 1L;
			}
			return size;
		}
		return -1;
	}
	
	/**
	 * Wi-Fi in CONNECTED or CONNECTING counts as online; otherwise mobile data decides, and a
	 * device that reports no mobile network info is treated as offline.
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
			return true;
		} else {
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State mobileState = info != null ? info.getState() : null;
			if (mobileState != null) {
				if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Sends a tracking event for the package only when stored JSON exists for it. The codes used
	 * here are "11" on start, "1" on completion and "21" on a valid archive; a missing key throws,
	 * and the event is then dropped after the trace is printed.
	 */
	private void sendDownloadTrack(String pn, String eventName) {
		JSONObject jsonObject = JallaTixAdModuleHelper.getJSON(pn, false);
		if (jsonObject != null) {
			try {
				String adgroupid = jsonObject.getString("adgroupid");
				String adid = jsonObject.getString("adid");
				String token = jsonObject.getString("token");
				String pid = jsonObject.getString("pid");
				JallaTixAction action = new JallaTixAction();
				action.params.putString("event", eventName);
				action.params.putString("adgroupid", adgroupid);
				action.params.putString("adid", adid);
				action.params.putString("token", token);
				action.params.putString("pid", pid);
				JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_CPA_Action, action);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Synchronous URLConnection download that shows progress in a notification keyed by the name's
	 * hash. DL_MAP holds the latest Downloader per file name, so a second download with the same
	 * name replaces the first for cancel(name), and the static context is shared by all instances.
	 */
	private static class Downloader {		
		public static final Hashtable<String, Downloader> DL_MAP = new Hashtable<String, Downloader>();
		
		public boolean cancel = false;
		static Context context;

		public static String download(Context _context, String name, File file, URL url) throws IOException {
			context = _context;
			final Downloader dl = new Downloader();
			DL_MAP.put(name, dl);

			final String result = dl.start(name, file, url);

			return result;
		}
		
		/**
		 * Sets the flag the copy loop checks between 4096-byte reads, so the download stops after
		 * the current chunk and start returns null.
		 */
		public static void cancel(String name) {
			final Downloader dl = DL_MAP.get(name);
			if (dl != null) {
				dl.cancel = true;
				cancelDownloadNotification(name);
			}
		}

		public String start(String name, File f, URL url) throws IOException {
			// A file left by an earlier run is deleted first; if it cannot be deleted the download
			// is skipped and null is returned.
			if (f.exists() && !f.delete()) {
				return null;
			}

			final URLConnection connection = url.openConnection();
			
			final int contentLength = connection.getContentLength();

			final InputStream in = connection.getInputStream();
			
			String unit = "MB";
			// Picks the largest unit that gives a value of at least 1: 3,670,016 bytes shows as
			// "3.50 MB" and 512,000 bytes as "500.00 KB".
			double lengthScreen = contentLength / 1024d / 1024d;
			if (lengthScreen < 1) {
				lengthScreen = contentLength / 1024d;
				unit = "KB";
				if (lengthScreen < 1) {
					lengthScreen = contentLength;
					unit = "B";
				}
			}
			String contentLengthScreen = String.format("%.2f %s", lengthScreen, unit);
			if (in != null) {
				final byte[] buffer = new byte[4096];

				int percent = 0;
				int offset = 0;
				
				// The first call creates the PendingIntent, and later progress updates reuse it.
				PendingIntent pendingIntent = sendDownloadNotification(null, name, f, percent, contentLengthScreen);
				
				FileOutputStream out = new FileOutputStream(f);
				while (!cancel) {
					final int len = in.read(buffer);
					// read returns -1 at end of stream, which ends the loop.
					if (len <= 0) {
						break;
					}
					out.write(buffer, 0, len);
					
					offset += len;
					final int _percent = (offset * 100 / contentLength);
					// A notification is posted only when the whole-number percent changes, so a
					// full download causes at most about a hundred updates.
					if (percent != _percent) {
						percent = _percent;
						sendDownloadNotification(pendingIntent, name, f, percent, contentLengthScreen);
					}
				}
				in.close();
				out.close();
				if (cancel) {
					return null;
				} else {
					return f.getAbsolutePath();
				}
			} else {
				return null;
			}

		}
		
		/**
		 * Does nothing until a download has set the shared context.
		 */
		public static void cancelDownloadNotification(String name) {
			if (context != null) {
				NotificationManager nm = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
				nm.cancel(name.hashCode());
			}
		}
		
		/**
		 * Posts or replaces the progress notification with id name.hashCode(). If building the
		 * VIEW intent fails, the notification is still posted with a null intent, and the intent
		 * used is returned for reuse on later calls.
		 */
		public PendingIntent sendDownloadNotification(PendingIntent pendingIntent, String name, File f, int percent, String displayLength) {
			synchronized (this) {
				if (context != null) {
					NotificationManager nm = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
					if (pendingIntent == null) {
						try {
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(f), JallaTixHtmlUtility.getMIMEType(name));
							pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);						
						} catch (Exception e) {
							
						}
					}
					Notification notification = new Notification();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.icon = android.R.drawable.stat_sys_download;
					notification.tickerText = name + "文件下载";
					notification.setLatestEventInfo(context, name + "文件下载", "文件大小: " + displayLength + " 下载进度: " + percent + "%", pendingIntent);
					nm.notify(name.hashCode(), notification);				
				}
				return pendingIntent;
			}				
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
