/*
 * Downloads app packages over HTTP inside an Android service that clients both bind to and start,
 * keeping one DownloadTask per URL in a shared map and saving progress through SQLManager. Client
 * requests arrive as Messenger messages in ServiceHandler, which starts, queues, pauses,
 * continues, cancels or deletes tasks. startDownload and processContinue give a task a
 * DownloadThread, which streams into a ".tmp" file, resumes with HTTP Range, checks the MD5 and
 * renames the file when done. The thread reports through DownloadingListener, which updates
 * notifications, the database and the client, then hands completion to DownloadingHandler for
 * install and tracking. Non-silent downloads are capped at MAX_COUNT_DOWNLOADING running at once;
 * extra ones wait as pending until a slot frees.
 */
package com.youku.gamecenter.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.Device;
import com.youku.config.ServerSetting;
import com.youku.gamecenter.R;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.services.YoukuAsyncTask;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppInstallActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.FileUtils;
import com.youku.gamecenter.util.SystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadingService extends Service{

	private static final String TAG = DownloadingService.class.getName();
	/**
	 * Generates the notification IDs and the in-progress notifications used for non-silent
	 * downloads.
	 */
	private DownloadNotification mDownloadNotification = new DownloadNotification();
	private NotificationManager mNotificationManager;
	/**
	 * The binder returned by onBind; ServiceHandler is created during field initialisation, so
	 * client requests are handled on the thread that constructs the service.
	 */
	final Messenger mMessenger = new Messenger(new ServiceHandler());
	/**
	 * Static reply channel, set only when a MESSAGE_GETALL request arrives; until then every
	 * message meant for the client is silently skipped.
	 */
	private static Messenger mClientMessenger;
	/**
	 * Created in onCreate on the service thread; download threads post toasts, notification
	 * cancels and progress updates through it so those run on that thread.
	 */
	private Handler mHandler;

	/**
	 * CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
	 * once; this flag drops that first delivery so registering does not itself resume downloads.
	 */
	private boolean isFirstReceive = true;
	private IntentFilter mIntentFilter;
	/**
	 * Both values are overwritten by each MESSAGE_DOWNLOAD_START bundle, appended verbatim to
	 * tracking URLs and passed to the install handler; they stay empty until the first start
	 * request.
	 */
	private String uid = "";
	private String ytidAndUsernameAndVip = "";
	/**
	 * One-shot, service-wide flag: whichever DownloadThread runs next clears it and sleeps one
	 * second before connecting.
	 */
	private boolean isNeedDelayStart = false;

	/**
	 * Chooses the app name in the user agent and the analytics tag prefix in the silent tracking
	 * events.
	 */
	private boolean isTablet;

	private IServiceDownloadListener mDownloadListener;

	/**
	 * Static and keyed by download URL, so there is at most one task per URL; a ConcurrentHashMap
	 * because download threads and the handler thread read, add and remove entries at the same
	 * time, and its weakly consistent iteration lets loops below remove entries without throwing.
	 */
	private static Map<String,DownloadTask> mDownloadMap = new ConcurrentHashMap<String,DownloadTask>();

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d(TAG, "onCreate ");

		// The masked size bucket is compared numerically, so both SCREENLAYOUT_SIZE_LARGE and
		// SCREENLAYOUT_SIZE_XLARGE count as tablet.
		isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		String appName = isTablet ? "Youku HD Download" : "Youku Download";
		// Fields are joined with ";": app name, app version, the literal "Android", the OS release
		// and the device model.
		StringBuilder userAgent = new StringBuilder();
		userAgent.append(appName).append(";").append(Device.appver).append(";").append("Android;").append(android.os.Build.VERSION.RELEASE).append(";")
		.append(android.os.Build.MODEL);
		AnalyticsAgent.setUserAgent(
				this.getApplicationContext(),
				userAgent.toString());
		AnalyticsAgent.setAppName(appName);

		mNotificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		mHandler = new DownloadingHandler();
		mDownloadListener = new DownloadingListener();

		// mIntentFilter starts null, so the receiver is registered once per service instance;
		// onDestroy unregisters it.
		if(mIntentFilter == null){
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, mIntentFilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
		Logger.e(TAG, "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.e(TAG, "intent:" + intent + "  onStartCommand:" + flags);
		// A null intent means the system recreated this sticky service after its process died;
		// unfinished downloads are then restored from the database, normal ones first, then silent
		// types 2, 3 and 4. Explicit start intents do nothing here, because requests come through
		// the binder.
		if(intent == null) {
			continueNormalDownload();
			continueSilentDownload(2);
			continueSilentDownload(3);
			continueSilentDownload(4);
		}
		// START_STICKY makes the system recreate the service with a null intent, which triggers
		// the restore above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.e(TAG, "onBind");
		return mMessenger.getBinder();
	}

	/**
	 * On each connectivity change after the first, acts only when a Wi-Fi connection is up: ad and
	 * silent tasks that are paused, stopped or in the null state are all resumed, while paused
	 * normal tasks are resumed only into the free download slots. Losing the network or switching
	 * to mobile data does nothing here.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//首次收到的广播需要过滤。
			if(isFirstReceive) {
				isFirstReceive = false;
			} else {
				if(SystemUtils.isNetWorkAvaliable(getApplicationContext())) {
					if(SystemUtils.isWifi(getApplicationContext())) {
						try{
						Logger.e(TAG, "onReceive");
						Set<Entry<String, DownloadTask>> entrySet = mDownloadMap.entrySet();
						// Counts running normal tasks only, since ad and silent tasks do not take
						// slots under the cap.
						int downloadingSize = 0;
						List<DownloadInfo> pauseList = new ArrayList<DownloadInfo>();
						List<String> creatingList = new ArrayList<String>();
						for (Entry<String, DownloadTask> entry : entrySet) {
							DownloadTask task = entry.getValue();
							if(task.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_ADV || isSilentDownload(task.mDownloadInfo.mType)) {
								if(task.mDownloadInfo.mState == DownloadInfo.STATE_PAUSE 
										|| task.mDownloadInfo.mState == DownloadInfo.STATE_STOP 
										|| task.mDownloadInfo.mState == DownloadInfo.STATE_NULL) {
									creatingList.add(task.mDownloadInfo.mDownloadUrl);
								}
							}else if(task.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || task.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
								if(task.mDownloadInfo.mState == DownloadInfo.STATE_PAUSE ) {
									pauseList.add(task.mDownloadInfo);
								}else if(task.mDownloadInfo.mState == DownloadInfo.STATE_DOWNLODING) {
									downloadingSize ++;
								}
							}
						}

						// Sorts by descending progress, so the downloads closest to finishing
						// resume first; for example progress 20, 80 and 55 are ordered 80, 55, 20.
						Collections.sort(pauseList, new Comparator<DownloadInfo>() {
							@Override
							public int compare(DownloadInfo lhs, DownloadInfo rhs) {
								return rhs.mProgress - lhs.mProgress;
							}
						});

						// Free slots are MAX_COUNT_DOWNLOADING minus running tasks; with one
						// running, i takes 0 and 1, so the two most advanced paused tasks resume.
						// With three or more running the loop is skipped, and the size check skips
						// indexes past the paused list.
						for(int i = 0; i < MAX_COUNT_DOWNLOADING - downloadingSize; i++) {
							if(i < pauseList.size()) {
								DownloadInfo downloadInfo = pauseList.get(i);
								processContinue(downloadInfo.mDownloadUrl);
							}
						}
						// Ad and silent tasks are resumed without regard to the cap.
						for (String url: creatingList) {
							processContinue(url);
						}
						} catch(Exception e){
							e.printStackTrace();
						}

						// Called outside the try, so pending normal tasks still get a chance to
						// start even if a resume above threw.
						notifyPendingItemsStartDownload();
					}
				}
			}
		}
	};


	/**
	 * Starts a task that has no live thread. In order: it checks network and storage (with a toast
	 * only for non-silent types), checks the cap, registers the task, sets the path, builds the
	 * thread, tells the client, creates the temp file, applies the silent rules, starts the thread
	 * and fetches the icon. When the cap is reached it returns before the task is put in the map.
	 */
	private void startDownload(DownloadInfo downloadInfo){
		boolean isToast = !isSilentDownload(downloadInfo.mType);
		if(!checkDownloadCondition(isToast)){
			return;
		}
		if(checkExeedSize(downloadInfo)){
			return;
		}
		// The state must be DOWNLOADING before the task enters the map, so that later
		// checkExeedSize calls count it.
		downloadInfo.mState = DownloadInfo.STATE_DOWNLODING;
		downloadInfo.mNotificationID = mDownloadNotification.generateID(downloadInfo);

		//加入Map中。
		DownloadTask downloadTask = new DownloadTask(downloadInfo);
		// Replaces any earlier task for the same URL; the map entry must exist before the thread
		// starts, because the listener callbacks look the task up by URL.
		mDownloadMap.put(downloadInfo.mDownloadUrl, downloadTask);

		setDownloadPath(downloadInfo);
		DownloadThread downloadThread = new DownloadThread(downloadInfo);
		downloadTask.mDownloadThread = downloadThread;

		Message msg = Message.obtain();
		msg.what = DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_START;
		DownloadServiceMessage.putDownloadInfoToMsg(msg, downloadInfo);
		try {
			if(mClientMessenger != null){
				mClientMessenger.send(msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		//创建临时文件
		boolean createDownloadFile = createDownloadFile(new File(downloadInfo.mPath + TMP_FILE_EXTEND));

		//静默下载处理
		if(isSilentDownload(downloadInfo.mType)){
			if(createDownloadFile){
				if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT)
					sendSilentTrackStart(downloadInfo);
				else if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA)
					sendGameSilentTrackStart(downloadInfo);
				//存到数据库。
				SQLManager.getSQLManager(getApplicationContext()).insertToDB(downloadInfo);
			}
			// Silent downloads run only on Wi-Fi: otherwise the task just registered is paused
			// before its thread ever starts, and the network receiver resumes it once Wi-Fi
			// connects.
			if(!SystemUtils.isWifi(getApplicationContext())){
				processPause(downloadInfo.mDownloadUrl, downloadInfo);
				return;
			}
		}

		Logger.d(TAG, "downloadThread.start():" + downloadInfo);
		downloadThread.start();

		// Icons are fetched for normal, exist-is-app and silent-game types when an icon URL is set
		// and the cached file is missing or empty.
		if ((downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP
				|| downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA)
				&& !TextUtils.isEmpty(downloadInfo.mIcon)) {
			File iconFile = new File(FileUtils.getIconFilePath(getApplicationContext(), downloadInfo.mIcon));
			if(!iconFile.exists() || iconFile.length() == 0){
				downloadIcon(downloadInfo.mIcon, downloadInfo.mPackageName);
			}
		}
	}

	/**
	 * Creates missing parent directories and an empty file. Returns true only when this call
	 * created the file; it returns false both when the file already existed and when creation
	 * failed.
	 */
	private boolean createDownloadFile(File f){
		boolean b = false;
		if(!f.getParentFile().exists()) {
			boolean mkdirs = f.getParentFile().mkdirs();
			Logger.d(TAG, "mkdirs:" + mkdirs);
		}
		if(!f.exists()){
			try {
				b = f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Stops and removes a download: it flags any running thread to cancel (the thread deletes its
	 * temp file when it leaves the read loop), detaches the thread and the notification, clears
	 * the notification for user-visible types, deletes the files, database row and map entry, then
	 * lets pending tasks take the freed slot.
	 */
	private void processCancel(DownloadInfo downloadInfo) {
		Logger.d(TAG, "processCancel");
		DownloadTask downloadTask = mDownloadMap.get(downloadInfo.mDownloadUrl);
		if (downloadTask != null) {
			if (downloadTask.mDownloadThread != null) {
				downloadTask.mDownloadThread.setErrorCode(DownloadThread.DOWNLOAD_CANCEL);
				downloadTask.mDownloadThread = null;
			}
			downloadTask.mNotification = null;
		} else {
			Logger.d(TAG, "cancel without a DownloadTask");
		}

		//是否需要通知栏。
		if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_ADV || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
			if(downloadInfo.mNotificationID != 0){
				mNotificationManager.cancel(downloadInfo.mNotificationID);
			} else{
				// A zero ID falls back to the URL hash, the same ID processPause uses for a
				// notification posted when no task exists.
				mNotificationManager.cancel(downloadInfo.mDownloadUrl.hashCode());
			}
		}
		delete(downloadInfo);
		notifyPendingItemsStartDownload();
	}

	/**
	 * Reloads normal downloads from the database that are unfinished, not paused by the user and
	 * not deleted. It sorts them by ascending mClickState; records queued as pending carry 2 (set
	 * in ServiceHandler), so lower values are started first and the cap in startDownload stops the
	 * rest.
	 */
	private void continueNormalDownload() {
		List<DownloadInfo> all = SQLManager.getSQLManager(getApplicationContext()).getAll();
		List<DownloadInfo> resultList = new ArrayList<DownloadInfo>();

		for (DownloadInfo downloadInfo : all) {
			if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL && downloadInfo.mProgress != 100 && !downloadInfo.isCLickPause() && downloadInfo.mState != DownloadInfo.STATE_DELETED){
				Logger.d(TAG, downloadInfo.mDownloadTitle + ",pause=" + downloadInfo.mClickState);
				resultList.add(downloadInfo);
			}
		}
		Collections.sort(resultList,new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo lhs, DownloadInfo rhs) {
				return lhs.mClickState - rhs.mClickState;
			}
		});
		processContinueCustom(resultList);
	}

	private void continueSilentDownload(int type) {
		// Loads stored records of one silent type and resumes them; silent types are exempt from
		// the cap, so all of them start when the network and storage allow.
		List<DownloadInfo> silentDownloadList = SQLManager.getSQLManager(getApplicationContext()).getSilentDownload(type,false);
		processContinueCustom(silentDownloadList);
	}

	/**
	 * Gives an existing task a new thread only when none is attached; an unknown URL does nothing.
	 * The new thread resumes from the temp file length through an HTTP Range request. If a thread
	 * is already attached, only the notification is refreshed.
	 */
	private void processContinue(String url) {
		Logger.d(TAG, "processContinue");
		DownloadTask downloadTask = mDownloadMap.get(url);
		if (downloadTask != null) {

			if (downloadTask.mDownloadThread == null) {
				boolean isToast = !isSilentDownload(downloadTask.mDownloadInfo.mType);
				if(!checkDownloadCondition(isToast)){
					return;
				}

				//静默下载的处理
				if(isSilentDownload(downloadTask.mDownloadInfo.mType)){
					// A silent task whose file is gone has nothing to resume, so its whole record
					// is removed; one whose file exists is left unchanged off Wi-Fi and is resumed
					// later by the network receiver.
					if(FileUtils.isDownloadFileExsist(downloadTask.mDownloadInfo)){
						if(!SystemUtils.isWifi(getApplicationContext())){
							//不需要做任何状态变化。
							return;
						}
					}else{
						delete(downloadTask.mDownloadInfo);
						return;
					}
				}


				if(checkExeedSize(downloadTask.mDownloadInfo)){
					return;
				}

				// Start tracking is sent only for a pending task with zero progress, that is, a
				// queued download starting for the first time.
				if(isNeedSendTrack(downloadTask.mDownloadInfo)){
					sendTrackStart(downloadTask.mDownloadInfo);
				}
				DownloadThread downloadThread = new DownloadThread(downloadTask.mDownloadInfo);
				downloadTask.mDownloadThread = downloadThread;
				downloadTask.mDownloadInfo.mState = DownloadInfo.STATE_DOWNLODING;

				if(mClientMessenger != null){
					Message msg = Message.obtain();
					msg.what = DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_CONTINUE;
					DownloadServiceMessage.putDownloadInfoToMsg(msg, downloadTask.mDownloadInfo);
					try {
						if(downloadTask.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
							mClientMessenger.send(msg);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				downloadThread.start();

			}

			// Pausing switches the notification to FLAG_AUTO_CANCEL; resuming a normal download
			// sets FLAG_ONGOING_EVENT again so the user cannot swipe it away while it runs.
			if(downloadTask.mNotification != null){
				NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
				if(downloadTask.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
					downloadTask.mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					notificationManager.notify(downloadTask.mId, downloadTask.mNotification);
				}
				Logger.e(TAG, "processContinue notify:" + downloadTask.mId);
			}
		}
	}

	/**
	 * Resumes stored records. Tasks already downloading are skipped and unknown URLs are
	 * registered in the map. A paused task that was already in the map goes through
	 * processContinue; any other record starts through startDownload, using the map's DownloadInfo
	 * when one exists, so the live object wins over the database copy.
	 */
	private void processContinueCustom(List<DownloadInfo> inLocalList) {
		if(inLocalList != null){
			for (DownloadInfo downloadInfo : inLocalList) {
				DownloadTask downloadTask = mDownloadMap.get(downloadInfo.mDownloadUrl);
				Logger.d(TAG, "processContinueCustom:" + downloadInfo);
				if(downloadTask != null) {
					Logger.d(TAG, "processContinueCustom task:" + downloadTask.mDownloadInfo);
					if(downloadTask.mDownloadInfo.mState == DownloadInfo.STATE_DOWNLODING){
						continue;
					}
				}else{
					DownloadTask newTask = new DownloadTask(downloadInfo);
					mDownloadMap.put(downloadInfo.mDownloadUrl, newTask);
					Logger.d(TAG, "processContinueCustom new DownloadTask:" + downloadInfo);
				}
				// Returns rather than continues, so one missing network or unmounted storage ends
				// the whole list; a record registered just above stays in the map without a
				// thread.
				if(!SystemUtils.isNetWorkAvaliable(getApplicationContext()) || !SystemUtils.isMounted()){
					return;
				}
				if(downloadTask!= null && downloadTask.mDownloadInfo.mState == DownloadInfo.STATE_PAUSE){
					processContinue(downloadTask.mDownloadInfo.mDownloadUrl);
				}else{
					startDownload((downloadTask != null) ? downloadTask.mDownloadInfo : downloadInfo);
				}
			}
		}

	}

	/**
	 * Network is checked before storage, so only one toast shows. This can run on a download
	 * thread through processPause or processCancel, hence the looper is prepared before
	 * Toast.makeText.
	 */
	private boolean checkDownloadCondition(boolean isToast){
		boolean canDownload = true;

		if(!SystemUtils.isNetWorkAvaliable(getApplicationContext())){
			canDownload = false;
			if(isToast){
				prepareSafeLooper();
				Toast.makeText(getApplicationContext(), R.string.game_center_network_break_alert, Toast.LENGTH_LONG).show();
			}
		}else if(!SystemUtils.isMounted()){
			canDownload = false;
			if(isToast){
				prepareSafeLooper();
				Toast.makeText(getApplicationContext(), R.string.game_center_no_sdcard, Toast.LENGTH_SHORT).show();
			}
		}

		return canDownload;
	}

	/**
	 * 判断下载是否超过最大数目。
	 */
	private boolean checkExeedSize(DownloadInfo downloadInfo){
		boolean exeedMaxSize = false;
		if(isSilentDownload(downloadInfo.mType)){
			return false;
		}

		List<DownloadInfo> pendings = new ArrayList<DownloadInfo>();
		for (Entry<String, DownloadTask> entry : mDownloadMap.entrySet()) {
			DownloadTask task = entry.getValue();
			if(task.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_ADV 
					|| isSilentDownload(task.mDownloadInfo.mType)){
				continue;
			}
			if(task.mDownloadInfo.mState == DownloadInfo.STATE_DOWNLODING){
				pendings.add(task.mDownloadInfo);
			}
		}
		int size = pendings.size();
		if(size >= MAX_COUNT_DOWNLOADING){
			exeedMaxSize = true;
		}

		return exeedMaxSize;
	}

	/**
	 * 判断是否为静默下载。
	 */
	public static boolean isSilentDownload(int type){
		boolean b = type == 2 
				|| type == 3
				|| type == 4;
		return b;
	}

	/**
	 * Toast needs a Looper on the calling thread. Looper.prepare throws when the thread already
	 * has one, as the service thread does, and that exception is swallowed, so calling this more
	 * than once is harmless.
	 */
	private void prepareSafeLooper(){
		try {
			Looper.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除下载文件和磁盘上的文件
	 */
	private void delete(final DownloadInfo downloadInfo) {
		// An unfinished record's data is in the ".tmp" file, so that is the one removed. This
		// method does not stop a running thread; processCancel flags the thread first.
		String path = downloadInfo.mPath;
		if(downloadInfo.mProgress != 100){
			path = downloadInfo.mPath + TMP_FILE_EXTEND;
		}
		boolean delete = new File(path).delete();
		if(!delete){
			Logger.d(TAG, "delete failed: " + downloadInfo.mDownloadTitle);
		}

		if(!TextUtils.isEmpty(downloadInfo.mIcon)){
			File iconFile = new File(FileUtils.getIconFilePath(getApplicationContext(), downloadInfo.mIcon));
			if(iconFile.exists()){
				iconFile.delete();
			}
		}

		SQLManager.getSQLManager(getApplicationContext()).delete(downloadInfo.mPackageName,downloadInfo.mDownloadUrl);
		mDownloadMap.remove(downloadInfo.mDownloadUrl);
	}

	/**
	 * One attempt to fetch one file. mErrorCode stays -1 while running and is set from other
	 * threads to DOWNLOAD_PAUSE or DOWNLOAD_CANCEL; the field is volatile so the read loop sees
	 * the change. The thread never removes itself from its task; processPause, processCancel and
	 * onDownloadEnd detach it.
	 */
	class DownloadThread extends Thread {
		private DownloadInfo mDownloadInfo;
		/**
		 * mCurrentLength counts bytes on disk including any resumed part; mContentLength is the
		 * expected total, set after the response arrives.
		 */
		private long mCurrentLength = -1;
		private long mContentLength = -1;

		/** 已经重复连接的次数 */
		private int mRepeatTime;

		private final static int DOWNLOAD_PAUSE = 2;
		private final static int DOWNLOAD_CANCEL = 5;
		volatile int mErrorCode = -1;

		public DownloadThread(DownloadInfo info) {
			mDownloadInfo = info;
		}

		@Override
		public void run() {

			if(mDownloadListener != null){
				mDownloadListener.onDownloadStart(mDownloadInfo);
			}

			// The flag is shared by the whole service, so the first thread to run after it is set
			// consumes it, whichever task that thread belongs to.
			if(isNeedDelayStart){
				isNeedDelayStart = false;
				try {
					DownloadThread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mRepeatTime = 0;
			download();
		}

		/**
		 * Streams the response into the temp file and then decides the outcome. A pause keeps the
		 * partial file, a cancel deletes it, and an MD5 mismatch redownloads once before giving
		 * up. A missing hash or a second mismatch pauses normal downloads and cancels other types.
		 * Success renames the file and calls onDownloadEnd, while an IOException is retried up to
		 * MAX_ERROR_TIMES times and then paused.
		 */
		private void download(){
			File tmpFile = new File(mDownloadInfo.mPath + TMP_FILE_EXTEND);
			// Silent temp files are created in startDownload, and processContinue requires them to
			// exist, so they are not recreated here.
			if(!isSilentDownload(mDownloadInfo.mType)){
				createDownloadFile(tmpFile);
			}
			String path = tmpFile.getAbsolutePath();
			InputStream inputStream = null;
			FileOutputStream outStream = null;
			Logger.d(TAG, String.format("saveAPK: url = %1$15s	|	filename = %2$15s",
					mDownloadInfo.mDownloadUrl, path));
			HttpURLConnection connection = null;
			long durationStartTime = -1;
			long contentLength = 0;

			try {
				// Opened in append mode before connecting. If a pause or cancel arrived before the
				// thread ran, the whole network block is skipped and finally just closes the
				// stream.
				outStream = new FileOutputStream(path, true);
				if(mErrorCode < 0){
					durationStartTime = SystemClock.elapsedRealtime();
					URL u = new URL(mDownloadInfo.mDownloadUrl);
					connection = (HttpURLConnection) u.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Accept-Encoding", "identity");
					connection.addRequestProperty("Connection", "keep-alive");
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(10000);
					Logger.d(TAG, "downloadFile.length():" + tmpFile.length());

					// Resumes after the bytes already saved; for example a 1,048,576-byte temp
					// file sends "bytes=1048576-".
					if (tmpFile.exists() && tmpFile.length() > 0) {
						connection.setRequestProperty("Range", "bytes=" + tmpFile.length() + "-");
					}
					connection.connect();

					inputStream = connection.getInputStream();
					// A 200 reply to a Range request means the server is sending the whole file,
					// so the stream is reopened without append to truncate the partial data; a 206
					// reply keeps appending.
					if (tmpFile.length() > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						outStream.close();
						outStream = new FileOutputStream(path, false);
					}
					mCurrentLength = tmpFile.length();
					contentLength = connection.getContentLength();
					// With 206 the response length is only the remaining bytes, so the total is
					// bytes on disk plus remaining; for example 1,000,000 + 4,000,000 = 5,000,000.
					// When the length header is missing, getContentLength returns -1.
					mContentLength = mCurrentLength + contentLength;
					// The size from the first response is saved once; later resumes keep it.
					if(mDownloadInfo.mSize == 0){
						mDownloadInfo.mSize = mContentLength;
						SQLManager.getSQLManager(getApplicationContext()).updateSize(mDownloadInfo.mDownloadUrl,mDownloadInfo.mSize);
					}
					Logger.d(TAG, mDownloadInfo.mDownloadTitle + "saveAPK getContentLength " + String.valueOf(mContentLength));

					// The free space is compared with the bytes still to come, not with the whole
					// file.
					if (SystemUtils.getAvailableSDCardMemory() < contentLength) {
						throw new IOException("no room");
					}
					byte[] b = new byte[1024 * 4];
					int len = 0;
					int speedCount = 0;
					int readCount = 0;

					long startTime = SystemClock.elapsedRealtime();

					// mErrorCode is checked before each read and again before the write, so a
					// pause or cancel signalled during a blocking read drops that chunk instead of
					// writing it.
					while (mErrorCode < 0 && (len = inputStream.read(b)) > 0) {
						if (mErrorCode < 0) {
							outStream.write(b, 0, len);
						} else {
							break;
						}
						mCurrentLength += len;
						speedCount += len;
						// 每读取50次更新一次进度和速度
						if (readCount++ % 50 == 0) {

							// For example 2,500,000 of 5,000,000 bytes gives 50. Values over 100
							// become 99, so 100 is set only after verification.
							int progress = (int) (mCurrentLength * 100f / mContentLength);
							if (progress > 100) {
								progress = 99;
							}

							// The listener and the database are updated only when the whole
							// percent changes, while the client gets a message on every update.
							boolean isChanged = mDownloadInfo.mProgress != progress;
							mDownloadInfo.mProgress = progress;

							if(mDownloadListener != null && mErrorCode < 0){
								if(isChanged){
									mDownloadListener.onProgressUpdate(mDownloadInfo);
									SQLManager.getSQLManager(getApplicationContext()).updateProgress(mDownloadInfo.mPackageName, mDownloadInfo.mDownloadUrl, progress);
								}
							}

							long endTime = SystemClock.elapsedRealtime();

							int downloadVelocity = getDownloadVelocity(speedCount, startTime, endTime);
							startTime = endTime;

							speedCount = 0;

							mDownloadInfo.mDownloadVelocity = downloadVelocity;
							mDownloadInfo.mCurrentLength = mCurrentLength;
							sendToClient(mDownloadInfo);
							Logger.d(TAG, "updateProgress path:" + path);
						}
					}

					if(inputStream != null){
						inputStream.close();
					}
					if(outStream != null){
						outStream.close();
					}
					outStream = null;
					inputStream = null;

					// The time of every run is added, including runs that end in a pause, so the
					// total is the sum of active download time in milliseconds.
					if(durationStartTime != -1){
						mDownloadInfo.mDownloadDuration += (int)(SystemClock.elapsedRealtime() - durationStartTime);
						durationStartTime = -1;
						SQLManager.getSQLManager(getApplicationContext()).updateDuration(mDownloadInfo.mDownloadUrl, mDownloadInfo.mDownloadDuration);
					}

					// A pause keeps the temp file so a later thread can resume it with a Range
					// request.
					if(DOWNLOAD_PAUSE == mErrorCode){
						return;
					}

					if(DOWNLOAD_CANCEL == mErrorCode){
						tmpFile.delete();
						return;
					}
					
					//md5校验。
					String checkMd5 = FileUtils.getFileMD5(tmpFile);
					Logger.e(TAG, "md5:" + checkMd5);
					// An empty hash means the file could not be hashed; an empty expected hash
					// skips the comparison.
					if(!TextUtils.isEmpty(checkMd5)){
						if(!TextUtils.isEmpty(mDownloadInfo.mMd5)){
							boolean md5Verify = mDownloadInfo.mMd5.equalsIgnoreCase(checkMd5);
							if(!md5Verify){
								mDownloadInfo.mMd5ErrorTimes ++;
								Logger.e(TAG, "md5 check error!");
								tmpFile.delete();
								// The counter is kept on DownloadInfo, so it survives across these
								// calls: the first mismatch (count 1) restarts from an empty file
								// in a recursive call, and the second (count 2) gives up.
								if(mDownloadInfo.mMd5ErrorTimes <= 1){
									createDownloadFile(tmpFile);
									download();
									return;
								}
								if(mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
									processPause(mDownloadInfo.mDownloadUrl,mDownloadInfo);
									return;
								}
								processCancel(mDownloadInfo);
								return;
							}
						}
					}else{
						tmpFile.delete();
						if(mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
							processPause(mDownloadInfo.mDownloadUrl,mDownloadInfo);
							return;
						}
						processCancel(mDownloadInfo);
						return;
					}
					
					// Removes the ".tmp" suffix, so "abc.apk.tmp" becomes "abc.apk", the path kept
					// in mPath.
					String newPah = tmpFile.getParent() + "/" + tmpFile.getName().replace(TMP_FILE_EXTEND, "");

					tmpFile.renameTo(new File(newPah));
					mDownloadInfo.mProgress = 100;
					// The size is reset to this attempt's computed total after a successful
					// download.
					mDownloadInfo.mSize = mContentLength;
					mDownloadInfo.mState = DownloadInfo.STATE_DOWNLOADED;

					if(mDownloadListener != null){
						mDownloadListener.onDownloadEnd(mDownloadInfo);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// For ad and silent types, a temp file that no longer exists while storage is
				// mounted leaves nothing to resume, so the task is cancelled instead of retried.
				if((isSilentDownload(mDownloadInfo.mType) || mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_ADV)
						&& SystemUtils.isMounted() && !new File(mDownloadInfo.mPath + TMP_FILE_EXTEND).exists()){
					processCancel(mDownloadInfo);
				} else {
					if (durationStartTime != -1) {
						mDownloadInfo.mDownloadDuration += (int) (SystemClock.elapsedRealtime() - durationStartTime);
						durationStartTime = -1;
						SQLManager.getSQLManager(getApplicationContext()).updateDuration(mDownloadInfo.mDownloadUrl, mDownloadInfo.mDownloadDuration);
					}

					// With MAX_ERROR_TIMES 3, failures 1 to 3 retry and the fourth pauses, so one
					// run makes at most four attempts.
					mRepeatTime++;
					if (mRepeatTime > MAX_ERROR_TIMES) {
						Logger.e(TAG, "Download Fail out of max repeat count");
						if(!isSilentDownload(mDownloadInfo.mType)){
							showToast(getString(R.string.game_center_info_interrupt));
						}
						processPause(mDownloadInfo.mDownloadUrl, mDownloadInfo);
					} else {
						// After a cancel the failure is expected, so no retry is made.
						if(mErrorCode != DOWNLOAD_CANCEL){
							retry(contentLength);
						}
					}
				}
			} finally {
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(outStream != null){
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Retries on the same thread through a recursive call to download, with no delay, and the
		 * Range header resumes from the bytes already written. contentLength is the failed
		 * response's length, or 0 if the failure came before the headers were read. The download
		 * is paused when there is no network or not enough room.
		 */
		private void retry(long contentLength) {
			Logger.e(TAG, "wait for repeating Test network repeat count=" + mRepeatTime);

			if (!SystemUtils.isNetWorkAvaliable(getApplicationContext())) {
				processPause(mDownloadInfo.mDownloadUrl, mDownloadInfo);
				if(!isSilentDownload(mDownloadInfo.mType))
					showToast(getString(R.string.game_center_info_interrupt));
			} else if (SystemUtils.getAvailableSDCardMemory() < contentLength) {
				processPause(mDownloadInfo.mDownloadUrl, mDownloadInfo);
				// The cancel is posted to the handler, so it runs after any progress updates
				// already queued that would post the notification again.
				cancelNotifacation(mDownloadInfo.mNotificationID);
				if(!isSilentDownload(mDownloadInfo.mType))
					showToast(getString(R.string.game_center_no_room));
			} else {
				download();
			}
		}

		/**
		 * Called from other threads; the volatile write is seen at the loop's next check.
		 */
		public void setErrorCode(int errorCode) {
			this.mErrorCode = errorCode;
		}

		/**
		 * 计算每秒的下载字节数
		 */
		private int getDownloadVelocity(int speedCount, long startTime, long endTime) {
			int value = (int) (((endTime - startTime)) / 1000);
			if (value == 0) {
				value = 1;
			}
			return speedCount / value;
		}

		/**
		 * Only normal downloads report progress to the client, and send failures are ignored.
		 */
		private void sendToClient(DownloadInfo downloadInfo){
			Message msg = Message.obtain();
			msg.what = DownloadServiceMessage.MESSAGE_ON_PROGRESS_UPDATE;
			DownloadServiceMessage.putDownloadInfoToMsg(msg, downloadInfo);
			try{
				if(mClientMessenger != null && downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
					mClientMessenger.send(msg);
				}
			} catch (RemoteException e) {

			}
		}
	}

	/**
	 * Starts pending normal tasks until the cap is reached, stopping at the first refusal.
	 * ConcurrentHashMap iteration order is unspecified, so pending items do not start in the order
	 * they were queued.
	 */
	private void notifyPendingItemsStartDownload() {
		Set<Entry<String, DownloadTask>> entrySet = mDownloadMap.entrySet();
		for (Entry<String, DownloadTask> entry : entrySet) {
			DownloadTask task = entry.getValue();
			if(task.mDownloadInfo.mType != DownloadInfo.DOWNLOAD_TYPE_NORMAL)
				continue;
			if(task.mDownloadInfo.mState == DownloadInfo.STATE_PENDING) {
				if(checkExeedSize(task.mDownloadInfo)){
					break;
				}
				processContinue(task.mDownloadInfo.mDownloadUrl);
			}
		}
	}

	/**
	 * Handles one client request at a time on the thread that created the service; every path that
	 * starts work calls the same helpers that the network receiver uses.
	 */
	class ServiceHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "DownloadingService.handleMessage(" + msg.what + "): ");
			switch (msg.what) {
			//收到应该开始下载的信息，不一定立即开始下载。
			case DownloadServiceMessage.MESSAGE_DOWNLOAD_START:
				DownloadInfo downloadInfo = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
				// Empty or missing keys overwrite the previous values too; getString returns null
				// when a key is absent.
				uid = msg.getData().getString("uid");
				ytidAndUsernameAndVip = msg.getData().getString("ytidAndUsernameAndVip");
				Logger.d(TAG, "MESSAGE_DOWNLOAD_START:" + downloadInfo);
				// With no network or a full cap, the request is queued: it gets a path,
				// mClickState 2, a map entry and a database row, and the client is told; it starts
				// later through notifyPendingItemsStartDownload.
				if(!SystemUtils.isNetWorkAvaliable(getApplicationContext()) || checkExeedSize(downloadInfo)){
					setDownloadPath(downloadInfo);
					downloadInfo.mState = DownloadInfo.STATE_PENDING;
					downloadInfo.mClickState = 2;
					getTaskFromCache(downloadInfo);
					SQLManager.getSQLManager(getApplicationContext()).insertToDB(downloadInfo);
					if(mDownloadListener != null){
						mDownloadListener.onDownloadPending(downloadInfo);
					}
					return;
				}

				//静默下载需要重新判断文件是否存在。
				if(isSilentDownload(downloadInfo.mType)){
					// If the silent file is missing, the record and its map entry are removed, so
					// the request falls through to a fresh startDownload below.
					setDownloadPath(downloadInfo);
					if(!FileUtils.isDownloadFileExsist(downloadInfo)){
						delete(downloadInfo);
					}
				}
				if(mDownloadMap.containsKey(downloadInfo.mDownloadUrl)){
					// The database pause state is reset to 0 for an existing task before deciding
					// how to go on.
					SQLManager.getSQLManager(getApplicationContext()).updatePauseState(downloadInfo.mDownloadUrl, 0);
					DownloadTask downloadTask = mDownloadMap.get(downloadInfo.mDownloadUrl);
					// A normal request for a URL held by another type replaces that task: the old
					// one is cancelled, the next thread waits one second, and the download starts
					// as normal.
					if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL && downloadTask.mDownloadInfo.mType != DownloadInfo.DOWNLOAD_TYPE_NORMAL){
						processCancel(downloadTask.mDownloadInfo);
						isNeedDelayStart = true;
						downloadInfo.mDownloadWay = 0;
						startDownload(downloadInfo);
						return;
					}
					if(downloadTask.mDownloadInfo.mState == DownloadInfo.STATE_DOWNLOADED && isSilentDownload(downloadTask.mDownloadInfo.mType)){
						if(FileUtils.isDownloadFileExsist(downloadTask.mDownloadInfo)){
							Logger.d(TAG, "DOWNLOAD_TYPE_SILENT donwloaded:" + downloadTask.mDownloadInfo);
						}else{
							startDownload(downloadInfo);
						}
					}else if(downloadTask.mDownloadInfo.mState == DownloadInfo.STATE_DOWNLODING){
						if(downloadTask.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
							Toast.makeText(getApplicationContext(), R.string.game_center_action_info_exist, Toast.LENGTH_SHORT).show();
						}
					}else if(downloadTask.mDownloadInfo.mState == DownloadInfo.STATE_PAUSE){
						processContinue(downloadInfo.mDownloadUrl);
					}else{
						startDownload(downloadInfo);
					}
					Logger.d(TAG, downloadInfo.mDownloadUrl + " is in download list:" + downloadTask.mDownloadInfo);
				}else{
					Logger.e(TAG, "mDownloadMap.containsKey false");
					startDownload(downloadInfo);
				}
				break;
			case DownloadServiceMessage.MESSAGE_DOWNLOAD_PAUSE:
				downloadInfo = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
				SQLManager sqlManager = SQLManager.getSQLManager(getApplicationContext());
				// The database gets pause state 1 and the client's byte count before the thread is
				// told to stop.
				sqlManager.updatePauseState(downloadInfo.mDownloadUrl, 1);
				sqlManager.updateCurrentLength(downloadInfo.mDownloadUrl, downloadInfo.mCurrentLength);
				processPause(downloadInfo.mDownloadUrl, downloadInfo);
				break;
			case DownloadServiceMessage.MESSAGE_DOWNLOAD_CONTINUE:
				downloadInfo = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
				//检查是否允许下载。
				if(checkExeedSize(downloadInfo)){
					setDownloadPath(downloadInfo);
					downloadInfo.mState = DownloadInfo.STATE_PENDING;
					downloadInfo.mClickState = 2;
					getTaskFromCache(downloadInfo);
					SQLManager.getSQLManager(getApplicationContext()).updatePauseState(downloadInfo.mDownloadUrl, 2);
					if(mDownloadListener != null){
						mDownloadListener.onDownloadPending(downloadInfo);
					}
					return;
				}
				// Cleared to 0 before processContinue, which may still return early for network,
				// storage or cap reasons.
				SQLManager.getSQLManager(getApplicationContext()).updatePauseState(downloadInfo.mDownloadUrl,0);
				processContinue(downloadInfo.mDownloadUrl);
				break;
			case DownloadServiceMessage.MESSAGE_DOWNLOAD_CANCEL:
				downloadInfo = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
				processCancel(downloadInfo);
				break;
			case DownloadServiceMessage.MESSAGE_GETALL:
				// The first GETALL registers the client's reply Messenger, which turns on all
				// later client callbacks.
				mClientMessenger = msg.replyTo;
				final Message obtain = Message.obtain(null, DownloadServiceMessage.MESSAGE_ON_GETALL);
				final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
				Logger.d(TAG, "MESSAGE_ON_GETALL:" + mDownloadMap.size());
				Set<Entry<String, DownloadTask>> entrySet = mDownloadMap.entrySet();
				Iterator<Entry<String, DownloadTask>> iterator = entrySet.iterator();
				while (iterator.hasNext()){
					Entry<String, DownloadTask> next = iterator.next();
					DownloadTask downloadTask = next.getValue();
					// Ad tasks are neither reported nor checked. Other tasks whose file is missing
					// are stopped, have their notification cleared and leave the map, but their
					// database rows stay.
					if(downloadTask.mDownloadInfo.mType != DownloadInfo.DOWNLOAD_TYPE_ADV) {
						//向client发送之前，判断一下文件是否存在，不存在则清除
						if(FileUtils.isDownloadFileExsist(downloadTask.mDownloadInfo)){
							list.add(downloadTask.mDownloadInfo);
						}else{
							if(null != downloadTask){
								if(downloadTask.mDownloadThread != null){
									downloadTask.mDownloadThread.setErrorCode(DownloadThread.DOWNLOAD_CANCEL);
									downloadTask.mDownloadThread = null;
								}
								mNotificationManager.cancel(downloadTask.mDownloadInfo.mNotificationID);
								downloadTask.mNotification = null;
							}
							// Removing through the entry-set iterator removes the entry from
							// mDownloadMap itself.
							iterator.remove();
							continue;
						}
					}
				}

				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("list", list);
				obtain.setData(bundle);
				try {
					if(null != mClientMessenger){
						mClientMessenger.send(obtain);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case DownloadServiceMessage.MESSAGE_DOWNLOAD_DELETE:
				downloadInfo = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
				processDelete(downloadInfo);
				break;
			// Restores stored work in this order: ad, then silent types 2 to 4, then normal
			// downloads. Ad and silent tasks are not capped, so the normal downloads still get all
			// three slots.
			case DownloadServiceMessage.MESSAGE_DOWNLOAD_ADV_CONTINUE:
				Logger.d(TAG, "processContinueAdv");
				SQLManager sqliteManager = SQLManager.getSQLManager(getApplicationContext());
				List<DownloadInfo> advDownload = sqliteManager.getAdvDownload();
				processContinueCustom(advDownload);
				continueSilentDownload(2);
				continueSilentDownload(3);
				continueSilentDownload(4);
				continueNormalDownload();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pauses a task: if a thread is attached, it flags and detaches the thread, marks the task
	 * PAUSE and tells the client for normal type. The notification then becomes auto-cancel and is
	 * posted again for normal downloads, and pending tasks may take the freed slot. A task that is
	 * already paused keeps its state.
	 */
	private void processPause(String url, DownloadInfo downloadInfo) {
		Logger.d(TAG, "processPause");
		DownloadTask downloadTask = mDownloadMap.get(url);
		if (downloadTask != null) {
			if (downloadTask.mDownloadThread != null) {
				downloadTask.mDownloadThread.setErrorCode(DownloadThread.DOWNLOAD_PAUSE);
				downloadTask.mDownloadThread = null;
				downloadTask.mDownloadInfo.mState = DownloadInfo.STATE_PAUSE;
				if(mClientMessenger != null){
					Message msg = Message.obtain();
					msg.what = DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_PAUSE;
					DownloadServiceMessage.putDownloadInfoToMsg(msg, downloadTask.mDownloadInfo);
					try {
						if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
							mClientMessenger.send(msg);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			if(downloadTask.mNotification != null){
				NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
				downloadTask.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				Logger.e(TAG, "processPause notify:" + downloadTask.mId);
				if(downloadTask.mDownloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL){
					updateNotificationId(downloadTask.mDownloadInfo, downloadTask);
					notificationManager.notify(downloadTask.mId, downloadTask.mNotification);
				}
			}
			notifyPendingItemsStartDownload();
		}else{
			// With no task, a dismissible notification is posted under the URL hash, the same
			// fallback ID processCancel clears.
			Logger.e(TAG, "process pause without a task,just create a cancelable notification for:" + downloadInfo);
			NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
			final Notification notification = mDownloadNotification.generateNotification(getApplicationContext(), downloadInfo);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(url.hashCode(), notification);
		}
	}

	/**
	 * Clearing mNotification also stops later progress callbacks, which post only while a
	 * notification is attached.
	 */
	void removeNotification(DownloadInfo downloadInfo) {
		mNotificationManager.cancel(downloadInfo.mNotificationID);
		DownloadTask downloadTask = mDownloadMap.get(downloadInfo.mDownloadUrl);
		if(downloadTask != null){
			downloadTask.mNotification = null;
		}
	}

	/**
	 * 删除下载记录和磁盘上的文件
	 */
	private void processDelete(DownloadInfo downloadInfo) {
		Logger.d(TAG, "procesDelete");
		delete(downloadInfo);
	}

	/**
	 * Shows at most one toast every 1200 ms: the flag blocks further toasts until a delayed post
	 * clears it. Both posts go through mHandler, so download threads can call this.
	 */
	private void showToast(final String text) {
		synchronized (isShowToast) {
			if(!isShowToast) {
				Logger.d(TAG, "show single toast.[" + text + "]");
				isShowToast = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					}
				});
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isShowToast = false;
					}
				}, 1200);
			}
		}
	}
	/**
	 * Posting keeps the cancel behind any progress updates already queued on mHandler that would
	 * show the notification again.
	 */
	private void cancelNotifacation(final int notificationID) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mNotificationManager.cancel(notificationID);
			}
		});
	}

	/**
	 * Map value for one URL. mDownloadInfo is the object the thread changes in place,
	 * mDownloadThread is null whenever nothing is running, mId is the notification ID in use, and
	 * mNotification is set by onDownloadStart.
	 */
	static class DownloadTask{
		DownloadInfo mDownloadInfo;
		volatile DownloadThread mDownloadThread;
		int mrepeatTime;
		int mId;
		volatile Notification mNotification;

		public DownloadTask(DownloadInfo downloadInfo) {
			mDownloadInfo = downloadInfo;
			// The ID is copied once; a task built from a database record before an ID was
			// generated gets it later through updateNotificationId.
			mId = downloadInfo.mNotificationID;
		}
	}

	/**
	 * Runs completion work on the service thread. Silent types get only end tracking. Other types
	 * have the progress notification replaced by a dismissible completion notification under the
	 * same ID, end tracking for normal and exist-is-app, then the install step; exceptions are
	 * logged so a failed install does not crash the service.
	 */
	class DownloadingHandler extends Handler {
		@Override
		public void handleMessage(Message inMsg) {
			switch (inMsg.what) {
			case DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_END:
				DownloadInfo downloadInfo = (DownloadInfo) inMsg.obj;
				if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT){
					sendSilentTrackEnd(downloadInfo);
					return;
				}else if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA){
					sendGameSilentTrackEnd(downloadInfo);
					return;
				}
				try {
					removeNotification(downloadInfo);
					NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
					DownloadDonedNotification downloadDonedNotification = new DownloadDonedNotification();
					Notification notification = downloadDonedNotification.generateNotification(getApplicationContext(),downloadInfo);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(downloadInfo.mNotificationID, notification);

					if(downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || downloadInfo.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP)
						sendTrackEnd(downloadInfo);
					File resultFile = new File(downloadInfo.mPath);
					AppInstallActionUtils.handleAppInstallPageInDownloadProcess(
							DownloadingService.this, resultFile, downloadInfo.mPackageName, downloadInfo.mId,
							uid, ytidAndUsernameAndVip);
					Logger.d(TAG, String.format("%1$10s downloaded. Saved to: %2$s", downloadInfo.mDownloadTitle, downloadInfo.mPath));
				} catch (Exception e) {
					Logger.e(TAG, "can not install. " + e.getMessage());
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Start tracking for normal downloads: base parameters, game id, optional source, then
	 * mStatistic, uid and the user string appended verbatim with no separator added, and type 0;
	 * the request is sent asynchronously.
	 */
	private void sendTrackStart(DownloadInfo downloadInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append(GameTrack.setBaseParam(getApplicationContext(), URLContainer.DOWNLOAD_STATISTICS));
		builder.append("&gameid=").append(downloadInfo.mId);
		if(!TextUtils.isEmpty(downloadInfo.mSource)){
			builder.append("&source=").append(downloadInfo.mSource);
		}
		if(!TextUtils.isEmpty(downloadInfo.mStatistic)){
			builder.append(downloadInfo.mStatistic);
		}
		builder.append("&type=").append(0);
		if(!CommonUtils.isEmpty(uid)){
			builder.append(uid);
		}
		if(!CommonUtils.isEmpty(ytidAndUsernameAndVip)){
			builder.append(ytidAndUsernameAndVip);
		}
		String trackUrl = builder.toString();
		Logger.d("Statistics", "downloadStart:" + trackUrl.toString());
		GameStatisticsTask task = new GameStatisticsTask(trackUrl, getApplicationContext());
		task.execute();
	}

	/**
	 * Same as sendTrackEnd's start counterpart but with type 1, the active time in whole seconds
	 * (65,400 ms gives 65) and the size of the finished file on disk.
	 */
	private void sendTrackEnd(DownloadInfo downloadInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append(GameTrack.setBaseParam(getApplicationContext(), URLContainer.DOWNLOAD_STATISTICS));
		builder.append("&gameid=").append(downloadInfo.mId);
		builder.append("&times=").append(downloadInfo.mDownloadDuration / 1000);
		File file = new File(downloadInfo.mPath);
		builder.append("&size=").append(file.length());
		if(!TextUtils.isEmpty(downloadInfo.mSource)){
			builder.append("&source=").append(downloadInfo.mSource);
		}
		if(!TextUtils.isEmpty(downloadInfo.mStatistic)){
			builder.append(downloadInfo.mStatistic);
		}
		builder.append("&type=").append(1);
		if(!CommonUtils.isEmpty(uid)){
			builder.append(uid);
		}
		if(!CommonUtils.isEmpty(ytidAndUsernameAndVip)){
			builder.append(ytidAndUsernameAndVip);
		}
		String trackUrl = builder.toString();
		GameStatisticsTask task = new GameStatisticsTask(trackUrl, getApplicationContext());
		Logger.d("Statistics", "downloadEnd:" + trackUrl.toString());
		task.execute();
	}

	/**
	 * Runs on the service thread; the combined track string is split and each piece is sent as a
	 * separate request.
	 */
	private void sendAdvTrack(final String trackUrl) {
		Logger.d(TAG, "sendTrack:" + trackUrl);
		if(!TextUtils.isEmpty(trackUrl)){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String[] split = trackUrl.split("array+_#_+" + "divider");
					for (String url : split) {
						new GameStatisticsTask(url, false, Profile.mContext).execute();
					}
				}
			});
		}
	}

	/**
	 * Callbacks from DownloadThread and ServiceHandler. onDownloadStart and onDownloadEnd run on
	 * the download thread; onProgressUpdate posts its work to mHandler.
	 */
	class DownloadingListener implements IServiceDownloadListener{

		@Override
		public void onDownloadStart(DownloadInfo info) {
			// An insert that returns false is treated as an existing row, so its pause state is
			// reset to 0 instead.
			boolean insert = SQLManager.getSQLManager(getApplicationContext()).insertToDB(info);
			if(!insert){
				SQLManager.getSQLManager(getApplicationContext()).updatePauseState(info.mDownloadUrl, 0);
			}
			if((insert && info.mType == DownloadInfo.DOWNLOAD_TYPE_ADV) || "48".equals(info.mSource)){
				sendAdvTrack(info.mStartTrack);
			}

			if(!isSilentDownload(info.mType)){
				// Ad downloads also get a notification attached here; it is not posted now, but
				// onProgressUpdate posts any attached notification, so it appears with the first
				// progress update.
				final Notification notification = mDownloadNotification.generateNotification(getApplicationContext(), info);
				DownloadTask downloadTask = mDownloadMap.get(info.mDownloadUrl);
				if(downloadTask != null){
					downloadTask.mNotification = notification;
				}else{
					Logger.e(TAG, "onDownloadStart null task");
				}

				if(info.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || info.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP){
					// Makes sure the ID is nonzero and matches the task before posting.
					updateNotificationId(info, downloadTask);
					mNotificationManager.notify(info.mNotificationID, notification);
				}
			}
		}

		@Override
		public void onDownloadEnd(DownloadInfo info) {
			DownloadTask downloadTask = mDownloadMap.get(info.mDownloadUrl);
			if(downloadTask == null){
				return;
			}
			downloadTask.mDownloadThread = null;
			DownloadInfo downloadInfo = downloadTask.mDownloadInfo;
			Notification notification = downloadTask.mNotification;
			if(notification != null){
				// The text is updated in place but not posted; DownloadingHandler replaces this
				// notification right after.
				RemoteViews contentView = notification.contentView;
				contentView.setTextViewText(R.id.game_center_progress_text, String.valueOf(100) + "%");
			}

			if(info.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || info.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP || isSilentDownload(info.mType)){
				SQLManager.getSQLManager(getApplicationContext()).updateEnd(info.mDownloadUrl,info.mSize);
				if("48".equalsIgnoreCase(info.mSource)){
					sendAdvTrack(info.mEndTrack);
				}
			}else if(info.mType == DownloadInfo.DOWNLOAD_TYPE_ADV){
				SQLManager.getSQLManager(getApplicationContext()).delete(info.mPackageName,info.mDownloadUrl);
				sendAdvTrack(info.mEndTrack);
			}

			Logger.d(TAG, "onDownloadEnd:" + info);

			Message msg = Message.obtain();
			msg.what = DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_END;
			msg.obj = downloadInfo;
			mHandler.sendMessage(msg);

			msg = Message.obtain();
			msg.what = DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_END;
			DownloadServiceMessage.putDownloadInfoToMsg(msg, downloadInfo);
			try {
				if (mClientMessenger != null && info.mType != DownloadInfo.DOWNLOAD_TYPE_ADV) {
					mClientMessenger.send(msg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			notifyPendingItemsStartDownload();
		}

		@Override
		public void onProgressUpdate(final DownloadInfo info) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DownloadTask downloadTask = mDownloadMap.get(info.mDownloadUrl);
					if(downloadTask == null){
						return;
					}
					DownloadInfo downloadInfo = downloadTask.mDownloadInfo;
					Notification notification = downloadTask.mNotification;

					if(notification != null && downloadTask.mDownloadThread != null && downloadTask.mDownloadThread.mErrorCode < 0){
						notification.contentView.setProgressBar(R.id.game_center_progress_bar, 100, info.mProgress, false);
						notification.contentView.setTextViewText(R.id.game_center_progress_text, String.valueOf(info.mProgress) + "%");
						mNotificationManager.notify(info.mNotificationID, notification);
					}
					Logger.d(TAG, "onProgressUpdate:" + downloadInfo);
				}
			});
		}

		@Override
		public void onDownloadFailed(int errorCode, Exception ex) {
		}

		@Override
		public void onDownloadPending(DownloadInfo info) {
			if(mClientMessenger != null){
				Message msg = Message.obtain();
				msg.what = DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_PENDING;
				info.mNotificationID = mDownloadNotification.generateID(info);
				DownloadServiceMessage.putDownloadInfoToMsg(msg, info);
				try {
					mClientMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sets a path only when none is set, so resumes reuse the same temp file. The file name is the
	 * MD5 of the URL plus ".apk" for every type except DOWNLOAD_TYPE_SILENT, which uses title,
	 * version and ".apk.jar". If getDownloadDir throws, mPath stays empty.
	 */
	private void setDownloadPath(DownloadInfo downloadInfo) {
		if(TextUtils.isEmpty(downloadInfo.mPath)){
			try {
				File downloadDir = FileUtils.getDownloadDir(getApplicationContext(),downloadInfo.mType);
				String fileName;
				if(downloadInfo.mType != DownloadInfo.DOWNLOAD_TYPE_SILENT){
					fileName = CommonUtils.md5(downloadInfo.mDownloadUrl) + ".apk";
				}else{
					fileName = downloadInfo.mDownloadTitle + "_" + downloadInfo.mVersionName + ".apk.jar";
				}
				downloadInfo.mPath = new File(downloadDir,fileName).getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends an analytics click event carrying the package name; the tag prefix depends on
	 * isTablet.
	 */
	public void sendSilentTrackStart(DownloadInfo downloadInfo) {
		HashMap<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("AppName", downloadInfo.mPackageName);
		AnalyticsAgent.pageClickWithSession(getApplicationContext(),"静默下载下载开始","push栏", null,
				(isTablet ? "y19" : "y16") + ".pushDownloadBar.DownloadStart", null, "SILENTDOWNLOAD", extraMap);
	}

	public void sendSilentTrackEnd(DownloadInfo downloadInfo) {
		HashMap<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("AppName", downloadInfo.mPackageName);
		AnalyticsAgent.pageClickWithSession(getApplicationContext(),"PUSH唤起下载完成","push栏", null,
				(isTablet ? "y19" : "y16") + ".pushDownloadBar.pushDownloadApp", null, "SILENTDOWNLOAD", extraMap);
	}

	/**
	 * Builds the same start URL as sendTrackStart, with type 0, for silent game downloads.
	 */
	public void sendGameSilentTrackStart(DownloadInfo downloadInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append(GameTrack.setBaseParam(getApplicationContext(), URLContainer.DOWNLOAD_STATISTICS));
		builder.append("&gameid=").append(downloadInfo.mId);
		if(!TextUtils.isEmpty(downloadInfo.mSource)){
			builder.append("&source=").append(downloadInfo.mSource);
		}
		if(!TextUtils.isEmpty(downloadInfo.mStatistic)){
			builder.append(downloadInfo.mStatistic);
		}
		builder.append("&type=").append(0);
		if(!CommonUtils.isEmpty(uid)){
			builder.append(uid);
		}
		if(!CommonUtils.isEmpty(ytidAndUsernameAndVip)){
			builder.append(ytidAndUsernameAndVip);
		}
		String trackUrl = builder.toString();
		GameStatisticsTask task = new GameStatisticsTask(trackUrl, getApplicationContext());
		Logger.d("Statistics", "gameSilentDownloadStart:" + trackUrl.toString());
		task.execute();
	}

	/**
	 * Builds the same end URL as sendTrackEnd, with type 1, for silent game downloads.
	 */
	public void sendGameSilentTrackEnd(DownloadInfo downloadInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append(GameTrack.setBaseParam(getApplicationContext(), URLContainer.DOWNLOAD_STATISTICS));
		builder.append("&gameid=").append(downloadInfo.mId);
		builder.append("&times=").append(downloadInfo.mDownloadDuration / 1000);
		File file = new File(downloadInfo.mPath);
		builder.append("&size=").append(file.length());
		if(!TextUtils.isEmpty(downloadInfo.mSource)){
			builder.append("&source=").append(downloadInfo.mSource);
		}
		if(!TextUtils.isEmpty(downloadInfo.mStatistic)){
			builder.append(downloadInfo.mStatistic);
		}
		builder.append("&type=").append(1);
		if(!CommonUtils.isEmpty(uid)){
			builder.append(uid);
		}
		if(!CommonUtils.isEmpty(ytidAndUsernameAndVip)){
			builder.append(ytidAndUsernameAndVip);
		}
		String trackUrl = builder.toString();
		GameStatisticsTask task = new GameStatisticsTask(trackUrl, getApplicationContext());
		Logger.d("Statistics", "gameSilentDownloadEnd:" + trackUrl.toString());
		task.execute();
	}

	interface IServiceDownloadListener{
		void onDownloadStart(DownloadInfo info);
		void onDownloadEnd(DownloadInfo info);
		void onDownloadFailed(int errorCode, Exception ex);
		void onProgressUpdate(DownloadInfo info);
		void onDownloadPending(DownloadInfo info);
	}

	/**
	 * Makes sure the URL has a task. When one already exists, the incoming state and click state
	 * are copied onto the cached DownloadInfo, which threads and later lookups use, and the
	 * incoming object is not stored.
	 */
	private DownloadTask getTaskFromCache(DownloadInfo downloadInfo){
		String downloadUrl = downloadInfo.mDownloadUrl;
		if(!mDownloadMap.containsKey(downloadUrl)){
			DownloadTask downloadTask = new DownloadTask(downloadInfo);
			mDownloadMap.put(downloadUrl, downloadTask);
		}
		DownloadTask downloadTask = mDownloadMap.get(downloadInfo.mDownloadUrl);
		downloadTask.mDownloadInfo.mState = downloadInfo.mState;
		downloadTask.mDownloadInfo.mClickState = downloadInfo.mClickState;
		return downloadTask;
	}

	/**
	 * True only for a pending task with zero progress, so resuming a partly downloaded task does
	 * not send start tracking again.
	 */
	private boolean isNeedSendTrack(DownloadInfo downloadInfo){
		boolean isNeedSendTrack = false;
		if(downloadInfo == null){
			return isNeedSendTrack;
		}
		if(downloadInfo.mState == DownloadInfo.STATE_PENDING
				&& downloadInfo.mProgress == 0){
			isNeedSendTrack = true;
		}
		return isNeedSendTrack;
	}

	/**
	 * Fetches the icon in the background to its cache path, with the URL passed through
	 * ServerSetting.url. The icon counts as complete when the bytes read reach Content-Length; a
	 * short read or an exception deletes the file.
	 */
	private void downloadIcon(final String url,final String packageName){

		new YoukuAsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				File file = new File(FileUtils.getIconFilePath(getApplicationContext(), params[0]));
				Logger.d(TAG, "icon file:" + file.getAbsolutePath() + "  url:" + params[0]);
				HttpURLConnection urlConnection = null;
				BufferedOutputStream out = null;
				InputStream in = null;
				final int IO_BUFFER_SIZE = 8*1024;

				try {
					final URL urlPath = new URL(ServerSetting.url(params[0]));
					urlConnection = (HttpURLConnection) urlPath.openConnection();
					int contentLength = urlConnection.getContentLength();
					in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
					byte [] b = new byte[IO_BUFFER_SIZE*10];
					out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
					int len = 0;
					int total = 0;
					while((len = in.read(b, 0, 1024*80)) > 0){
						out.write(b, 0, len);
						total += len;
					}
					// For example a header of 12,000 with 11,500 bytes read deletes the file; when
					// the header is missing (-1), any total passes.
					if(total >= contentLength){
						Logger.d(TAG, "download icon success");
					}else{
						if(file.exists()){
							file.delete();
							Logger.e(TAG, "download icon error");
						}
						return false;
					}
					return true;
				} catch (Exception exception) {
					if(file.exists()){
						file.delete();
					}
					exception.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (final IOException e) {
							Logger.e(TAG, "Error in downloadBitmap - "+ e);
						}
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Message msg = Message.obtain(null,DownloadServiceMessage.MESSAGE_ON_ICON_DOWNLOAD);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("packageName", packageName);
				msg.setData(bundle);
				try {
					if(mClientMessenger != null){
						mClientMessenger.send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.execute(url);
	}

	/**
	 * Copies a nonzero ID onto the task; a zero ID is first generated and stored on both the
	 * DownloadInfo and the task.
	 */
	private void updateNotificationId(DownloadInfo downloadInfo, DownloadTask downloadTask) {
		if(downloadInfo.mNotificationID != 0){
			if(downloadTask != null){
				downloadTask.mId = downloadInfo.mNotificationID;
			}
		}else{
			downloadInfo.mNotificationID = mDownloadNotification.generateID(downloadInfo);
			downloadTask.mId = downloadInfo.mNotificationID;
		}
	}

	/**
	 * Suffix that marks a partial file; it is removed when verification succeeds.
	 */
	private final static String TMP_FILE_EXTEND = ".tmp";
	/**
	 * Most normal and exist-is-app downloads allowed in DOWNLOADING at once; ad and silent
	 * downloads are not counted.
	 */
	private final static int MAX_COUNT_DOWNLOADING = 3;
	/**
	 * Debounce flag for showToast, static and so shared by every service instance.
	 */
	private static Boolean isShowToast = false;
	/**
	 * Failed attempts in one run before the download is paused.
	 */
	private final static int MAX_ERROR_TIMES = 3;
}
