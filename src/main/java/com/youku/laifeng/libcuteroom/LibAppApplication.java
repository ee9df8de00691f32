/*
 * Keeps library-wide state for a host app. The constructor, rather than onCreate, receives the
 * host Application, stores it and itself in static fields, binds to IDataManagerService, loads
 * ExpressionDict and rates the CPU. The ServiceConnection callback fills mRestAPIService once the
 * bind completes, and it clears that field and restarts the services on disconnect.
 * getRestAPIService and getUserInfo read that field, so they throw or return an empty user until
 * the callback has run. A static list tracks the activities registered through AddActivity and
 * RemoveActivity.
 */
package com.youku.laifeng.libcuteroom;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.corncop.LaiFengContant;
import com.corncop.MResource;
import com.corncop.virgo.VirgoCpuManager;
import com.youku.laifeng.libcuteroom.exception.ServiceException;
import com.youku.laifeng.libcuteroom.model.data.BeanUserInfo;
import com.youku.laifeng.libcuteroom.model.data.ExpressionDict;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LibAppApplication extends Application {
	private static final String TAG = "LibAppApplication";
	/**
	 * The host application, used for binding, starting services and loading resources. It is null
	 * until the constructor runs.
	 */
	private static Application mAppInstance = null;

	private static LibAppApplication mInstance = null;
	public static boolean isVersionUpgrade = false;
	private IDataManagerService mRestAPIService = null;

	private BeanUserInfo userInfo = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private int mCPULevel = 1;
	/**
	 * AddActivity skips an activity that is already in the list, so each activity appears at most
	 * once.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();

	public static void AddActivity(Activity activity) {
		if (!activitys.contains(activity)) {
			activitys.add(activity);
		}
	}

	public static void RemoveActivity(Activity activity) {
		if (activitys.contains(activity)) {
			activitys.remove(activity);
		}
	}

	public static Application getInstance() {
		return mAppInstance;
	}
	
	public static LibAppApplication getLibInstance() {
		return mInstance;
	}

	/**
	 * Binding is asynchronous, so mRestAPIService stays null until onServiceConnected is delivered
	 * on the main thread.
	 */
	public LibAppApplication(Application application) {
		mAppInstance = application;
		mInstance = this;
		Intent intent = new Intent(IDataManagerService.class.getName());
		mAppInstance.bindService(Utils.createExplicitFromImplicitIntent(mAppInstance, intent), mConnectionRestAPI,
				BIND_AUTO_CREATE);

		ExpressionDict.getInstance();
		initData();
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * Maps the maximum CPU frequency to a level from 0 to 4. For example, "1800000" gives 1 and
	 * "2600000" gives 3. A value that fails to parse as an int is swallowed, so mCPULevel keeps
	 * its initial 1.
	 */
	private void initData() {
		String maxCpuFreq = VirgoCpuManager.getMaxCpuFreq();
		try {
			int cur = Integer.valueOf(maxCpuFreq);
			if (cur <= 1500000){
				mCPULevel = 0;
			}else if (cur > 1500000 && cur <= 1900000) {
				mCPULevel = 1;
			} else if (cur > 1900000 && cur <= 2500000) {
				mCPULevel = 2;
			} else if (cur > 2500000 && cur <= 3500000) {
				mCPULevel = 3;
			} else {
				mCPULevel = 4;
			}

			if (LaiFengContant.DEBUG)
				Log.d(TAG, "maxCpuFreq:" + cur);
		} catch (Exception e) {
		}

	}

	public int getCpuLevel() {
		return mCPULevel;
	}

	/**
	 * Starts the remote core service and binds the data service again through the same connection.
	 * Failures are only logged.
	 */
	private void startService() {
		try {
			Intent intent = new Intent("com.youku.laifeng.service.REMOTE_CORE_SERVICE");
			mAppInstance.startService(Utils.createExplicitFromImplicitIntent(mAppInstance, intent));

			Intent restService = new Intent(IDataManagerService.class.getName());
			mAppInstance.bindService(Utils.createExplicitFromImplicitIntent(mAppInstance, restService), mConnectionRestAPI,
					BIND_AUTO_CREATE);
		} catch (Exception e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * Caches only a non-null result from the service. The fallback new BeanUserInfo() is not
	 * stored, so later calls query the service again.
	 */
	public BeanUserInfo getUserInfo() {
		if (userInfo == null) {
			IDataManagerService service = mRestAPIService;
			if (service == null) {
				return new BeanUserInfo();
			}
			try {
				userInfo = service.getUserInfo(null);
			} catch (RemoteException e) {
				if (LaiFengContant.DEBUG)
					e.printStackTrace();
				return new BeanUserInfo();
			}
		}
		return userInfo;
	}

	public void setUserInfo(BeanUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Bitmap getDefaultBitmap() {
		BitmapDrawable bmpDraw = (BitmapDrawable) mAppInstance.getResources().getDrawable(
				MResource.getIdByName(mAppInstance, "drawable", "ic_launcher"));
		Bitmap bmp = bmpDraw.getBitmap();
		return bmp;
	}

	/**
	 * Returns the current reference whenever it is non-null, whether isAlive reports true, reports
	 * false or throws. A RemoteException also triggers startService. The method throws only before
	 * a connection exists or after a disconnect.
	 */
	public IDataManagerService getRestAPIService() throws ServiceException {
		if (mRestAPIService != null) {
			try {
				if (mRestAPIService.isAlive()) {
					return mRestAPIService;
				}
			} catch (RemoteException e) {
				if (LaiFengContant.DEBUG)
					e.printStackTrace();
				startService();
			}
			return mRestAPIService;
		}

		throw new ServiceException("Data Service is null");
	}

	/**
	 * Unbinds the connection made in the constructor.
	 */
	public void release() {
		mAppInstance.unbindService(mConnectionRestAPI);
	}

	private ServiceConnection mConnectionRestAPI = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			if (LaiFengContant.DEBUG)
				Log.i(TAG, "onServiceConnected[]>>>>>>");
			mRestAPIService = IDataManagerService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the field first makes getRestAPIService throw until the restarted service
			// reconnects.
			mRestAPIService = null;
			startService();
		}
	};
}
