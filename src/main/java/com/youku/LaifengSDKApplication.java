package com.youku;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.youku.api.EventDoApi;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.exception.ServiceException;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.loader.DataLoader;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.sdk.download.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start of the live-room module inside the app: it wraps the app's Application in the module's
 * LibAppApplication (which starts and binds CoreService), holds the enter-room API, the image
 * options and the package download, and asks the server whether the module's download offers are
 * switched on.
 */
public class LaifengSDKApplication {

	private static LaifengSDKApplication instance;
	private static boolean sSwitchOpen = false;
	private static boolean sSilentDownload = false;
	private static DownloadManager sDownloadManager;

	private final Application mApplication;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final EventDoApi mEnterRoomApi = new EventDoApi();
	private final DisplayImageOptions mRoundOption;
	private final DisplayImageOptions mRectOption;

	private LaifengSDKApplication(Application application) {
		mApplication = application;
		new LibAppApplication(application);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
		}
		mRoundOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000)).build();
		mRectOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		mEnterRoomApi.init(application);
		DataLoader.getLoader().insertTask(mSwitchListener, RestAPI.getInstance().SDK_SWITCH_ENTER_LIVE_ROOM, null, 16, null);
	}

	/** The module of the running application, started on first use. */
	public static synchronized LaifengSDKApplication init(Context context) {
		Application application = (Application) context.getApplicationContext();
		if (instance == null || instance.mApplication != application) {
			instance = new LaifengSDKApplication(application);
		}
		return instance;
	}

	public static LaifengSDKApplication getAppInstance() {
		return instance;
	}

	/** Runs task on the main thread once the module's data service is bound. */
	public void whenReady(final Runnable task) {
		try {
			LibAppApplication.getLibInstance().getRestAPIService();
			// queued after the other bindings of the start, so those are done as well
			mHandler.post(task);
		} catch (ServiceException e) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					whenReady(task);
				}
			}, 50);
		}
	}

	public EventDoApi getEnterRoomApi() {
		return mEnterRoomApi;
	}

	public DisplayImageOptions getRoundOption() {
		return mRoundOption;
	}

	public DisplayImageOptions getRectOption() {
		return mRectOption;
	}

	/** Whether the server has the module's download offers switched on. */
	public static boolean getSwitchOpenStatus() {
		return sSwitchOpen;
	}

	/** Whether the server wants the app package fetched in the background. */
	public static boolean isOpenSilentDownload() {
		return sSilentDownload;
	}

	public static synchronized DownloadManager getDownloadManager() {
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadManager();
		}
		return sDownloadManager;
	}

	private final IDataManagerServiceListener mSwitchListener = new IDataManagerServiceListener.Stub() {
		@Override
		public void onDataReciveDirectListener(String name, BeanHttpResponse response) throws RemoteException {
			try {
				JSONObject data = new JSONObject(response.getBody()).optJSONObject("response").optJSONObject("data");
				sSwitchOpen = data.optBoolean("open");
				sSilentDownload = data.optBoolean("silentDownload");
			} catch (JSONException | NullPointerException e) {
				sSwitchOpen = false;
			}
		}

		@Override
		public void onErrorReciveDirectListener(String name, int errorCode, BeanHttpResponse response) throws RemoteException {
			sSwitchOpen = false;
		}
	};
}
