/*
 * Keeps an in-memory view of app download records in four maps keyed by download URL: normal,
 * silent, game-silent and forced-update. The maps are seeded from the SQLite store when the
 * singleton is built and then kept in step with a bound DownloadingService. Requests such as
 * start, pause, continue, cancel and delete are packed into Messages and sent through the
 * service's Messenger. Replies arrive on ManagerHandler on the main looper, which updates the maps
 * and forwards events to the single IDownloadUpdate listener. Work that must wait for the
 * connection is queued as IServiceConnected callbacks or retried after a delay, and several
 * routines compare version names embedded in "title_version.apk" file names to skip or prune
 * silent downloads.
 */
package com.youku.gamecenter.download;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.FileUtils;
import com.youku.gamecenter.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载的通用管理类
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";

	/**
	 * 2 * 24 * 3600 * 1000 = 172,800,000 ms; startApkDownload passes it to deleteExpiredFile to
	 * decide whether a leftover ".apk.jar.tmp" file is old enough to restart the download.
	 */
	private static long SILENT_TEMP_FILE_EXPIREDTIME =  2 * 24 * 3600 * 1000l;// 下载的临时文件的过期时长,默认2天。

	/**
	 * A URL is normally held by only one of the four maps; delete and deleteTaskFromMap look in
	 * the order normal, game-silent, forced-update and stop at the first hit.
	 */
	private Map<String, DownloadInfo> mDownloadMap; // 一般下载
	private Map<String, DownloadInfo> mSilentMap; // 静默下载
	private Map<String, DownloadInfo> mGameSilentMap; //游戏静默下载
	private Map<String, DownloadInfo> mUpSilentMap;  //游戏强升下载

	/**
	 * deleteOldestGameDownload acts once at least this many downloaded game-silent records exist,
	 * and then keeps only the two newest.
	 */
	public static final int GAME_SILENT_DOWNLOAD_MAX_VALUE = 3; //游戏静默下载的最大值
	/**
	 * Name of the SharedPreferences file written by the six-argument getGameSilentDownloadInfo.
	 */
	public static String SH_PUSH_GAME_SILENT_INSTALL_TOAST = "push_game_silent_install_toast"; //游戏静默自动安装在wifi下的提示框数据保存文件

	/**
	 * Static so getInstance can set it before SingletonHolder runs the constructor; it always
	 * holds the application context, never an Activity.
	 */
	private static Context mContext;
	private ServiceConnection mServiceConnection;

	private Messenger mMessenger;
	private IDownloadUpdate mIDownloadUpdate;

	/**
	 * Debounce flag for toastStartDownloadMessage: it is false for 500 ms after a toast so rapid
	 * start events show a single toast.
	 */
	private boolean mAllowedDownloadToast = true;

	/**
	 * Bound to the main looper, so runnables posted here run on the same thread as ManagerHandler
	 * and their map edits do not interleave with reply handling.
	 */
	private Handler mHandler;

	/**
	 * Set by continuAdvDownload and cleared only after sendAdvContinue actually sends, so a
	 * request made before the service connects is replayed in onServiceConnected.
	 */
	private boolean isNeedSendContinue; // 服务连接成功后是否需要通知服务继续广告下载

	/**
	 * Filled by sendMessage while no Messenger is available, then run and emptied in
	 * onServiceConnected.
	 */
	private List<IServiceConnected> mIServiceConnected = new ArrayList<IServiceConnected>(); // 在获取服务器中数据时,需等待服务器连接成功,所以使用回调。
	
	/**
	 * Runs once through SingletonHolder: it loads the stored records, then binds the service.
	 * Record types not handled by the switch are not kept in any map. Any exception from the store
	 * is swallowed, so a store failure leaves the maps empty but still binds.
	 */
	private DownloadManager(Context context) {
		mServiceConnection = new ManagerConnnection();
		mContext = context.getApplicationContext();
		mHandler = new Handler(context.getMainLooper());

		mDownloadMap = new HashMap<String, DownloadInfo>();
		mSilentMap = new HashMap<String, DownloadInfo>();
		mGameSilentMap = new HashMap<String, DownloadInfo>();
		mUpSilentMap = new HashMap<String, DownloadInfo>();
		try {
			List<DownloadInfo> list = SQLManager.getSQLManager(context)
					.getAll();
			if(list != null) {
				for (DownloadInfo info : list) {
					// DOWNLOAD_TYPE_EXIST_IS_APP records share mDownloadMap with normal records,
					// and the rest of the class treats them the same way for updates and deletes.
					switch (info.mType) {
						case DownloadInfo.DOWNLOAD_TYPE_NORMAL:
						case DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP:
							mDownloadMap.put(info.mDownloadUrl, info);
							break;
						case DownloadInfo.DOWNLOAD_TYPE_SILENT:
							mSilentMap.put(info.mDownloadUrl, info);
							break;
						case DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME:
							mGameSilentMap.put(info.mDownloadUrl, info);
							break;
						case DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA:
							mUpSilentMap.put(info.mDownloadUrl, info);
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Binding is asynchronous, so mMessenger stays null until onServiceConnected fires; calls
		// made before then are deferred or skipped depending on the method.
		getFromService();
	}

	/**
	 * The context only matters on the first call: SingletonHolder is initialized on the first
	 * access to INSTANCE, and later contexts are ignored once mContext is set.
	 */
	public static DownloadManager getInstance(Context context) {
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Lazy holder idiom: JVM class initialization guarantees the constructor runs exactly once, on
	 * first use, without explicit locking.
	 */
	private static class SingletonHolder {
		public static final DownloadManager INSTANCE = new DownloadManager(
				mContext);
	}

	/**
	 * 开始一般下载
	 *
	 * @param info
	 */
	public void start(DownloadInfo info) {
		Logger.d(TAG, "download state:" + info.mState + "  title:" + info.mDownloadTitle);
		Logger.d("GameCenter", "WIRELESS-31820: start");
		// Acts as a toggle driven by the record's current state: idle, stopped or deleted starts
		// it, downloading pauses it, paused continues it, and downloaded opens or installs the
		// app. Any other state, such as pending, does nothing.
		switch (info.mState) {
			case DownloadInfo.STATE_NULL:
			case DownloadInfo.STATE_STOP:
			case DownloadInfo.STATE_DELETED:
				Logger.d(TAG, "startDownload:" + info.mDownloadTitle);
				final Message startMsg = Message
						.obtain();
				startMsg.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_START;
				DownloadServiceMessage.putDownloadInfoToMsg(startMsg, info);
				try {
					// While the service is not yet bound, a single retry is posted 200 ms later;
					// if the Messenger is still null then, no further attempt is made.
					if (mMessenger != null) {
						mMessenger.send(startMsg);
					} else {
						Logger.d("GameCenter", "WIRELESS-31820: mMessenger == null");
						new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								if (mMessenger != null) {
									try {
										mMessenger.send(startMsg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}
						}, 200);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case DownloadInfo.STATE_DOWNLODING:
				Logger.d(TAG, "request pause");
				final Message message = Message
						.obtain();
				message.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_PAUSE;
				DownloadServiceMessage.putDownloadInfoToMsg(message, info);
				try {
					// Pause and continue are sent only while connected, with no queuing or retry.
					if (mMessenger != null) {
						mMessenger.send(message);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				break;
			case DownloadInfo.STATE_PAUSE:
				Logger.d(TAG, "request continue");
				final Message continuMessage = Message
						.obtain();
				continuMessage.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_CONTINUE;
				DownloadServiceMessage.putDownloadInfoToMsg(continuMessage, info);
				try {
					if (mMessenger != null) {
						mMessenger.send(continuMessage);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				break;
			case DownloadInfo.STATE_DOWNLOADED:
				AppClickActionUtils.handleOpenOrInstallApp(mContext,info.mPackageName, info.mVersion, info.mDownloadTitle, true, info.mDownloadUrl, info.mId);

				break;
		}
	}

	/**
	 * 绑定Service服务
	 */
	private void getFromService() {
		Logger.e(TAG, "bindService");
		Intent intent = new Intent(mContext, DownloadingService.class);
		mContext.bindService(intent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * 与DownloadingService的连接
	 */
	class ManagerConnnection implements ServiceConnection {

		/**
		 * The order matters: the Messenger is stored first, then a GETALL request carries a
		 * replyTo Messenger so every service reply reaches ManagerHandler. Queued callbacks are
		 * run next, followed by the pending ad-continue request. Finally the service is also
		 * started so it keeps running when nothing is bound to it.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.e(TAG, "ServiceConnection.onServiceConnected");

			setMessenger(new Messenger(service));

			try {
				// 绑定服务成功后，把自己的引用传给服务
				Message msg = Message.obtain(null, DownloadServiceMessage.MESSAGE_GETALL);
				msg.replyTo = new Messenger(new ManagerHandler(
						mContext.getMainLooper()));
				if (mMessenger != null) {
					mMessenger.send(msg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// These run after setMessenger, so their sendMessage calls go straight to the service
			// instead of being queued again.
			for (IServiceConnected connected : mIServiceConnected) {
				connected.onServiceConnected();
			}
			
			if(mIServiceConnected != null) {
				mIServiceConnected.clear();
			}
			
			if(isNeedSendContinue) {
				sendAdvContinue();
			}
			// A started service keeps running until it is stopped, independent of bound clients,
			// which lets downloads survive an unbind.
			Intent intentService = new Intent(mContext, DownloadingService.class);
			mContext.startService(intentService);
		}

		/**
		 * Once the Messenger is null, later sendMessage calls are queued again and the direct
		 * sends in pause, cancel and similar methods are skipped.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.e(TAG, "ServiceConnection.onServiceDisconnected");
			setMessenger(null);
		}

	}

	/**
	 * The only receiver of service replies; it runs on the main looper, so its updates to the maps
	 * and listener calls happen on the UI thread.
	 */
	class ManagerHandler extends Handler {

		public ManagerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "DownloadManager.handleMessage(" + msg.what + "): ");
			DownloadInfo info = null;
			switch (msg.what) {
				// Ad downloads only get a toast; the three silent types are recorded in their own
				// maps without any UI. Normal and existing-app records toast, report start
				// statistics when the URL is new, replace the stored entry and notify the
				// listener.
				case DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_START: // 下载开始
					info = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
					Logger.d("GameCenter", "WIRELESS-31820: DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_START, info.mType == " + info.mType);
					if(info.mType == DownloadInfo.DOWNLOAD_TYPE_ADV) {
						Toast.makeText(mContext, R.string.game_center_tip_download_start,
									Toast.LENGTH_SHORT).show();
					} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT) {
						mSilentMap.put(info.mDownloadUrl, info);
					} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME) {
						mGameSilentMap.put(info.mDownloadUrl, info);
					} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA) {
						mUpSilentMap.put(info.mDownloadUrl, info);
					} else {
						// toastStartDownloadMessage runs before the put below, so an empty
						// mDownloadMap means this is the first download ever and selects the
						// "first download" toast.
						if(mDownloadMap.containsKey(info.mDownloadUrl)) {
							Toast.makeText(mContext, R.string.game_center_tip_download_start,
									Toast.LENGTH_SHORT).show();
						} else {
							sendTrackStart(info);
							toastStartDownloadMessage(mDownloadMap);
						}
						mDownloadMap.put(info.mDownloadUrl, info);
						if (mIDownloadUpdate != null) {
							mIDownloadUpdate.onStart(info);
						}
					}

					break;
				// The class loader must be set on the Bundle before reading the list, otherwise
				// DownloadInfo parcelables cannot be unmarshalled.
				case DownloadServiceMessage.MESSAGE_ON_GETALL: // 服务返回全部下载记录
					Logger.d("GameCenter", "WIRELESS-31820: DownloadServiceMessage.MESSAGE_ON_GETALL");
					if (msg.getData() != null) {
						msg.getData().setClassLoader(DownloadInfo.class.getClassLoader());
						ArrayList<DownloadInfo> list = msg.getData().getParcelableArrayList("list");
						// An empty list means the service holds no records, so any client record
						// shown as downloading or paused is reset to STOP. Downloading records are
						// first sent a pause request, and the listener is told about each reset.
						if (list == null || list.isEmpty()) {
							Iterator<Map.Entry<String, DownloadInfo>> iterator = mDownloadMap.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, DownloadInfo> entry = iterator.next();
								DownloadInfo value = entry.getValue();
								if (value.mState == DownloadInfo.STATE_DOWNLODING || value.mState == DownloadInfo.STATE_PAUSE) {
									if (value.mState == DownloadInfo.STATE_DOWNLODING) {
										pause(value.mDownloadUrl);
									}
									value.mState = DownloadInfo.STATE_STOP;
									if (mIDownloadUpdate != null) {
										mIDownloadUpdate.onUpdate(
												value.mPackageName,
												value.mProgress,
												value.mState, value.mSize,
												value.mDownloadVelocity,
												value.mCurrentLength);
									}
									Logger.e(TAG, "service has no downloadinfo, stop client download:"
													+ value);
								}
							}
						} else {
							// Service copies replace local entries with the same URL; entries
							// missing from the list keep their local copy. Only normal or
							// existing-app records that are downloading trigger onUpdate.
							for (DownloadInfo val : list) {
								Logger.d(TAG, "Get All:" + val);
								if (val.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL) {
									mDownloadMap.put(val.mDownloadUrl, val);
									if (val.mState == DownloadInfo.STATE_DOWNLODING && mIDownloadUpdate != null) {
											mIDownloadUpdate.onUpdate(val.mPackageName,
													val.mProgress, val.mState,
													val.mSize, val.mDownloadVelocity,
													val.mCurrentLength);
									}
								} else if(val.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
									mDownloadMap.put(val.mDownloadUrl, val);
									if (val.mState == DownloadInfo.STATE_DOWNLODING && mIDownloadUpdate != null) {
										mIDownloadUpdate.onUpdate(val.mPackageName,
												val.mProgress, val.mState,
												val.mSize, val.mDownloadVelocity,
												val.mCurrentLength);
									}
								} else if (val.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT) {
									mSilentMap.put(val.mDownloadUrl, val);
								} else if (val.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME) {
									mGameSilentMap.put(val.mDownloadUrl, val);
								} else if (val.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA) {
									mUpSilentMap.put(val.mDownloadUrl, val);
								}
							}
						}
					}

					break;
				// Copies the final progress and state onto the stored record; silent types also
				// take the final file path. Only normal and existing-app records notify the
				// listener.
				case DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_END: // 下载结束
					info = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
					if (info != null) {
						Logger.d(TAG, "download end:" + info);
						if(info.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
							DownloadInfo downloadInfo = mDownloadMap
									.get(info.mDownloadUrl);
							if (downloadInfo != null) {
								downloadInfo.mProgress = info.mProgress;
								downloadInfo.mState = info.mState;
								if (mIDownloadUpdate != null) {
									mIDownloadUpdate.onEnd(downloadInfo.mPackageName, downloadInfo.mState);
								}
							}
						} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT) {
							DownloadInfo downloadInfo = mSilentMap
									.get(info.mDownloadUrl);
							downloadInfo.mProgress = info.mProgress;
							downloadInfo.mState = info.mState;
							downloadInfo.mPath = info.mPath;
						} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME) {
							DownloadInfo downloadInfo = mGameSilentMap
									.get(info.mDownloadUrl);
							downloadInfo.mProgress = info.mProgress;
							downloadInfo.mState = info.mState;
							downloadInfo.mPath = info.mPath;
						} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA) {
							DownloadInfo downloadInfo = mUpSilentMap
									.get(info.mDownloadUrl);
							downloadInfo.mProgress = info.mProgress;
							downloadInfo.mState = info.mState;
							downloadInfo.mPath = info.mPath;
						} else if (info.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL) {
							DownloadInfo downloadInfo = mDownloadMap
									.get(info.mDownloadUrl);
							if (downloadInfo != null) {
								downloadInfo.mProgress = info.mProgress;
								downloadInfo.mState = info.mState;
								if (mIDownloadUpdate != null) {
									mIDownloadUpdate.onEnd(downloadInfo.mPackageName, downloadInfo.mState);
								}
							}
						}
					}
					break;
				// Pause, continue and progress updates are handled identically: processStateUpdate
				// copies the new numbers and notifies the listener.
				case DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_PAUSE: // 下载状态更新
					processStateUpdate(msg);
					break;
				case DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_CONTINUE:
					processStateUpdate(msg);
					break;
				case DownloadServiceMessage.MESSAGE_ON_PROGRESS_UPDATE:
					processStateUpdate(msg);
					break;
				// The icon event carries only the package name in its Bundle, not a full
				// DownloadInfo.
				case DownloadServiceMessage.MESSAGE_ON_ICON_DOWNLOAD: // 图标更新
					Bundle data = msg.getData();
					String packageName = data
							.getString("packageName");
					if (mIDownloadUpdate != null) {
						mIDownloadUpdate.onDownloadIcon(packageName);
					}
					break;

				case DownloadServiceMessage.MESSAGE_ON_DOWNLOAD_PENDING: // 等待下载
					processStatePending(msg);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Only normal downloads are handled. A progress of 0 means a fresh queue rather than a resumed
	 * one, so the start toast is shown. A new URL is inserted first, so the state and
	 * notification-id copy below also covers records the map did not know yet; the listener
	 * receives the incoming object.
	 */
	private void processStatePending(Message msg) {
		DownloadInfo info = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
		if (info == null) {
			return;
		}
		if (info.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL) {
			if (info.mProgress == 0) {
				Toast.makeText(mContext,
						R.string.game_center_tip_download_start,
						Toast.LENGTH_SHORT).show();
			}

			if(!mDownloadMap.containsKey(info.mDownloadUrl)) {
				mDownloadMap.put(info.mDownloadUrl, info);
			}
			DownloadInfo downloadInfo = mDownloadMap
					.get(info.mDownloadUrl);
			if (downloadInfo != null) {
				downloadInfo.mState = info.mState;
				downloadInfo.mNotificationID = info.mNotificationID;
			}

			if (mIDownloadUpdate != null) {
				mIDownloadUpdate.onPending(info);
			}
		} 
	}
	
	/**
	 * Only records already in mDownloadMap are updated, so progress for silent records is ignored
	 * here. Five fields are copied onto the stored object, which means UI code holding that object
	 * sees the new values.
	 */
	private void processStateUpdate(Message msg) {
		DownloadInfo info = DownloadServiceMessage.getDownloadInfoFromMsg(msg);
		DownloadInfo downloadInfo = mDownloadMap.get(info.mDownloadUrl);
		if (downloadInfo != null) {
			downloadInfo.mProgress = info.mProgress;
			downloadInfo.mState = info.mState;
			downloadInfo.mSize = info.mSize;
			downloadInfo.mDownloadVelocity = info.mDownloadVelocity;
			downloadInfo.mCurrentLength = info.mCurrentLength;
			if (mIDownloadUpdate != null) {
				mIDownloadUpdate.onUpdate(downloadInfo.mPackageName,
						downloadInfo.mProgress, downloadInfo.mState,
						downloadInfo.mSize, downloadInfo.mDownloadVelocity,
						downloadInfo.mCurrentLength);
			}
		}
	}

	/**
	 * 启动广告下载
	 *
	 * @param url 下载的地址
	 */
	public void startDownload(String url) {
		Logger.d(TAG, "adv startDownload:" + url);
		startAdvDownload(new DownloadInfo.Builder().setUrl(url).build());
	}

	/**
	 * 向服务发送消息,服务未连接时等连接成功后再发送
	 */
	private void sendMessage(final DownloadInfo downloadInfo, final int what) {
		Message message = Message.obtain();
		message.what = what;
		DownloadServiceMessage.putDownloadInfoToMsg(message, downloadInfo);
		if (mMessenger != null) {
			try {
				mMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			mIServiceConnected.add(new IServiceConnected() {

				@Override
				public void onServiceConnected() {
					sendMessage(downloadInfo, what);
				}
			});
			Logger.e(TAG, "mMessenger = null !!!");
		}
	}

	public void setIDownloadUpdate(IDownloadUpdate update) {
		mIDownloadUpdate = update;
	}

	/**
	 * Only URLs known in mDownloadMap are paused; nothing is sent or queued while disconnected.
	 */
	public void pause(String url) {
		Logger.d(TAG, "pause url:" + url);
		if (mDownloadMap.get(url) != null) {
			DownloadInfo info = mDownloadMap.get(url);
			Message msg = Message.obtain();
			msg.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_PAUSE;
			DownloadServiceMessage.putDownloadInfoToMsg(msg, info);

			try {
				if (mMessenger != null) {
					mMessenger.send(msg);
				}
			} catch (RemoteException e) {
				Logger.e(TAG, "service dead when pause");
				e.printStackTrace();
			}

		} else {
			Logger.e(TAG, "pause without a url:" + url);
		}

	}

	/**
	 * The notification is cancelled even for unknown URLs. The stored notification id is used when
	 * it is non-zero, otherwise the URL's hashCode; for example, a record with mNotificationID 0
	 * cancels the notification id equal to mDownloadUrl.hashCode(). The local entry is removed and
	 * onCancel is fired whether or not the message reached the service.
	 */
	public void cancelDownload(String url) {
		Logger.d(TAG, "cancel url:" + url);
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mDownloadMap.get(url) != null) {
			DownloadInfo info = mDownloadMap.get(url);
			Message msg = Message.obtain();
			msg.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_CANCEL;
			DownloadServiceMessage.putDownloadInfoToMsg(msg, info);
			
			int notiId = 0;
			if(info.mNotificationID == 0) {
				notiId = info.mDownloadUrl.hashCode();
			} else {
				notiId = info.mNotificationID;
			}
			manager.cancel(notiId);
			try {
				if (mMessenger != null) {
					mMessenger.send(msg);
				}
			} catch (RemoteException e) {
				Logger.e(TAG, "service dead when cancel");
				e.printStackTrace();
			}
			mDownloadMap.remove(url);

			if (mIDownloadUpdate != null) {
				mIDownloadUpdate.onCancel(info.mPackageName);
			}
		} else {
			manager.cancel(url.hashCode());
			Logger.e(TAG, "cancel without a url:" + url);
		}

	}

	/**
	 * Deletes a record and fires onDelete on the listener.
	 */
	public void deleteDownloaded(String url) {
		Logger.d(TAG, "deleteDownloaded url:" + url);
		delete(url, true);
	}

	/**
	 * Same as deleteDownloaded(url), with onDelete enabled and flag passed through to delete.
	 */
	public void deleteDownloaded(String url, boolean flag) {
		Logger.d(TAG, "deleteDownloaded url:" + url);
		delete(url, true, flag);
	}
	
	/**
	 * Deletes the record without firing onDelete, for callers that update their own UI.
	 */
	public void deleteDownloadedWithoutCallback(String url) {
		Logger.d(TAG, "deleteDownloadedWithoutCallback url:" + url);
		delete(url, false);
	}

	/**
	 * Looks only at mDownloadMap; silent records never count as downloaded here.
	 */
	private boolean isDownloaded(String url) {
		return mDownloadMap.get(url) != null
				&& mDownloadMap.get(url).mState == DownloadInfo.STATE_DOWNLOADED;
	}

	public boolean isDownloading(String url) {

		return mDownloadMap.get(url) != null
				&& mDownloadMap.get(url).mState == DownloadInfo.STATE_DOWNLODING;
	}

	private void delete(String url, boolean callback) {
		delete(url, callback, true);
	}

	/**
	 * mSilentMap is not searched, so plain silent records are removed through deleteApkDownload
	 * instead. The first map holding the URL loses its entry locally even if the service is
	 * unreachable, and the DELETE message is sent only while connected.
	 */
	private void delete(String url, boolean callback, boolean flag) {
		if (mDownloadMap.containsKey(url) || mGameSilentMap.containsKey(url) || mUpSilentMap.containsKey(url)) {
			DownloadInfo info = null;
			if(mDownloadMap.get(url) != null) {
				info = mDownloadMap.get(url);
				mDownloadMap.remove(url);
			} else if (mGameSilentMap.get(url) != null) {
				info = mGameSilentMap.get(url);
				mGameSilentMap.remove(url);
			} else if (mUpSilentMap.get(url) != null) {
				info = mUpSilentMap.get(url);
				mUpSilentMap.remove(url);
			}

			if (info != null) {
				Message msg = Message.obtain();
				msg.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_DELETE;
				DownloadServiceMessage.putDownloadInfoToMsg(msg, info);

				try {
					if (mMessenger != null) {
						mMessenger.send(msg);
					}
				} catch (RemoteException e) {
					Logger.e(TAG, "service dead when delete");
					e.printStackTrace();
				}
				
				if(mIDownloadUpdate != null && callback) {
					mIDownloadUpdate.onDelete(info.mPackageName);
				}
			} else {
				Logger.e(TAG, "delete without a url:" + url);
			}

		} else {
			Logger.e(TAG, "delete without a url:" + url);
		}

	}

	/**
	 * Among silent records for the package (case-insensitive) that are not downloading and whose
	 * file exists, returns the one with the highest version code; for example, with versions 5 and
	 * 7 both on disk it returns 7. Returns null when none qualify.
	 */
	public DownloadInfo getApkDownloadInfo(String packageName) {
		DownloadInfo info = null;

		for (Map.Entry<String, DownloadInfo> entry : mSilentMap.entrySet()) {
			DownloadInfo value = entry.getValue();
			if (value.mPackageName.equalsIgnoreCase(packageName)) {
				if (value.mState != DownloadInfo.STATE_DOWNLODING
						&& FileUtils.isDownloadFileExsist(value)) {
					if (info != null) {
						if (value.mVersion > info.mVersion) {
							info = value;
						}
					} else {
						info = value;
					}
				}
				Logger.d(TAG, "getApkDownloadInfo:" + value);
			}
		}

		return info;
	}
	
	/**
	 * Returns the first silent record matching package and exact version code, whatever its state
	 * or file.
	 */
	public DownloadInfo getApkDownloadInfo(String packageName, int version) {
		for (Map.Entry<String, DownloadInfo> entry : mSilentMap.entrySet()) {
			DownloadInfo value = entry.getValue();
			if (value.mPackageName.equalsIgnoreCase(packageName)
					&& value.mVersion == version) {
				Logger.d(TAG, "getApkDownloadInfo:" + value);
				return value;
			}
		}
		return null;
	}

	/**
	 * The argument-less Handler binds to the calling thread's looper; the only caller is
	 * ManagerHandler on the main thread. The 500 ms window collapses bursts of start events into a
	 * single toast.
	 */
	private void toastStartDownloadMessage(Map<String, DownloadInfo> map) {
		if (mAllowedDownloadToast) {
			if(map.size() == 0) {
				Toast.makeText(mContext,
						R.string.game_center_first_download,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext,
						R.string.game_center_tip_download_start,
						Toast.LENGTH_SHORT).show();
			}
			mAllowedDownloadToast = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mAllowedDownloadToast = true;
				}
			}, 500);
		}
	}

	/**
	 * The overloads fill in defaults in turn: clickTrack false, no track URLs, type 0.
	 */
	public void startDownload(String packageName, String downloadTitle,
			String downloadUrl, String icon, int versionCode,
			String source, String id, String openType) {
		startDownload(packageName, downloadTitle, downloadUrl, icon,
				versionCode, source, id, openType, false);
	}

	public void startDownload(String packageName, String downloadTitle,
			String downloadUrl, String icon, int versionCode,
			String source, String id, String openType, boolean clickTrack) {
		startDownload(packageName, downloadTitle, downloadUrl, icon,
				versionCode, source, id, openType,clickTrack,null,null);
	}

	/**
	 * 开始下载,下载类型为一般下载
	 */
	public void startDownload(String packageName, String downloadTitle,
			String downloadUrl, String icon, int versionCode,
			String source, String id, String openType,boolean clickTrack,String[] startTrack,String[] endTrack) {
		startDownload(packageName, downloadTitle, downloadUrl, icon,
				versionCode, source, id, openType,clickTrack,startTrack,endTrack, 0);

	}

	/**
	 * An empty URL is rejected. A record already in mDownloadMap is reused; otherwise a new one is
	 * built, with type 1 selecting DOWNLOAD_TYPE_EXIST_IS_APP. Any silent record for the URL is
	 * moved into the normal map before starting. Track arrays are joined with a fixed delimiter
	 * only when both are given.
	 */
	public void startDownload(String packageName, String downloadTitle,
							  String downloadUrl, String icon, int versionCode,
							  String source, String id, String openType, boolean clickTrack, String[] startTrack, String[] endTrack, int type) {
		if (TextUtils.isEmpty(downloadUrl)) {
			Logger.e(TAG, "null url!!!");
			Logger.d("GameCenter", "WIRELESS-31820: null url");
			return;
		}

		DownloadInfo info = getDownloadInfoFromList(packageName,
				downloadTitle, downloadUrl, icon, versionCode, source,
				id, openType, type);
		deleteSilentDownloadInfo(downloadUrl);
		if(startTrack != null && endTrack != null) {
			info.mStartTrack = TextUtils.join("array+_#_+divider", startTrack);
			info.mEndTrack = TextUtils.join("array+_#_+divider", endTrack);
		}
		startDownload(info, clickTrack);
	}
	
	/**
	 * Decision order: a finished download opens or installs, showing the no-storage toast if that
	 * fails. Unmounted storage shows the same toast. A pending record only shows the start tip.
	 * With no network the start request is still sent, and on Wi-Fi or when clickTrack is set it
	 * is sent too. On any other network the confirmation dialog activity is shown instead.
	 */
	private void startDownload(DownloadInfo info, boolean clickTrack) {
		if (info.mState == DownloadInfo.STATE_DOWNLOADED) {
			Logger.d("GameCenter", "WIRELESS-31820: downInfo.mState == DownloadInfo.STATE_DOWNLOADED");
			if (AppClickActionUtils.handleOpenOrInstallApp(mContext, info.mPackageName, info.mVersion, info.mDownloadTitle, true, info.mDownloadUrl, info.mId)) {
				Logger.d("GameCenter", "WIRELESS-31820: handleOpenOrInstallApp");
			} else {
				Toast.makeText(mContext, R.string.game_center_no_sdcard,
						Toast.LENGTH_SHORT).show();
			}
		}else if(!SystemUtils.isMounted()) {
			Toast.makeText(mContext, R.string.game_center_no_sdcard,
					Toast.LENGTH_SHORT).show();
		}else{
			if (isPendingStatus(info)) {
				Toast.makeText(mContext, R.string.game_center_tip_download_start,
						Toast.LENGTH_SHORT).show();
			}else{
				if(!SystemUtils.isNetWorkAvaliable(mContext)) {
					start(info);
				}else if (SystemUtils.isWifi(mContext) || clickTrack) {
					start(info);
				}else{
					AppClickActionUtils.launchGameCenterDialogActivity(mContext, info);
				}
			}
		}
	}

	/**
	 * 根据应用的安装和下载状态打开或安装应用,否则按操作方式处理
	 * 
	 * @param applicationPackage
	 *            应用的包名
	 * @param applicationName
	 *            应用名称
	 * @param applicationDownloadUrl
	 *            应用下载地址
	 * @param applicationIcon
	 *            应用图标
	 * @param applicationVersion
	 *            应用的版本号
	 * @param perference
	 *            下载来源
	 * @param cookie
	 *            游戏id
	 * @param ref
	 *            操作方式 download_game、show_details、show_list
	 * @param jzt
	 *            统计参数
	 */
	public void openGameCenter(String applicationPackage,
			String applicationName, String applicationDownloadUrl,
			String applicationIcon, int applicationVersion,
			String perference, String cookie, String ref, String jzt) {

		if (AppClickActionUtils.handleOpenOrInstallApp(mContext,
				applicationPackage, applicationVersion, applicationName,
				isDownloaded(applicationDownloadUrl), applicationDownloadUrl,
				cookie)) {
			return;
		}

		// 错误数据进行数据修复功能
		if (SystemUtils.isMounted() && isDownloaded(applicationDownloadUrl)) {
			File file = FileUtils.getDownloadFile(mContext, applicationDownloadUrl);
			if (file == null || !file.exists()) {
				deleteDownloaded(applicationDownloadUrl);
			}
		}

		if (TextUtils.isEmpty(ref)) {
			Logger.e(TAG, "empty openType!!!");
		} else if (ref.equalsIgnoreCase("download_game")) { // 直接下载
			if (!TextUtils.isEmpty(applicationDownloadUrl)
					&& mDownloadMap.get(applicationDownloadUrl) != null
					&& mDownloadMap.get(applicationDownloadUrl).mState == DownloadInfo.STATE_DOWNLODING) { // 判断是否正在下载
				Toast.makeText(mContext, R.string.game_center_action_info_exist,
						Toast.LENGTH_SHORT).show();
			} else {
				// jzt becomes the record's statistic string, which sendTrackStart later appends to
				// the start-statistics URL.
				startDownload(applicationPackage, applicationName, applicationDownloadUrl, applicationIcon,
						applicationVersion, perference, cookie, jzt, false);
			}
		} else if (ref.equalsIgnoreCase("show_details")) {
			AppClickActionUtils.launchGameDetailsActivity(mContext, cookie, perference, jzt);
		} else if (ref.equalsIgnoreCase("show_list")) {
			AppClickActionUtils.launchGameCenterHomeActivity(mContext, perference);
		}
	}

	/**
	 * 不带统计参数打开
	 * @param app_pkg 应用包名
	 * @param app_name 应用名称
	 * @param app_download_url 应用下载地址
	 * @param app_icon 应用图标
	 * @param app_version 版本号，方便对比是否需要update
	 * @param perference 下载来源
	 * @param cookie 游戏id
	 * @param ref 操作方式
	 */
	public void openGameCenter(String app_pkg, String app_name,
			String app_download_url, String app_icon, int app_version,
			String perference, String cookie, String ref) {
		// Delegates with a null statistics parameter.
		openGameCenter(app_pkg, app_name, app_download_url, app_icon,
				app_version, perference, cookie, ref, null);
	}

	/**
	 * Reads straight from the store, so results may include records the maps do not hold.
	 */
	public List<DownloadInfo> getAllDownloadInfo() {
		return SQLManager.getSQLManager(mContext).getAll();
	}

	/**
	 * 将数据库中的数据更改类型,同时更新map值
	 */
	public void changeDownloadTypeFromSQL(DownloadInfo info, int toType) {
		try {
			SQLManager.getSQLManager(mContext).updateType(info.mDownloadUrl,
					toType);
			if (toType == DownloadInfo.DOWNLOAD_TYPE_NORMAL) {
				mGameSilentMap.remove(info.mDownloadUrl);
				mUpSilentMap.remove(info.mDownloadUrl);
				mDownloadMap.put(info.mDownloadUrl, info);
			}
		} catch (Exception e) {
			Logger.e(TAG, info.mPackageName + "change type to "+toType +" error!!!");
			e.printStackTrace();
		}
	}

	/**
	 * 下载广告专用接口
	 * 
	 * @param info
	 */
	public void startAdvDownload(DownloadInfo info) {
		Logger.d(TAG, "adv startDownload:" + info);

		Message message = Message.obtain();
		message.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_START;
		info.mDownloadTitle = CommonUtils.getFileNameFromUrl(info.mDownloadUrl);
		info.mType = DownloadInfo.DOWNLOAD_TYPE_ADV; // 标记是广告
		DownloadServiceMessage.putDownloadInfoToMsg(message, info);
		try {
			if (mMessenger != null) {
				mMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始apk静默下载,下载目录中已有同等或更新版本时不重复下载
	 */
	public void startApkDownload(DownloadInfo info) {
		Logger.d(TAG, "startApkDownload:" + info);
		if (SystemUtils.isLatestInstalled(info.mPackageName, info.mVersion, mContext)) {
			Logger.d(TAG, "Not the latest version");
			return;
		}

		/* 文件名规则: 下载名_版本号.apk */
		boolean needsDownload = true;
		String latestVersion = info.mVersionName;
		String[] files = FileUtils.getPublicDownloadFiles(mContext);
		String header = info.mDownloadTitle + "_";
		if (files != null) {
			for (final String fileName : files) {
				if (fileName.indexOf(header) == 0) {
					String tmp = "";
					try {
						// If ".apk" is absent, lastIndexOf returns -1 and substring throws; the
						// exception is caught and tmp stays "" for the comparison.
						tmp = fileName.substring(header.length(),
								fileName.lastIndexOf(".apk"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (CommonUtils.compareVersionName(tmp, latestVersion) >= 0) {
						needsDownload = false;
						latestVersion = tmp;
					}
				}
			}
		}

		DownloadInfo silentInfo = mSilentMap.get(info.mDownloadUrl);
		// Starts when nothing suitable is on disk, or when the silent record for this URL has the
		// same version code but has not finished, which resumes it. Otherwise, with no record and
		// a disk version name equal to the request, a new start is sent only when
		// deleteExpiredFile returns true for the matching temp file.
		if (needsDownload || (silentInfo != null && silentInfo.mVersion == info.mVersion
				&& silentInfo.mState != DownloadInfo.STATE_DOWNLOADED)) {
			sendMessage(info, DownloadServiceMessage.MESSAGE_DOWNLOAD_START);
		} else if (silentInfo == null && !TextUtils.isEmpty(latestVersion)
				&& latestVersion.equals(info.mVersionName)) {
			Logger.d(TAG, "directory has latest version.");
			try {
				// 临时文件已过期时重新下载
				if (FileUtils.deleteExpiredFile(FileUtils.getDownloadDir(mContext, 2).getAbsolutePath()
						+ File.separator + info.mDownloadTitle + "_" + info.mVersionName + ".apk.jar.tmp",
						SILENT_TEMP_FILE_EXPIREDTIME)) {
					sendMessage(info, DownloadServiceMessage.MESSAGE_DOWNLOAD_START);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Prunes silent records whose version name is lower than the newest found, or than the
		// requested one when nothing newer was on disk.
		if (!TextUtils.isEmpty(latestVersion)) {
			deleteOlderApkDownload(info.mPackageName, latestVersion);
		}
	}

	/**
	 * 判断 是否已经有了此记录
	 */
	private boolean isExistDownList(DownloadInfo info) {
		if (mDownloadMap != null && mDownloadMap.size() > 0) {
			if (mDownloadMap.containsKey(info.mDownloadUrl)) {
				return true;
			}
		} else {
			List<DownloadInfo> list = SQLManager.getSQLManager(mContext)
					.getAll();
			if(list != null) {
				for (DownloadInfo inf : list) {
					if (inf.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL) {
						if(info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME) {
							if (inf.mPackageName.equalsIgnoreCase(info.mPackageName)) {
								return true;
							}
						}

						if (inf.mDownloadUrl.equalsIgnoreCase(info.mDownloadUrl)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean isPendingStatus(DownloadInfo info) {
		if (info == null) {
			return false;
		}
		return info.mState == DownloadInfo.STATE_PENDING;
	}

	/**
	 * 查数据库中 type为 which 的静默下载记录。
	 */
	public List<DownloadInfo> getSilentInfosFromSQL(int which, boolean isOnlyDownloaded) {
		return SQLManager.getSQLManager(mContext).getSilentDownload(which, isOnlyDownloaded);
	}

	/**
	 * For a URL in the normal map, returns true only when its mDownloadWay is 4, the value
	 * startGameSilentUpdate assigns. Otherwise it returns whether the forced-update record is
	 * downloaded.
	 */
	public boolean isExistSilentDoneList(String downloadUrl) {
		DownloadInfo info = null;
		if (mUpSilentMap.containsKey(downloadUrl)) {
			info = mUpSilentMap.get(downloadUrl);
		}

		return mDownloadMap.containsKey(downloadUrl) ? (mDownloadMap.get(downloadUrl).mDownloadWay == 4) : (info != null && info.mState == DownloadInfo.STATE_DOWNLOADED);
	}

	/**
	 * 开始静默下载
	 *
	 * @param info
	 */
	public void startGameSilentDownload(DownloadInfo info) {
		Logger.d(TAG, "startGameSilentDownload: " + info.toString());
		if (!TextUtils.isEmpty(info.mPackageName)
				&& !TextUtils.isEmpty(info.mDownloadUrl)
				&& !TextUtils.isEmpty(info.mId)
				&& !TextUtils.isEmpty(info.mIcon)
				&& !SystemUtils.isInstalled(mContext, info.mPackageName)
				&& !isExistDownList(info)
				&& info.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME) {
			checkGameSilentMap();
			info.mSource = "43"; // 静默下载的来源标识
			// Posted to the main looper, so the count it checks is the one stored when the
			// runnable runs, not the one at this point.
			deleteOldestGameDownload();
			DownloadInfo downloadInfo = mGameSilentMap.get(info.mDownloadUrl);
			if (downloadInfo == null) {
				sendMessage(info, DownloadServiceMessage.MESSAGE_DOWNLOAD_START);
			} else if (downloadInfo != null
					&& (downloadInfo.mVersion == info.mVersion)
					&& (downloadInfo.mState != DownloadInfo.STATE_DOWNLOADED)) {
				sendMessage(info, DownloadServiceMessage.MESSAGE_DOWNLOAD_START);
			}
		}
	}

	/**
	 * 开始游戏强升静默下载
	 *
	 * @param info
	 */
	public boolean startGameSilentUpdate(DownloadInfo info) {
		boolean isStart = false;
		Logger.d(TAG, "startGameSilentUpdate: " + info.toString());
		if (!TextUtils.isEmpty(info.mPackageName)
				&& !TextUtils.isEmpty(info.mDownloadUrl)
				&& !TextUtils.isEmpty(info.mId)
				&& !TextUtils.isEmpty(info.mIcon)
				&& !SystemUtils.isLatestInstalled(info.mPackageName, info.mVersion, mContext)
				&& !isExistDownList(info)) {
			checkUpSilentMap();
			info.mSource = "43"; // 静默下载的来源标识
			DownloadInfo downloadInfo = mUpSilentMap.get(info.mDownloadUrl);
			if (downloadInfo == null) {
				info.mDownloadWay = 4;
				sendMessage(info, DownloadServiceMessage.MESSAGE_DOWNLOAD_START);
				isStart = true;
			} else if (downloadInfo != null
					&& (downloadInfo.mVersion == info.mVersion)
					&& (downloadInfo.mState != DownloadInfo.STATE_DOWNLOADED)) {
				downloadInfo.mDownloadWay = 4;
				sendMessage(downloadInfo, DownloadServiceMessage.MESSAGE_DOWNLOAD_START);
				isStart = true;
			}
		}

		return isStart;
	}

	/** 检查静默下载的游戏数量, 删除最早下载的 */
	private void deleteOldestGameDownload() {
		mHandler.post(new Runnable() {
			public void run() {
				List<DownloadInfo> list = getSilentInfosFromSQL(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME, true);
				if(list == null || list.size() < GAME_SILENT_DOWNLOAD_MAX_VALUE) {
					return;
				}
				
				Logger.d(TAG, "clean excess apk, size=" + list.size());
				Collections.sort(list, new Comparator<DownloadInfo>() {
					
					public int compare(DownloadInfo lhs, DownloadInfo rhs) {
						File lf = new File(lhs.mPath);
						File rf = new File(rhs.mPath);
						Long lm = lf.lastModified();
						Long rm = rf.lastModified();
						return lm.equals(rm) ? 0 : (lm > rm ? 1 : -1);
					}
				});
				
				int del = list.size() - 2;
				for (int i = 0; i < del; i++) {
					
					Logger.d(TAG, "delete excess apk:" + i + ":" + list.get(i).mPackageName);
					sendMessage(list.get(i), DownloadServiceMessage.MESSAGE_DOWNLOAD_DELETE);
					mGameSilentMap.remove(list.get(i).mDownloadUrl);
				}
			}
		});
	}
	/**
	 * 删除较老的游戏版本，若老的版本正在下载中则取消
	 * 
	 * @param packageName
	 * @param version
	 */
	public void deleteOlderGameDownload(final String packageName, final int version) {
		mHandler.post(new Runnable() {
			public void run() {
				List<DownloadInfo> list = SQLManager.getSQLManager(mContext).getAll();
				if(list != null) {
					for (DownloadInfo inf : list) {
						if (inf.mPackageName.equalsIgnoreCase(packageName) && version > inf.mVersion) {
							Logger.d(TAG, "deleteOlderGameDownload:"+inf);
							sendMessage(inf, DownloadServiceMessage.MESSAGE_DOWNLOAD_DELETE);
							mDownloadMap.remove(inf.mDownloadUrl);
							mGameSilentMap.remove(inf.mDownloadUrl);
							mUpSilentMap.remove(inf.mDownloadUrl);
						}
					}
				}
			}});
	}
	
	/**
	 * Removes only the first silent record matching package and exact version. Removal goes
	 * through iterator.remove because the map is being iterated. The delete message is sent only
	 * while connected.
	 */
	public void deleteApkDownload(String packageName, int version) {
		Iterator<Map.Entry<String, DownloadInfo>> iterator = mSilentMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, DownloadInfo> entry = iterator.next();
			DownloadInfo value = entry.getValue();
			if (value.mPackageName.equalsIgnoreCase(packageName) && value.mVersion == version) {
				Logger.d(TAG, "deleteApkDownload:"+value);
				Message msg = Message.obtain();
				msg.what = DownloadServiceMessage.MESSAGE_DOWNLOAD_DELETE;
				DownloadServiceMessage.putDownloadInfoToMsg(msg, value);

				try {
					if (mMessenger != null) {
						mMessenger.send(msg);
					}
				} catch (RemoteException e) {
					Logger.e(TAG, "service dead when delete");
					e.printStackTrace();
				}
				iterator.remove();
				break;
			}
		}
	}
	/**
	 * Posted to the main looper; removes every silent record of the package whose version name
	 * sorts below vn. Deletions go through sendMessage, so they are queued while disconnected.
	 */
	private void deleteOlderApkDownload(String packageName, String versionName) {
		final String pn = packageName;
		final String vn = versionName;
		mHandler.post(new Runnable() {
			public void run() {
				Iterator<Map.Entry<String, DownloadInfo>> iterator = mSilentMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, DownloadInfo> entry = iterator.next();
					DownloadInfo value = entry.getValue();
					if (value.mPackageName.equalsIgnoreCase(pn) && CommonUtils.compareVersionName(value.mVersionName,vn) < 0) {
						Logger.d(TAG, "deleteOlderApkDownload:"+value);
						sendMessage(value, DownloadServiceMessage.MESSAGE_DOWNLOAD_DELETE);
						iterator.remove();
					}
				}
			}});
	}

	/**
	 * Returns false unless the record is downloaded, its file exists, storage is mounted and the
	 * directory can be listed. It also returns false when a file with the same title prefix
	 * carries a higher version name, and then prunes older silent records. For example, info "1.2"
	 * with "X_1.5.apk" present returns false and prunes below "1.5". The loop stops at the first
	 * higher version, which is not necessarily the highest.
	 */
	public boolean isApkValid(DownloadInfo info) {
		if (info.mState != DownloadInfo.STATE_DOWNLOADED) {
			return false;
		}

		boolean isCurrentVersion = true;
		if (info.mState == DownloadInfo.STATE_DOWNLOADED) {
			if (!FileUtils.isDownloadFileExsist(info) || !SystemUtils.isMounted()) {
				return false;
			}
		}

		/* 文件名规则: 下载名_版本号.apk */
		String versionName = info.mVersionName;
		
		/** 检查下载目录是否有最新的下载文件**/
		String[] files = FileUtils.getPublicDownloadFiles(mContext);
		String header = info.mDownloadTitle + "_";
		if (files == null) {
			return false;
		}
		for (final String fileName : files) {
			if (fileName.indexOf(header) == 0) {
				String tmp = "";
				try {
					tmp = fileName.substring(header.length(),
							fileName.lastIndexOf(".apk"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (CommonUtils.compareVersionName(tmp, versionName) > 0) {
					versionName = tmp;
					isCurrentVersion = false;
					break;
				}
			}
		}
		if (!isCurrentVersion && !TextUtils.isEmpty(versionName)) {
			deleteOlderApkDownload(info.mPackageName,versionName);
		}
		
		return isCurrentVersion;
	}
	
	/**
	 * 取消下载的apk
	 */
	public void deleteApkFile(Context context, DownloadInfo mDownload, boolean isDel) {
		if(mDownload == null || !SystemUtils.isMounted()) {
			return;
		}
		String filePath = mDownload.mPath;
		if(mDownload.mProgress != 100) {
			filePath += ".tmp";
		}
		// 此时删除下载的文件,并且不托管给service
		mDownload.mState = DownloadInfo.STATE_DELETED;
		mDownload.mProgress = 0;
		deleteTaskFromMap(mDownload.mDownloadUrl); 
		promptApkFileDeleted(context, mDownload.mDownloadTitle); // 提示用户
		
		File file = new File(filePath);
		if(file != null && file.exists()) {
			file.delete();
			if(isDel) {
				mIDownloadUpdate.onDelete(mDownload.mPackageName);
			}
			
		}
	}
	
	/**
	 * Moves any game-silent or forced-update record for the URL into mDownloadMap so a
	 * user-started download reuses it. An unfinished record is reset to STATE_NULL, download way 0
	 * and normal type, both in memory and in the store. A finished forced-update record is also
	 * converted to normal, while a finished game-silent record keeps its type.
	 */
	private void deleteSilentDownloadInfo(String url) {
		Logger.d("GameCenter" , "WIRELESS-31820: deleteSilentDownloadInfo");
		checkGameSilentMap();
		checkUpSilentMap();
		
		DownloadInfo tempInfo = null;
		if (mGameSilentMap.containsKey(url)) {
			tempInfo = mGameSilentMap.get(url);
			mGameSilentMap.remove(url);
		}
		
		if (mUpSilentMap.containsKey(url)) {
			tempInfo = mUpSilentMap.get(url);
			mUpSilentMap.remove(url);
		}
		
		if(tempInfo != null) {
			if(tempInfo.mState != DownloadInfo.STATE_DOWNLOADED) {
				tempInfo.mState = DownloadInfo.STATE_NULL;
				tempInfo.mDownloadWay = 0;
				SQLManager.getSQLManager(mContext).updateDownloadWay(url, 0);
				tempInfo.mType = DownloadInfo.DOWNLOAD_TYPE_NORMAL;
				changeDownloadTypeFromSQL(tempInfo, DownloadInfo.DOWNLOAD_TYPE_NORMAL);
			}
			if(tempInfo.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA) {
				changeDownloadTypeFromSQL(tempInfo, DownloadInfo.DOWNLOAD_TYPE_NORMAL);
				tempInfo.mType = DownloadInfo.DOWNLOAD_TYPE_NORMAL;
			}
			mDownloadMap.put(url, tempInfo);
		}
	}
	
	/**
	 * A known URL returns the stored record unchanged, so the other arguments are used only when a
	 * new record is built.
	 */
	private DownloadInfo getDownloadInfoFromList(String packageName,
												 String downloadTitle, String downloadUrl, String icon,
												 int versionCode, String source, String id, String openType, int type) {
		DownloadInfo info = null;
		if (mDownloadMap.get(downloadUrl) != null) {
			info = mDownloadMap.get(downloadUrl);
		}else {
			DownloadInfo.Builder builder = new DownloadInfo.Builder()
			.setPackageName(packageName).setTitle(downloadTitle)
			.setUrl(downloadUrl).setProgress(0).setVersion(versionCode)
			.setIcon(icon).setDownloadDuration(0).setSource(source)
			.setId(id).setStatistic(openType)
			.setLastModified(CommonUtils.getCurrentTime()).setDownloadWay(0);

			if(type == 1) {
				builder.setType(DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP);
			}
			info = builder.build();
		}
		return info;
	}
	
	/**
	 * Removes the URL only from the first map that holds it, checked in the same order as delete.
	 */
	private void deleteTaskFromMap(String url) {
		if (mDownloadMap.get(url) != null) {
			mDownloadMap.remove(url);
		} else if (mGameSilentMap.get(url) != null) {
			mGameSilentMap.remove(url);
		} else if (mUpSilentMap.get(url) != null) {
			mUpSilentMap.remove(url);
		}
	}
	
	/**
	 * 提示用户apk文件删除
	 */
	private void promptApkFileDeleted(Context context, String title) {
		if (context != null) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.game_apk_file_deleted, title),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Searches downloaded game-silent records first, then forced-update ones, and returns the
	 * first package match, case-insensitive.
	 */
	public DownloadInfo getDownloadInfoFromSilentList(
			Context context, String packageName) {
		List<DownloadInfo> downloadedInfos =  getSilentInfosFromSQL(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME, true);
		if(downloadedInfos != null)
			for(int i = 0; i< downloadedInfos.size(); i++){
				if(downloadedInfos.get(i).mPackageName.equalsIgnoreCase(packageName))
					return downloadedInfos.get(i);
			}	
		downloadedInfos = getSilentInfosFromSQL(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA, true);
		if(downloadedInfos != null)
			for(int i = 0; i< downloadedInfos.size(); i++){
				if(downloadedInfos.get(i).mPackageName.equalsIgnoreCase(packageName))
					return downloadedInfos.get(i);
			}	
		return null;
	}
	
	/**
	 * Matches only finished records, with progress 100 and the exact version code.
	 */
	public DownloadInfo getGameSilentDownloadInfo(String packageName, int version) {
		List<DownloadInfo> gameSilents = getSilentInfosFromSQL(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME, true);
		if (gameSilents != null) {

			for (DownloadInfo inf : gameSilents) {
				if (inf.mPackageName.equalsIgnoreCase(packageName) && inf.mVersion == version && inf.mProgress == 100) {
					Logger.d(TAG, "getGameSilentDownloadInfo:"+inf);
					return inf;
				}
			}
		}
		return null;
	}

	/**
	 * Stores the data for the install toast, resetting the show counters when the package changes
	 * or the version rises. For example, with A v3 stored, a call for A v4 resets the counters
	 * while a call for A v3 keeps them. An empty package or version 0 returns null without
	 * touching the preferences.
	 */
	public DownloadInfo getGameSilentDownloadInfo(String pkgName, int vercode, String icon, String gameId, String toast_img, String toast_msg) {
		DownloadInfo dinfo = null;
		if (!TextUtils.isEmpty(pkgName) && vercode != 0) {
			SharedPreferences sp = mContext.getSharedPreferences(SH_PUSH_GAME_SILENT_INSTALL_TOAST, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			String tmp = sp.getString("packagename", "");
			int ver = sp.getInt("version",0);
			if(!pkgName.equalsIgnoreCase(tmp) || vercode > ver) {
				editor.putInt("show_times", 0);
				editor.putString("show_date", "");
			}
			editor.putString("packagename", pkgName);
			editor.putInt("version", vercode);
			editor.putString("icon", icon);
			editor.putString("game_id", gameId);
			editor.putString("toast_img", toast_img);
			editor.putString("toast_msg", toast_msg);
			editor.commit();
			
			dinfo = getGameSilentDownloadInfo(pkgName, vercode);
			
		} else {
			Logger.e(TAG, "pkg_name or vercode is error");
		}
		return dinfo;
	}
	
	/**
	 * Only on Wi-Fi. The flag is set before trying, so if the service is not bound yet,
	 * onServiceConnected sends the request later.
	 */
	public void continuAdvDownload() {
		if(SystemUtils.isWifi(mContext)) {
			isNeedSendContinue = true;
			sendAdvContinue();
		}
	}
	
	/**
	 * Wi-Fi is checked again at send time; the flag is cleared only after a successful send, so a
	 * failed attempt is retried on the next connection.
	 */
	private void sendAdvContinue() {
		if(SystemUtils.isWifi(mContext)) {
			Message msg = Message.obtain(null, 7);
			try {
				if (mMessenger != null) {
					mMessenger.send(msg);
					isNeedSendContinue = false;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lazily refills from the store with downloaded forced-update records whenever the map is
	 * empty, so an empty map causes a store query on every call.
	 */
	private void checkUpSilentMap() {
		if (mUpSilentMap == null) {
			mUpSilentMap = new HashMap<String, DownloadInfo>();
		}

		if (mUpSilentMap.size() == 0) {
			try {
				List<DownloadInfo> list = getSilentInfosFromSQL(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA, true);
				if (list != null) {
					Logger.d(TAG, "get mUpSilentMap from SQL");
					for (int i = 0; i < list.size(); i++) {
						mUpSilentMap.put(list.get(i).mDownloadUrl, list.get(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same lazy refill for game-silent records; only finished downloads are loaded.
	 */
	private void checkGameSilentMap() {
		if (mGameSilentMap == null) {
			mGameSilentMap = new HashMap<String, DownloadInfo>();
		}
		if (mGameSilentMap.size() == 0) {
			try {
				List<DownloadInfo> list = getSilentInfosFromSQL(
						DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME, true);
				if (list != null) {
					Logger.d(TAG, "get mGameSilentMap from SQL");
					for (int i = 0; i < list.size(); i++) {
						mGameSilentMap.put(list.get(i).mDownloadUrl,
								list.get(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Package-private so ManagerConnnection can set it; null means the service is not bound.
	 */
	void setMessenger(Messenger m) {
		mMessenger = m;
	}
	
	/**
	 * Builds the start-statistics URL from the base parameters, gameid, an optional source, the
	 * raw statistic string and type=0. For example, id "12" and source "43" with no statistic give
	 * "...&gameid=12&source=43&type=0". The URL is then handed to GameStatisticsTask to send.
	 */
	private void sendTrackStart(DownloadInfo info) {
				String uriStr = URLContainer.DOWNLOAD_STATISTICS;
				uriStr = GameTrack.setBaseParam(mContext,uriStr);

				/** 公共参数 **/
				uriStr+="&gameid=" + info.mId;

				if(!TextUtils.isEmpty(info.mSource)){
					uriStr+="&source=" +info.mSource;
				}
				if(!TextUtils.isEmpty(info.mStatistic)){
					uriStr+=info.mStatistic;
				}
				uriStr+="&type="+0;

				Logger.d("Statistics", "downloadStart:"+uriStr);
				GameStatisticsTask mStartStatisticsTask = new GameStatisticsTask(uriStr, mContext);
				mStartStatisticsTask.execute();
	}
	
	/**
	 * Deferred work that must wait for the service connection; queued by sendMessage and run once
	 * in onServiceConnected.
	 */
	interface IServiceConnected {
		public void onServiceConnected();
	}

}
