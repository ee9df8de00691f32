/*
 * Sends install-start and install-end statistics for games installed from the game center.
 * sendAppInstallStart registers this singleton for PACKAGE_ADDED broadcasts once, sends a type 2
 * track and keeps the TrackMessage under its key for two minutes. sendAppInstallEnd sends a type 3
 * track only while that message is still held, then removes it. Received package-added broadcasts
 * are passed on to AppInstallActionUtils, and the pending messages live in mData, shared between
 * these calls and the timed removal.
 */
package com.youku.gamecenter.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.AppInstallActionUtils;
import com.youku.gamecenter.util.CommonUtils;

import java.util.HashMap;

public class InstallStatisticHelper extends BroadcastReceiver {
	    private static final String TAG = "Statistics";
	    /**
	     * 1000 * 60 * 2 = 120000 ms, the time a pending install message waits for its end event.
	     */
	    private static final int TWO_MINS = 1000 * 60 * 2;
	    private static InstallStatisticHelper sInstance;
	    private HashMap<String, TrackMessage> mData = new HashMap<String, TrackMessage>();
	    private boolean mIsRegistered;

	    private InstallStatisticHelper() {
	        Logger.d("instance", "InstallStatisticHelper()");
	    }

	    public static class TrackMessage {
	        public String id;
	        public String name;
	        public String key;
	        public String uid;
	        /**
	         * uid and ytidAndUsernameAndVip are appended raw to the URL, so they must already be
	         * query fragments beginning with "&", like GameTrack's getUidPara output.
	         */
	        public String ytidAndUsernameAndVip;
	    }

	    public static InstallStatisticHelper getInstance() {
	        // Creation happens under the class lock, so concurrent first calls share one instance.
	        synchronized (InstallStatisticHelper.class) {
	            if (sInstance == null) {
	                sInstance = new InstallStatisticHelper();
	            }
	            return sInstance;
	        }
	    }

	    private void registerPackageAddedReceiver1stTime(Context context) {
	        if (!mIsRegistered) {
	            // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter matches
	            // nothing unless the "package" scheme is added.
	            IntentFilter intent = new IntentFilter("android.intent.action.PACKAGE_ADDED");
	            intent.addDataScheme("package");
	            // Registers on the application context so the receiver is not tied to the lifetime
	            // of the calling Activity.
	            context.getApplicationContext().registerReceiver(this, intent);
	            mIsRegistered = true;
	        }
	    }

	    /**
	     * 安装前
	     */
	    public void sendAppInstallStart(Context context, String key, TrackMessage message) {
	        // The message is stored after the start track is sent, and the end track can only be
	        // sent while it is stored.
	        registerPackageAddedReceiver1stTime(context);
	        sendTrackStart(context, message);
	        notifyCancelLater(key, message);
	    }

	    /**
	     * 安装结束
	     *
	     * @return 是否由游戏中心触发的安装
	     */
	    public boolean sendAppInstallEnd(Context context, String key) {
	        // A miss means either the two-minute window has passed or this install was never
	        // started here; in both cases false is returned and nothing is sent.
	        TrackMessage message = mData.get(key);
	        boolean send = false;
	        if (message == null) {
	            Logger.d(TAG, key + " not need send statistic , message timeout or not installed by GameCenter!");
	        } else {
	            Logger.d(TAG, "sendAppInstallEnd " + key);
	            sendTrack(context, message, 3);
	            removeMessage(key);
	            send = true;
	        }
	        return send;
	    }

	    private void sendTrackStart(Context context, TrackMessage message) {
	        sendTrack(context, message, 2);
	    }

	    private void sendTrack(Context context, TrackMessage message, int type) {
	        context = context.getApplicationContext();
	        String saved = URLContainer.DOWNLOAD_STATISTICS;
	        // Type 2 marks the start and 3 the end. The base params are built without a uid, and
	        // the uid stored in the message is appended instead.
	        String url = GameTrack.setBaseParam(context,saved,false) + "&gameid=" + message.id + "&type=" + type;
	        if (!CommonUtils.isEmpty(message.uid)) {
	            url += message.uid;
	        }
	        if (!CommonUtils.isEmpty(message.ytidAndUsernameAndVip)) {
	            url += message.ytidAndUsernameAndVip;
	        }
	        new GameStatisticsTask(url, context).execute();
	        String strType = "start";
	        if (type != 2) {
	            strType = "end";
	        }
	        Logger.d(TAG, "install sended" + strType + "");
	    }

	    /**
	     * Drops the pending message for the key after two minutes.
	     */
	    private void notifyCancelLater(String key, TrackMessage message) {
	    	Runnable run = new MyRunnable(key);
	        // new Handler() binds to the calling thread's Looper, so this must run on a thread
	        // that has one, such as the main thread.
	        Handler handler = new Handler();
	        // The timer removes whatever message is held under the key when it fires.
	        handler.postDelayed(run, TWO_MINS);
	        addMessage(key, message);
	    }
	    
	    private class MyRunnable implements Runnable{
	    	
	    	private String mKey;
	    	
	    	public MyRunnable(String key) {
	    		mKey = key;
	    	}

	        @Override
	        public void run() {
	            cancelAppInstallEnd(mKey);
	        }
	    }

	    private void addMessage(String key, TrackMessage message) {
	        synchronized (this) {
	            // On a duplicate key the first message is kept and the new one is dropped.
	            if (mData.containsKey(key)) {
	                Logger.d(TAG, "addMessage , same message have not done!");
	            } else {
	                mData.put(key, message);
	            }
	        }
	    }

	    private void removeMessage(String key) {
	        synchronized (this) {
	            mData.remove(key);
	        }
	    }

	    private void cancelAppInstallEnd(String key) {
	        Logger.d(TAG, "cancel AppInstallEnd " + key);
	        removeMessage(key);
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // Broadcasts without an action or a data URI are ignored.
	        if (action == null || intent.getData() == null) {
	            return;
	        }
	        // For a package: URI, the scheme-specific part is the package name.
	        String packageName = intent.getData().getSchemeSpecificPart();
	        if (!TextUtils.isEmpty(packageName)) {
	            if (action.equals("android.intent.action.PACKAGE_ADDED")) {
	                Logger.d(TAG, packageName + " installed, call AppActionUtls.handleAppInstallDone");
	                AppInstallActionUtils.handleAppInstallDone(context, packageName);
	            }
	        }
	    }

	    public void unregisterPackageAddedReceiver(Context context) {
	        if (mIsRegistered) {
	            try {
	                // Unregistering failures are swallowed, and the flag is reset anyway so a
	                // later install start registers again.
	                context.getApplicationContext().unregisterReceiver(this);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            mIsRegistered = false;
	        }
	    }
	}
