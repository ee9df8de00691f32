/*
 * Decides which installed app on the device should run the shared push service and schedules the
 * matching broadcasts. A process-wide singleton stores this app's version in a local database and
 * computes two hash fingerprints from the stored app ids and version codes. It compares them with
 * the apps the package manager reports for the "io.rong.command" service action. init sets the
 * context and a background handler thread, then schedules either a version-sync broadcast or, when
 * this app's push version is the highest stored and a network is connected, a connect broadcast.
 * syncVersion binds to each unknown or upgraded app's command service and waits on a latch while
 * each reports its version through the work handler. It then deletes stale records and recomputes
 * the fingerprints.
 */
package io.rong.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.IVersionHandler;
import io.rong.imlib.model.AppVersion;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class PushContext {

    /**
     * Created eagerly when the class loads; getInstance builds a new one only if this field has
     * been set to null.
     */
    static PushContext sInstance = new PushContext();
    AppVersion mVersion;//当前版本信息
    /**
     * Set by initValidateCode to the stored record with the largest push version code, with ties
     * broken by SDK version code and then app id, all descending; stays null while the database is
     * empty.
     */
    AppVersion mNewestVersion;//升级版本信息
    Context mContext;
    /**
     * Posts onto the "IPCHandler" thread started in init; ServiceConnectionListener runs its
     * remote version queries there.
     */
    Handler mWorkHandler;//work handler

    /**
     * Hash of all stored app ids joined in ascending APP_ID order; zero until initValidateCode
     * finds at least one record.
     */
    int mPackageValidateCode;//包名列表校验码
    /**
     * Hash of the stored app version codes joined in the same APP_ID order, so the n-th code
     * belongs to the n-th package in mPackageValidateCode.
     */
    int mVersionValidateCode;//版本列表校验码

    private PushContext() {
    }

    public static PushContext getInstance() {
        if (sInstance == null) {
            sInstance = new PushContext();
        }
        return sInstance;
    }

    /**
     * 计算合法性校验码
     */
    private void initValidateCode() {
        List<AppVersion> list = null;
        try {
            list = DBHelper.getInstance(mContext).order(new String[]{"APP_ID"}, "ASC");
        } catch (Exception ex) {
            // A failed query leaves list null, so both codes and mNewestVersion keep their
            // previous values.
            ex.printStackTrace();
        }
        if (list != null && list.size() != 0) {
            StringBuilder sbId = new StringBuilder();
            StringBuilder sbVer = new StringBuilder();
            Log.i("PushContext", "version size is:" + list.size() + "the first version name:" + list.get(0).getAppId().toString());
            for (AppVersion version : list) {
                Log.i("PushContext", "version======");
                RLog.d(this, "initValidateCode", "appId is:" + version.getAppId() + " app version code:" + version.getAppVersionCode());
                sbId.append(version.getAppId());
                sbVer.append(version.getAppVersionCode());
            }
            // Values are joined with no separator, for example ids "a.b" and "c.d" give
            // "a.bc.d".hashCode(); only the joined string matters, not where each id ends.
            mPackageValidateCode = sbId.toString().hashCode();
            RLog.d(this, "initValidateCode", "mPackageValidateCode is:" + mPackageValidateCode);
            mVersionValidateCode = sbVer.toString().hashCode();
            // A second query, sorted by push version first, picks the record that isNewestVersion
            // compares against.
            List<AppVersion> list1 = DBHelper.getInstance(mContext).order(new String[]{"PUSH_VERSION_CODE", "SDKVERSION_CODE", "APP_ID"}, "DESC");
            if (list1 != null && list1.size() != 0) {
                mNewestVersion = list1.get(0);
            }
        }
    }

    private void saveDeviceId(String deviceId) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("RongPush", Context.MODE_PRIVATE).edit();
        editor.putString("deviceId", deviceId);
        editor.apply();
    }

    /**
     * 取消 startNextHeartbeat(long) 启动的心跳定时任务。
     */
    public void cancelHeartbeat() {
        // Cancelling works because this intent has the same component, action and request code 0
        // as the one built in startNextHeartbeat, and those are what PendingIntent matching uses.
        Intent intent = new Intent(mContext, PushReceiver.class);

        RLog.i(this, "Heartbeat", "cancel");

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        intent.setAction("io.rong.push.HeartBeat");
        am.cancel(PendingIntent.getBroadcast(mContext, 0, intent, 0));
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取当前版本信息
     *
     * @return 版本信息
     */
    public AppVersion getCurrentVersion() {
        return mVersion;
    }

    /**
     * 获取更新版本信息
     *
     * @return 版本信息
     */
    public AppVersion getNewestVersion() {
        return mNewestVersion;
    }

    /**
     * 获取包名列表校验码
     *
     * @return 包名列表校验码
     */
    public int getPackageValidateCode() {
        return mPackageValidateCode;
    }

    /**
     * 获取正在运行 Push 的应用版本信息
     *
     * @return 版本信息
     */
    public AppVersion getRunningPushServiceVersion() {
        // Only the first PushService found in another package is considered, because of the break.
        // Returns null when none is running or when that package has no stored record; in the
        // second case the service's process is also killed.
        AppVersion version = null;

        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service entry rather than a capped list.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList != null) {
            for (ActivityManager.RunningServiceInfo service : serviceList) {
                // Services in this app's own package are skipped, so only another app's push
                // service counts here, unlike in isPushRunning.
                if (!service.service.getPackageName().equals(mContext.getPackageName())) {
                    if (service.service.getClassName().equals(PushService.class.getName())) {
                        RLog.i(this, "RUNNING_PUSH", service.service.getClassName() + ":" + service.service.getPackageName());
                        version = DBHelper.getInstance(mContext).query("APP_ID", service.service.getPackageName());

                        if (version == null) {
                            RLog.e(this, "RUNNING_PUSH", "Error case. Stop the running service !!!!");
                            android.os.Process.killProcess(service.pid);
                        }

                        break;
                    }
                }
            }
        }

        return version;
    }

    /**
     * 获取版本列表校验码
     *
     * @return 版本列表校验码
     */
    public int getVersionValidateCode() {
        return mVersionValidateCode;
    }

    /**
     * 初始化  PushContext 内容。
     *
     * @param context ApplicationContext
     */
    public void init(Context context) {

        // Everything below uses mContext, so init must be called before the other methods that
        // read it.
        mContext = context;

        HandlerThread thread = new HandlerThread("IPCHandler");
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());

        //获得当前版本详细信息
        Log.d("PushContext", "init");
        try {
            // AppVersion reads package information and can throw NameNotFoundException; mVersion
            // then stays null and isNewestVersion returns false, so no connect is scheduled.
            mVersion = new AppVersion(context);
            DBHelper.getInstance(mContext).insertOrReplace(mVersion);
        } catch (PackageManager.NameNotFoundException e) {
            RLog.w(this, "init", e);
        }

        // Runs after this app's record is written, so the fingerprints and mNewestVersion include
        // it.
        initValidateCode();//计算包名列表校验码与版本列表校验码

        // A mismatch with the installed packages takes priority; connecting is only considered
        // when the stored list is already in step with the system.
        if (validateNeedSyncVersion()) {
            sendSyncVersionCommand(mContext);//发送同步版本的广播 sync version.
        } else if (isNewestVersion()) {
            if (validateNetworkEnable()) {
                AppVersion version = getRunningPushServiceVersion();

                if (version == null) {
                    sendConnectCommand(mContext, null);
                } else {
                    // Connects only when this app's push version is strictly greater than the
                    // running one; equal versions leave the existing service alone.
                    if (getCurrentVersion().getPushVersionCode() > version.getPushVersionCode()) {
                        sendConnectCommand(mContext, null);
                    }
                }
            }
        }
    }

    /**
     * 返回当前应用版本是否为 Push Service 运行版本。
     *
     * @return 是否为 Push Service 运行版本。
     */
    public boolean isNewestVersion() {
        // Both versions must be known; with an equal push version code this app still counts as
        // newest.
        if (mVersion != null && mNewestVersion != null && mVersion.getPushVersionCode() >= mNewestVersion.getPushVersionCode()) {
            RLog.i(this, "isNewestVersion", "return true.");
            return true;
        } else {
            RLog.i(this, "isNewestVersion", "return false.");
            return false;
        }
    }

    /**
     * 返回 Package 是否没有安装。
     *
     * @param packageName Package name.
     * @return boolean Package 是否没有安装。
     */
    public boolean isPackageUninstalled(String packageName) {
        // Stays true unless a linear scan over every installed package finds an exact name match.
        boolean flag = true;
        PackageManager pm = mContext.getPackageManager();

        List<PackageInfo> pkgList = pm.getInstalledPackages(0);

        for (PackageInfo packageinfo : pkgList) {
            if (packageinfo.packageName.equals(packageName)) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * 返回当前服务是否在运行。
     *
     * @return 服务是否在运行。
     */
    public boolean isPushRunning() {
        ActivityManager service = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = service.getRunningServices(Integer.MAX_VALUE);

        if (serviceList != null) {

            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                // Matches a PushService in any package, including this app's own.
                if (serviceInfo.service.getClassName().equals(PushService.class.getName())) {
                    RLog.i(this, "isPushRunning", "return true.");
                    return true;
                }
            }
        } else {
            RLog.i(this, "isPushRunning", "null.return false .");
            return false;
        }

        RLog.i(this, "isPushRunning", "return false.");
        return false;
    }

    public boolean isRongApplication(String appId) {
        // Returns true only when the given id equals a stored record's app id; returns false when
        // no context has been set.
        if (mContext != null) {
            List<AppVersion> lists = DBHelper.getInstance(mContext).queryAll();
            for (AppVersion appVersion : lists) {
                if (appVersion.getAppId().equals(appId))
                    return true;
            }
        }
        return false;
    }


    /**
     * 发送连接广播。
     *
     * @param context 指定上下文。
     */
    public void sendConnectCommand(Context context, String server) {
        // The intent uses mContext, while the PendingIntent and alarm use the context argument.
        Intent intent = new Intent(mContext, PushReceiver.class);
        intent.setAction("io.rong.push.Connect");

        String packageName = null;

        // The broadcast is restricted to this app's package only when server is non-empty; server
        // is not used in any other way.
        if (!TextUtils.isEmpty(server)) {
            packageName = mContext.getPackageName();
        }

        intent.setPackage(packageName);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first means repeated calls leave one pending
        // connect alarm rather than several.
        am.cancel(pending);
        Random random = new Random();
        // nextInt(50) gives 0 to 49, so the delay is 0 to 4900 ms in 100 ms steps; for example 37
        // gives 3700 ms after now.
        int delay = random.nextInt(50) * 100;
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pending);
        RLog.i(this, "sendConnectCommand", delay + "");
    }

    /**
     * 发送同步版本的广播。
     *
     * @param context 指定上下文。
     */
    public void sendSyncVersionCommand(Context context) {
        Intent intent = new Intent(mContext, PushReceiver.class);
        intent.setAction("io.rong.push.check_version");

        String packageName = mContext.getPackageName();

        // Unlike a connect command, a sync command is always restricted to this app's own package.
        intent.setPackage(packageName);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
        Random random = new Random();
        int delay = random.nextInt(50) * 100;
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pending);
        RLog.i(this, "sendSyncVersionCommand", delay + "");
    }

    /**
     * 设置 ApplicationContext
     *
     * @param context ApplicationContext
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * @param nextTime 下次心跳时间
     */
    public void startNextHeartbeat(long nextTime) {
        // nextTime is a delay in milliseconds added to elapsedRealtime, not an absolute time.
        Intent intent = new Intent(mContext, PushReceiver.class);

        RLog.i(this, "PushContext", "startNextHeartbeat");
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        intent.setAction("io.rong.push.HeartBeat");

        PendingIntent pending = PendingIntent.getBroadcast(mContext, 0, intent, 0);

        am.cancel(pending);//先取消现有的定时任务
        try {
            // The exact, idle-allowed alarm is looked up by reflection because older API levels
            // lack it. Any failure in the lookup or the invoke falls back to a plain set alarm at
            // the same time.
            Method nextAlarm = AlarmManager.class.getMethod("setExactAndAllowWhileIdle", int.class, long.class, PendingIntent.class);
            nextAlarm.invoke(am, AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + nextTime, pending);
        } catch (Exception e) {
            am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + nextTime, pending);
        }
    }

    /**
     * 版本同步
     */
    public void syncVersion() {
        // The method blocks on a latch until service connections report back. ServiceConnection
        // callbacks arrive on the main thread, so running this there would block those callbacks.
        if (Thread.currentThread().equals(mContext.getMainLooper().getThread())) {
            throw new RuntimeException("CheckEnv Cannot Run at mainThread");
        } else {
            List<AppVersion> list = DBHelper.getInstance(mContext).queryAll();
            // Seeds an empty database with this app's version; the local list stays empty, so
            // nothing is marked stale in this pass.
            if (list.size() == 0 && mVersion != null) {
                DBHelper.getInstance(mContext).insertOrReplace(mVersion);
            }
            // Records keyed by app id; each package still advertising the action is removed below,
            // and the entries left over are deleted as stale.
            Map<String, AppVersion> pkgList = new HashMap<>();
            for (AppVersion appVersion : list) {
                pkgList.put(appVersion.getAppId(), appVersion);
            }

            List<ApplicationInfo> needSync = new ArrayList<>();
            PackageManager mPackageManager = mContext.getPackageManager();
            List<ResolveInfo> candidate = mPackageManager.queryIntentServices(new Intent("io.rong.command"), PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo info : candidate) {
                try {
                    ApplicationInfo resolvePackage = mPackageManager.getApplicationInfo(info.serviceInfo.packageName, PackageManager.GET_META_DATA);
                    PackageInfo  resolveVersion=mPackageManager.getPackageInfo(info.serviceInfo.packageName,0);
                    // For example, stored code 5 with installed code 6 is queued for sync; stored
                    // 6 with installed 6 is only removed from the map.
                    if (pkgList.containsKey(resolvePackage.packageName)) {
                        if (pkgList.get(resolvePackage.packageName).getAppVersionCode() < resolveVersion.versionCode) {
                            needSync.add(resolvePackage);
                        }
                        pkgList.remove(resolvePackage.packageName);//通过了
                    } else {
                        needSync.add(resolvePackage);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be looked up is skipped; if it had a record, that
                    // record stays in pkgList and is deleted below.
                    e.printStackTrace();
                }
                RLog.d(this, "Push_Sync", info.serviceInfo.packageName);
            }
            Log.i("PushContext", "size is:" + needSync.size());
            if (needSync.size() > 0) {
                // One count per package. Every bind failure path counts down at once, and
                // successful binds count down in their listener.
                final CountDownLatch count = new CountDownLatch(needSync.size());
                for (ApplicationInfo info : needSync) {
                    RLog.d(this, "SYNC-BIND", info.packageName);
                    Intent intent1 = new Intent("io.rong.command");
                    intent1.setPackage(info.packageName);

                    try {
                        if (!mContext.bindService(intent1, new ServiceConnectionListener(info.packageName, count), Context.BIND_AUTO_CREATE)) {
                            count.countDown();
                        }
                    } catch (SecurityException e) {
                        count.countDown();
                        e.printStackTrace();
                    } catch (ReceiverCallNotAllowedException e) {
                        count.countDown();

					}
                }

                try {
                    if (count.getCount() > 0) {
                        // Waits with no timeout until every package has counted down or the thread
                        // is interrupted.
                        count.await();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i("PushContext", "size is:" + pkgList.size());
            if (pkgList.size() > 0) {
                Collection<AppVersion> list1 = pkgList.values();
                for (AppVersion appVersion : list1) {
                    DBHelper.getInstance(mContext).delete(appVersion);
                }
            }
            // Recomputes the codes from the updated database so the next validateNeedSyncVersion
            // compares against the synced state.
            initValidateCode();
        }
    }

    /**
     * 是否需要重新同步版本
     *
     * @return 是否需要重新同步版本
     */
    public boolean validateNeedSyncVersion() {
        // Defaults to true and becomes false only when both the package hash and the version hash
        // match the stored codes.
        boolean ret = true;
        PackageManager mPackageManager = mContext.getPackageManager();
        List<ResolveInfo> candidate = mPackageManager.queryIntentServices(new Intent("io.rong.command"), PackageManager.GET_RESOLVED_FILTER);

        //升序
        Collections.sort(candidate, new Comparator<ResolveInfo>() {
            private final Collator mCollator = Collator.getInstance();

            @Override
            public int compare(ResolveInfo resolveInfo, ResolveInfo resolveInfo1) {
                return mCollator.compare(resolveInfo.serviceInfo.packageName, resolveInfo1.serviceInfo.packageName);
            }
        });
        StringBuilder sb1 = new StringBuilder();
        //包名列表
        for (ResolveInfo info : candidate) {
            sb1.append(info.serviceInfo.packageName);
        }


        Log.d("validateNeedSyncVersion", "getPackageValidateCode is:" + getPackageValidateCode() + "current package code in system:" + sb1.toString().hashCode());
        if (getPackageValidateCode() == sb1.toString().hashCode()) {//去对比第二层校验码

            StringBuilder sb2 = new StringBuilder();
            // Version codes are appended in the same sorted order; a package whose lookup fails
            // adds nothing, which changes the hash.
            for (ResolveInfo info : candidate) {
                try {
                    mPackageManager.getApplicationInfo(info.serviceInfo.packageName, PackageManager.GET_META_DATA);
                    PackageInfo resolveVersion=mPackageManager.getPackageInfo(info.serviceInfo.packageName,0);
                    sb2.append(resolveVersion.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            Log.d("validateNeedSyncVersion", "getVersionValidateCode is:" + getVersionValidateCode() + "current version code in system:" + sb2.toString().hashCode());
            if (getVersionValidateCode() == sb2.toString().hashCode()) {//版本校验码
                ret = false;
            }
        }


        return ret;
    }

    /**
     * 网络是否可用
     *
     * @return 网络是否可用
     */
    public boolean validateNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // All three checks must pass: an active network exists, it reports connected, and its
            // state is CONNECTED.
            return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            return false;
        }
    }

    public enum Status {
        CONNECTED,
        DISCONNECTED,
        SYNC_VERSION
    }

    /**
     * 保存信息到本地 数据库
     */
    class ServiceConnectionListener implements ServiceConnection {
        CountDownLatch count;
        String packageName;
        IVersionHandler mHandler;
        boolean mIsBind;

        public ServiceConnectionListener(String packageName, CountDownLatch count) {
            this.packageName = packageName;
            this.count = count;
        }

        public IVersionHandler getHandler() {
            return mHandler;
        }

        public boolean isBind() {
            return mIsBind;
        }

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            RLog.i(this, "onServiceConnected", componentName.toString());
            mHandler = IVersionHandler.Stub.asInterface(iBinder);
            mIsBind = true;

            // The remote getVersion call runs on the work handler thread instead of the callback
            // thread. Every path through it counts down the latch so syncVersion can stop waiting.
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppVersion version = mHandler.getVersion();//RemoteException
                        if (version != null) {
                            DBHelper.getInstance(mContext).insertOrReplace(version);
                        }
                        // Unbinding with this same listener ends the connection once the version
                        // has been stored; it is skipped when the remote call throws.
                        mContext.unbindService(ServiceConnectionListener.this);//不判断
                        count.countDown();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        count.countDown();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        count.countDown();
                    }
                }
            });
        }

        public void onServiceDisconnected(ComponentName componentName) {
            RLog.i(this, "onServiceDisconnected", componentName.toString());
            // Clears the handler and bound flag only; the latch is counted down by the posted
            // task, not here.
            mHandler = null;
            mIsBind = false;
        }
    }
}
