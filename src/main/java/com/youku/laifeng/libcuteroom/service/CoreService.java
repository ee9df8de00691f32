/*
 * An Android service that hands out one of three Binder interfaces, chosen in onBind by the intent
 * action: data requests, a chat socket connection and app downloads. Data calls mostly forward to
 * the DataLoader, UserInfo, GiftConfig and UserStarInfo singletons on the calling binder thread.
 * Chat calls queue work on the single-thread mPool, which creates, drives and tears down the
 * shared mSocket. Results coming back from the loader, the socket and AppDownload are fanned out
 * to remote listeners held in RemoteCallbackLists. The socket must exist (via connect) before
 * sendEvent or close does anything, and startDownload must run before pauseDownload or
 * stopDownload.
 */
package com.youku.laifeng.libcuteroom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.data.BeanUserInfo;
import com.youku.laifeng.libcuteroom.model.data.GiftConfig;
import com.youku.laifeng.libcuteroom.model.data.UserInfo;
import com.youku.laifeng.libcuteroom.model.data.UserStarInfo;
import com.youku.laifeng.libcuteroom.model.download.AppDownload;
import com.youku.laifeng.libcuteroom.model.listener.OnAppDownloadListener;
import com.youku.laifeng.libcuteroom.model.listener.OnDataLoaderListener;
import com.youku.laifeng.libcuteroom.model.loader.DataLoader;
import com.youku.laifeng.libcuteroom.model.port.service.IChatManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IChatManagerServiceListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceCallback;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceCancelListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDownloadManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IDownloadManagerServiceListener;
import com.youku.laifeng.libcuteroom.model.socketio.IOAcknowledge;
import com.youku.laifeng.libcuteroom.model.socketio.IOCallback;
import com.youku.laifeng.libcuteroom.model.socketio.SocketIO;
import com.youku.laifeng.libcuteroom.model.socketio.SocketIOException;
import com.youku.laifeng.libcuteroom.model.socketio.send.IOSendEvent;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CoreService extends Service {
	
	public static final String TAG = CoreService.class.getName();
	
	/**
	 * Remote callbacks that get results of broadRequestData through mDataLoaderListener;
	 * RemoteCallbackList drops an entry on its own when the client process holding it dies.
	 */
	private final RemoteCallbackList<IDataManagerServiceCallback> mDataCallbacks = new RemoteCallbackList<IDataManagerServiceCallback>();
	
	/**
	 * Chat listeners fed by mSocketListener; every broadcast over this list is made while holding
	 * mChatMutex.
	 */
	private final RemoteCallbackList<IChatManagerServiceListener> mChatCallbacks = new RemoteCallbackList<IChatManagerServiceListener>();
	
	/**
	 * Download listeners fed by onAppDownloadListener with progress, status events and completion.
	 */
	private final RemoteCallbackList<IDownloadManagerServiceListener> mDownloadCallbacks = new RemoteCallbackList<IDownloadManagerServiceListener>();
	
	/**
	 * The one live chat connection, or null when none. It is set only by the task queued in
	 * connect and cleared by onError and onDisconnect, so binder threads, the pool thread and
	 * socket callbacks all read it.
	 */
	public SocketIO mSocket = null;
	
	/**
	 * Single-thread executor, so connect, sendEvent and close tasks run one at a time in the order
	 * they were queued. A task queued after connect waits until connect's task has finished.
	 */
	private ExecutorService mPool = null;
	
	/**
	 * Download started by the latest startDownload call; each start replaces it.
	 */
	private AppDownload mAppDownload = null;
	
	/**
	 * Lock around mChatCallbacks broadcasts. RemoteCallbackList allows only one active
	 * beginBroadcast at a time, and socket callbacks may arrive on different threads.
	 */
	private Object mChatMutex = new Object();
	
	/**
	 * Data interface; apart from broadRequestData, each method delegates directly and returns the
	 * singleton's value or null unchanged.
	 */
	private final IDataManagerService.Stub mBinder = 
			new IDataManagerService.Stub() {
		
		@Override
		public String getToken() throws RemoteException {
			return DataLoader.getLoader().getToken();
		}
		
		@Override
		public void setTokenAndKey(String token, String key)
				throws RemoteException {
			// Token and key are set by two separate calls, so a getToken and getKey pair made in
			// between can see the new token with the old key.
			DataLoader.getLoader().setToken(token);
			DataLoader.getLoader().setKey(key);
		}
		
		@Override
		public String getKey() throws RemoteException {
			return DataLoader.getLoader().getKey();
		}
		
		@Override
		public void  updateUserFaceUrl(String faceUrl) throws RemoteException {
			UserInfo.getInstance().updateUserInfoByKey("faceUrl", faceUrl);
		}
		
		@Override
		public void updateUserCoins(String coins) throws RemoteException {
			UserInfo.getInstance().updateUserInfoByKey("coins", coins);
		}
		
		@Override
		public BeanUserInfo getUserInfo(IDataManagerServiceListener listener) throws RemoteException {
			// The caller's listener goes to the builder together with the request, so any later
			// update reaches that client directly and not through mDataCallbacks.
			BeanUserInfo beanUserInfo = UserInfo.getInstance().builderBeanUserInfo(listener);
			return beanUserInfo;
		}
		
		@Override
		public void setBase(String base, boolean isBinder)
				throws RemoteException {
			RestAPI.getInstance().setBASE(base, isBinder);
		}
		
		@Override
		public void registerCallback(IDataManagerServiceCallback callback)
				throws RemoteException {
			// Null callbacks are ignored; registering the same binder twice leaves a single entry
			// in RemoteCallbackList.
			if (callback != null)
				mDataCallbacks.register(callback);
		}
		
		@Override
		public void unregisterCallback(IDataManagerServiceCallback callback)
				throws RemoteException {
			if (callback != null)
				mDataCallbacks.unregister(callback);
		}
		
		@Override
		public void directRequestDataByAsyn(IDataManagerServiceListener listener, String name, String UI,
				int optionCode) throws RemoteException {
			// The four direct request methods differ only in the content and cookie they pass;
			// those without a cookie pass null in its place.
			DataLoader.getLoader().insertTask(listener, name, UI, optionCode, null);
		}
		
		@Override
		public void directRequestDataByAsynWithContent(
				IDataManagerServiceListener listener, String name, String UI,
				String content, int optionCode) throws RemoteException {
			DataLoader.getLoader().insertTask(listener, name, UI, content, optionCode, null);
		}
		
		@Override
		public void directRequestDataWithCookie(
				IDataManagerServiceListener listener, String name, String UI,
				String cookie, int optionCode) throws RemoteException {
			DataLoader.getLoader().insertTask(listener, name, UI, optionCode, cookie);
		}
		
		@Override
		public void directRequestDataWithCookieContent(
				IDataManagerServiceListener listener, String name, String UI,
				String content, String cookie, int optionCode) throws RemoteException {
			DataLoader.getLoader().insertTask(listener, name, UI, content, optionCode, cookie);
		}

		@Override
		public void broadRequestData(String groupId, String name, int optionCode)
				throws RemoteException {
			// The loader reports to mDataLoaderListener, not to one caller, so the result reaches
			// every registered data callback under the given name.
			DataLoader.getLoader().insertTask(mDataLoaderListener, groupId, name, optionCode);
		}

		@Override
		public void directRequestDataGroupByAsynWithContent(
				String particularId, IDataManagerServiceListener l,
				IDataManagerServiceCancelListener cl, String name, String UI,
				String content, String cookie, int optionCode)
				throws RemoteException {
			// Group tasks carry a particularId and a cancel listener, and
			// cancelRequestDataGroupById later uses that id to drop them.
			DataLoader.getLoader().insertGroupTask(particularId, l, cl, name, UI, content, optionCode, cookie);
		}

		@Override
		public void cancelRequestDataGroupById(String groupId)
				throws RemoteException {
			DataLoader.getLoader().cancelGroupTaskById(groupId);
		}

		@Override
		public BeanHttpResponse getResponseWithContent(String name, String UI, String cookie, int optionCode)
				throws RemoteException {
			// The response comes back as the return value of this call rather than through a
			// listener.
			return DataLoader.getLoader().getResposne(name, UI, cookie, optionCode);
		}

		@Override
		public BeanHttpResponse getResponse(String name, String UI, int optionCode)
				throws RemoteException {
			return DataLoader.getLoader().getResposne(name, UI, optionCode);
		}
		
		@Override
		public String getGiftConfig() throws RemoteException {
			return GiftConfig.getInstance().getMultiConfig();
		}

		@Override
		public String getRoomGiftConfig(String roomId) throws RemoteException {
			// A null roomId returns the gift config for all rooms instead of for one.
			if (roomId == null)
				return GiftConfig.getInstance().getAllRoomGiftConfig();
			else
				return GiftConfig.getInstance().getRoomGiftConfigByRoomId(roomId);
		}

		@Override
		public String getGiftMap() throws RemoteException {
			return GiftConfig.getInstance().getGiftMap();
		}

		@Override
		public boolean isAlive() {
			// Always true; a call that returns at all shows the service process is still there.
			return true;
		}

		@Override
		public String getShowResources() {
			String strBack;
			// Whenever Utils.isNull reports the stored value, an empty string is returned, so
			// callers never get a null here.
			if (Utils.isNull(GiftConfig.getInstance().getShowResources())) {
				strBack = "";
			} else {
				strBack = GiftConfig.getInstance().getShowResources();
			}
			return strBack;
		}

		@Override
		public String getStarInfo() throws RemoteException {
			String strBack;
			// Null star info is mapped to an empty string for the caller.
			if (UserStarInfo.getInstance().getUserStarInfoStr() == null) {
				strBack = "";
			} else {
				strBack = UserStarInfo.getInstance().getUserStarInfoStr();
			}
			return strBack;
		}

		@Override
		public void clearStarInfo() throws RemoteException {
			UserStarInfo.getInstance().clear();
		}
	};
	
	/**
	 * Chat interface; every socket action runs on mPool, so none of them blocks the calling binder
	 * thread.
	 */
	private final IChatManagerService.Stub mChatBinder = new IChatManagerService.Stub() {
		
		@Override
		public void unregisterChatManagerListener(
				IChatManagerServiceListener listener) throws RemoteException {
			if (listener != null)
				mChatCallbacks.unregister(listener);
		}
		
		@Override
		public void sendEvent(final IOSendEvent e) throws RemoteException {
			// Nothing is queued when no socket exists. The task checks mSocket again because
			// onError or onDisconnect may clear it between queueing and running, and it locks
			// CoreService.class while emitting.
			if (mSocket != null) {
				Runnable run = new Runnable() {

					@Override
					public void run() {
						synchronized (CoreService.class) {
							try {
								if (mSocket != null)
									mSocket.emit(e.getEvent(), e.getArgs());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				
				};
				
				// The pool is made again only after it has fully terminated, such as after
				// onDestroy's shutdown once queued tasks have drained.
				if (mPool == null || mPool.isTerminated())
					mPool = Executors.newFixedThreadPool(1, new SocketIOThreadFactory());
				
				mPool.execute(run);
			}
		}
		
		@Override
		public void registerChatManagerListener(IChatManagerServiceListener listener)
				throws RemoteException {
			if (listener != null)
				mChatCallbacks.register(listener);
		}
		
		@Override
		public void connect(final String url) throws RemoteException {
			// Each pass of the loop asks the old socket to disconnect, then sleeps 500 ms until
			// onDisconnect or onError sets mSocket to null. Only then is a new SocketIO created
			// with mSocketListener. Because the pool has one thread, later chat tasks wait behind
			// this loop.
			Runnable run = new Runnable() {

				@Override
				public void run() {
					try {
						while (mSocket != null) {
							if (mSocket != null) {
								mSocket.emit("disconnect");
								mSocket.disconnect();
							}
							Thread.sleep(500);
						}
						
						if (mSocket == null)
							mSocket = new SocketIO(url, mSocketListener);
					} catch (MalformedURLException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					} catch (InterruptedException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
						mSocket.disconnect();
					}
				}
			};
			
			if (mPool == null || mPool.isTerminated())
				mPool = Executors.newFixedThreadPool(1, new SocketIOThreadFactory());
			
			mPool.execute(run);
		}
		
		@Override
		public void close() throws RemoteException {
			// The close task only asks the socket to disconnect; mSocket is cleared later, when
			// the socket's onDisconnect callback runs.
			if (mSocket != null) {
				Runnable run = new Runnable() {

					@Override
					public void run() {
						if (mSocket != null) {
							mSocket.emit("disconnect");
							mSocket.disconnect();
						}
					}
				};
				
				if (mPool == null || mPool.isTerminated())
					mPool = Executors.newFixedThreadPool(1, new SocketIOThreadFactory());
				
				mPool.execute(run);
			}
		}
	};

	
	/**
	 * Fans loader results for broadRequestData out to every data callback. A RemoteException from
	 * one client is logged only in debug builds, and the loop goes on to the next.
	 */
	private final OnDataLoaderListener mDataLoaderListener = new OnDataLoaderListener() {
		
		@Override
		public void onErrorDataLoaderListener(String name, int errorCode, BeanHttpResponse beanResponse) {
			
			// beginBroadcast returns how many callbacks are in the snapshot; finishBroadcast must
			// follow before the next broadcast on this list can start.
			int index = mDataCallbacks.beginBroadcast();
			for (int i = 0; i < index; i ++) {
				try {
					mDataCallbacks.getBroadcastItem(i).onErrorDataReciveBroadListener(name, errorCode, beanResponse);
				} catch (RemoteException e) {
					if (LaiFengContant.DEBUG)
						e.printStackTrace();
				}
			}
			mDataCallbacks.finishBroadcast();
		}
		
		@Override
		public void onDataLoaderComplitionListener(String name, BeanHttpResponse beanResponse) {
			int index = mDataCallbacks.beginBroadcast();
			for (int i = 0; i < index; i ++) {
				try {
					mDataCallbacks.getBroadcastItem(i).onDataReciveBroadListener(name, beanResponse);
				} catch (RemoteException e) {
					if (LaiFengContant.DEBUG)
						e.printStackTrace(); 
				}
			}
			mDataCallbacks.finishBroadcast();
		}
	};

	/**
	 * Socket events, each forwarded to all chat listeners under mChatMutex.
	 */
	private IOCallback mSocketListener = new IOCallback() {

		/**
		 * On connect.
		 */
		@Override
		public void onConnect() {
			synchronized (mChatMutex) {
				int index = mChatCallbacks.beginBroadcast();
				for (int i = 0; i < index; i ++) {
					try {
						mChatCallbacks.getBroadcastItem(i).onConnect();
					} catch (RemoteException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					}
				}
				mChatCallbacks.finishBroadcast();
			}
		}
		
		/**
		 * On receive at a message.
		 */
		@Override
		public void on(String event, IOAcknowledge ack, final Object... args) {
			synchronized (mChatMutex) {
				// Only String and JSONObject arguments are passed on; other types are silently
				// dropped. For example, args ("a", {"k":1}, 5) become the list ["a", "{\"k\":1}"].
				List<String> msgs = new ArrayList<String>();
				for (int i = 0; i < args.length; i ++)
					if (args[i] instanceof String)
						msgs.add((String) args[i]);
					else if (args[i] instanceof JSONObject)
						msgs.add(((JSONObject) args[i]).toString());
				
				int index = mChatCallbacks.beginBroadcast();
				for (int i = 0; i < index; i ++) {
					try {
						mChatCallbacks.getBroadcastItem(i).onReceiveEvent(event, msgs);
					} catch (RemoteException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					}
				}
				mChatCallbacks.finishBroadcast();
			}
		}
		
		/**
		 * onMessage
		 */
		@Override
		public void onMessage(JSONObject json, IOAcknowledge ack) {
			synchronized (mChatMutex) {
				int index = mChatCallbacks.beginBroadcast();
				for (int i = 0; i < index; i ++) {
					try {
						mChatCallbacks.getBroadcastItem(i).onReceiveMessage(json.toString());
					} catch (RemoteException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					}
				}
				mChatCallbacks.finishBroadcast();
			}
		}
		
		/**
		 * onMessage
		 */
		@Override
		public void onMessage(String message, IOAcknowledge ack) {
			synchronized (mChatMutex) {
				int index = mChatCallbacks.beginBroadcast();
				for (int i = 0; i < index; i ++) {
					try {
						mChatCallbacks.getBroadcastItem(i).onReceiveMessage(message);
					} catch (RemoteException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					}
				}
				mChatCallbacks.finishBroadcast();
			}
		}
		
		/**
		 * On Error.
		 */
		@Override
		public void onError(SocketIOException socketIOException) {
			// mSocket is cleared before listeners are told, so the wait loop in connect ends and
			// later sendEvent calls skip emitting.
			mSocket = null;
			synchronized (mChatMutex) {
				int index = mChatCallbacks.beginBroadcast();
				for (int i = 0; i < index; i ++) {
					try {
						mChatCallbacks.getBroadcastItem(i).onError(socketIOException.getMessage());
					} catch (RemoteException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					}
				}
				mChatCallbacks.finishBroadcast();
			}
		}
		
		/**
		 * On Disconnect.
		 */
		@Override
		public void onDisconnect() {
			
			// A local copy lets the null check and the disconnect use the same reference even if
			// another thread changes mSocket in between.
			SocketIO socket = mSocket;
			if (socket != null)
				socket.disconnect();
			mSocket = null;
			
			synchronized (mChatMutex) {
				// Cleared again inside the lock, because connect may have set a new socket between
				// the first clear and acquiring the lock.
				mSocket = null;
				int index = mChatCallbacks.beginBroadcast();
				for (int i = 0; i < index; i ++) {
					try {
						mChatCallbacks.getBroadcastItem(i).onClose();
					} catch (RemoteException e) {
						if (LaiFengContant.DEBUG)
							e.printStackTrace();
					}
				}
				mChatCallbacks.finishBroadcast();
			}
		}		
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// The action must equal an interface's full class name; any other action gets null, and
		// the bind fails.
		if (IDataManagerService.class.getName().equals(intent.getAction())) {
			return mBinder;
		}
		
		if (IChatManagerService.class.getName().equals(intent.getAction()))
			return mChatBinder;
		
		if (IDownloadManagerService.class.getName().equals(intent.getAction()))
			return mDownloadBinder;
		
		return null;
	}
	
	@Override
	public void onCreate() {
		// The first pool is made here without SocketIOThreadFactory; only pools recreated later by
		// the chat methods use it.
		mPool = Executors.newFixedThreadPool(1);
	}
	
	@Override
	public void onDestroy() {
		mDataCallbacks.kill();
		mChatCallbacks.kill();
		mDownloadCallbacks.kill();
		// kill unregisters every listener and makes later register calls fail. shutdown lets
		// queued socket tasks finish but accepts no new ones.
		mPool.shutdown();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    return super.onStartCommand(intent,
	            START_STICKY, startId);
	}
	
	/**
	 * Fans AppDownload progress, status events and completion out to every download listener.
	 * Broadcasts here take no lock.
	 */
	private OnAppDownloadListener onAppDownloadListener = new OnAppDownloadListener() {
		
		@Override
		public void onProgress(int precent) {
			int index = mDownloadCallbacks.beginBroadcast();
			for (int i = 0; i < index; i ++) {
				try {
					mDownloadCallbacks.getBroadcastItem(i).onDownloadProgress(precent);
				} catch (RemoteException e) {
					if (LaiFengContant.DEBUG)
						e.printStackTrace();
				}
			}
			mDownloadCallbacks.finishBroadcast();
		}
		
		@Override
		public void onEvent(int optionCode,
				BeanDownloadInfo beanDownloadInfo) {
			int index = mDownloadCallbacks.beginBroadcast();
			for (int i = 0; i < index; i ++) {
				try {
					mDownloadCallbacks.getBroadcastItem(i).onDownloadStatusEvent(optionCode, beanDownloadInfo);
				} catch (RemoteException e) {
					if (LaiFengContant.DEBUG)
						e.printStackTrace();
				}
			}
			mDownloadCallbacks.finishBroadcast();
		}
		
		@Override
		public void onCompletion(BeanDownloadInfo beanDownloadInfo) {
			int index = mDownloadCallbacks.beginBroadcast();
			for (int i = 0; i < index; i ++) {
				try {
					mDownloadCallbacks.getBroadcastItem(i).onDownloadComplition(beanDownloadInfo);
				} catch (RemoteException e) {
					if (LaiFengContant.DEBUG)
						e.printStackTrace();
				}
			}
			mDownloadCallbacks.finishBroadcast();
		}
	};
	
	private final IDownloadManagerService.Stub mDownloadBinder = new IDownloadManagerService.Stub() {
		
		@Override
		public void unregisterListener(IDownloadManagerServiceListener l)
				throws RemoteException {
			if (null != l)
				mDownloadCallbacks.unregister(l);
		}
		
		@Override
		public void stopDownload(String downloadId) throws RemoteException {
			mAppDownload.stop();
		}
		
		@Override
		public void startDownload(String url, String downloadId)
				throws RemoteException {
			// Every start makes a new AppDownload and replaces the reference without stopping the
			// earlier one; downloadId is passed on to execute.
			mAppDownload = new AppDownload(onAppDownloadListener);
			mAppDownload.execute(url, downloadId);
		}
		
		@Override
		public void registerListener(IDownloadManagerServiceListener l)
				throws RemoteException {
			if (null != l)
				mDownloadCallbacks.register(l);
		}
		
		@Override
		public void pauseDownload(String downloadId) throws RemoteException {
			// pauseDownload and stopDownload ignore downloadId and act on whatever download the
			// latest startDownload created.
			mAppDownload.pause();
		}
	};
}
