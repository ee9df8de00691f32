/*
 * Decides what to do with an ad-triggered app download and keeps a queue of download requests fed.
 * download() splits the URL at '#' and reads the pkg and dlappv values from the fragment. It then
 * opens an installed app, hands an already saved archive to the installer, or builds a
 * DownloadRequest2 and places it in a RequestQueue. Most follow-up work is posted as numbered
 * messages to messageHandler. A fixed thread pool is shared by every request, and a separate
 * thread runs DbQueryTask, which refills the requests list from saved rows. initialize() must run
 * before requests are built, because it creates the executor they receive, and release() tears
 * down the pool, that thread and the broadcast receiver.
 */
package com.jalvatia.engine;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.webkit.WebView;

import com.jalvatia.util.AppUtil;
import com.jalvatia.util.PBLog;
import com.jalvatia.util.UrlUtil;
import com.jalvatia.v4.net.ConnectivityListener;
import com.jalvatia.v4.net.ConnectivityMonitor;
import com.jalvatia.v4.db.DownloadDao;
import com.jalvatia.v4.db.InstallRecordDao;
import com.jalvatia.v4.db.PredownloadDao;
import com.jalvatia.v4.net.ReportSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that also listens for connectivity changes, so network state is known
 * when downloads are queued.
 */
public class DownloadManager2 implements ConnectivityListener {
    private static final String TAG = "CoCoAdSDK-DownloadManager";

    /**
     * Created once by getInstance; the context and handler of later calls are ignored.
     */
    private static DownloadManager2 instance = null;

    /**
     * Passed with a RequestComparator to the RequestQueue constructor; the code handles enqueue
     * returning false as the queue refusing a request.
     */
    private static int queueLimit = 5;
    /**
     * Delay before handleError reposts message 6: 5 * 1000 = 5000 ms.
     */
    private static int retryDelayMs = 5 * 1000;
    /**
     * Thread count of the executor created in initialize and handed to every DownloadRequest2.
     */
    private static int threadPoolSize = 4;
    private static int pendingLimit = 10;

    /**
     * Static and filled only once, from a WebView's default settings, the first time an instance
     * is constructed.
     */
    public static String userAgent;

    Context context;
    NotificationManager notificationManager;
    com.jalvatia.v4.notification.Notification2 notificationBuilder;
    PackageManager packageManager;

    /**
     * Null means no download is running; download() branches on this, and handleError cancels and
     * clears it.
     */
    DownloadRequest2 currentRequest;

    /**
     * Requests rebuilt from database rows; filled while holding this list's own lock.
     */
    ArrayList<DownloadRequest2> requests = new ArrayList<DownloadRequest2>();
    RequestQueue requestQueue;
    DownloadListener listener;

    /**
     * Both values are written only by onConnectivityChanged.
     */
    boolean networkAvailable;
    int networkType;

    /**
     * Guards against double setup in initialize and double teardown in release; setListener also
     * checks it.
     */
    private boolean initialized;

    Handler callbackHandler;
    private ExecutorService executor;
    ConnectivityMonitor connectivityMonitor;
    Thread dbThread;

    /**
     * Field initializers for receiver, messageHandler and dbQueryTask run before this body, so
     * they already exist when this instance registers with the connectivity monitor.
     */
    private DownloadManager2(Context context, Handler handler) {
        PBLog.d(TAG, "Construct DownloadManager");
        this.context = context;
        AppUtil.setContext(context);
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        packageManager = this.context.getPackageManager();
        requestQueue = new RequestQueue(queueLimit, new RequestComparator());
        requestQueue.clear();
        requests.clear();
        this.callbackHandler = handler;
        connectivityMonitor = ConnectivityMonitor.getInstance(this.context);
        connectivityMonitor.addListener(this);
        if (userAgent == null) {
            WebView wv = new WebView(this.context);
            userAgent = wv.getSettings().getUserAgentString();
        }
    }

    /**
     * Locks on the class so concurrent first calls cannot build two instances.
     */
    public static DownloadManager2 getInstance(Context context, Handler handler) {
        synchronized (DownloadManager2.class) {
            if (instance == null) {
                instance = new DownloadManager2(context, handler);
            }
        }
        return instance;
    }

    /**
     * Order matters: the executor must exist before queryPendingRequestsFromDb or download build
     * requests, and the receiver is registered before the database thread starts posting work.
     */
    public void initialize() {
        PBLog.d(TAG, "initialize");
        if (initialized) {
            return;
        }
        executor = Executors.newFixedThreadPool(threadPoolSize);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadActions.ACTION_DOWNLOAD_STATE);
        filter.addAction(DownloadActions.ACTION_INSTALL_STATE);
        context.registerReceiver(receiver, filter);

        // After a process restart every saved row is set back to WAITING; the null selection
        // matches all rows.
        if (AppUtil.isProcessRestarted()) {
            DownloadDao dao = new DownloadDao();
            ContentValues cv = new ContentValues();
            cv.put("download_status", Integer.valueOf(DownloadStatus.WAITING));
            dao.update(cv, null, null);
        }

        startDbThread();
        deleteExpiredPredownloads();
        initialized = true;
    }

    /**
     * A listener set before initialize() is silently dropped, so initialize must come first.
     */
    public void setListener(DownloadListener listener) {
        if (!initialized) {
            return;
        }
        this.listener = listener;
    }

    public void download(String downloadUrl, String adInfo, boolean quietly) {
        if (!initialized) {
            initialize();
        }
        String fragment = null;
        String url = null;
        if (downloadUrl.indexOf("#") == -1) {
            url = downloadUrl;
        } else {
            url = downloadUrl.substring(0, downloadUrl.indexOf("#"));
            Uri uri = Uri.parse(downloadUrl);
            fragment = uri.getFragment();
        }

        if (!quietly) {
            PBLog.d(TAG, "downloaUrl:" + downloadUrl + ", adInfo:" + adInfo
                    + ", fragment:"
                    + (fragment == null ? "null" : fragment) + ", url:"
                    + (url == null ? "null" : url));
        }

        if (url != null && fragment != null) {
            Map<String, String> params = UrlUtil.parseParams(fragment);
            String packageName = params.get("pkg");
            String appVerCodeStr = params.get("dlappv");

            PBLog.d(TAG, "packageName:" + packageName + ", appVerCode:"
                    + appVerCodeStr);

            // A missing or non-numeric dlappv leaves MIN_VALUE, because parseInt throws
            // NumberFormatException for both null and bad text. Any installed or downloaded
            // version then counts as current.
            int appVersionCode = Integer.MIN_VALUE;
            try {
                appVersionCode = Integer.parseInt(appVerCodeStr);
            } catch (NumberFormatException e) {
            }

            // Checks run in order: an installed app of sufficient version, then a saved archive,
            // then a new download.
            if (tryOpenInstalledApp(packageName, appVersionCode, quietly)) {
                reportStatus(downloadUrl, adInfo, 2202);
                return;
            } else if (isDownloadedAppUpToDate(packageName, downloadUrl, appVersionCode)) {
                PBLog.d(TAG, "App downloaded, try to install it");
                reportStatus(downloadUrl, adInfo, 2203);
                // The install record is written even in quiet mode; only the installer launch is
                // skipped.
                new InstallRecordDao().record(packageName, adInfo);

                if (!quietly) {
                    String name = Uri.parse(downloadUrl).getLastPathSegment();
                    String filename = Uri.decode(name);
                    // The save path comes from the decoded last path segment, the same way
                    // isDownloadedAppUpToDate and updateAdInfo derive it, so all three must stay
                    // in step.
                    String savePath = AppUtil.getDownloadDir() + File.separator + filename;
                    installApk(savePath);
                }
                return;
            } else {
                // Quiet downloads get LOW priority and user downloads HIGH. The request is built
                // from the URL without its fragment.
                DownloadRequest2 request = new DownloadRequest2(this.context,
                        Uri.parse(url), messageHandler, executor, quietly ? Priority.LOW
                        : Priority.HIGH, adInfo, packageName, appVerCodeStr, 0,
                        connectivityMonitor.getSource(), quietly);

                // With no network the request is still queued; only message 21 is sent.
                if (!networkAvailable) {
                    messageHandler.sendEmptyMessage(21);
                }

                // Nothing is running, so the request is queued and message 6 is sent with the
                // user-click trigger ordinal in arg1. A refused enqueue is reported as 2207.
                if (currentRequest == null) {
                    if (requestQueue.enqueue(request)) {
                        messageHandler.obtainMessage(6,
                                TriggerType.TYPE_USERCLICK.ordinal(), 0).sendToTarget();
                    } else {
                        reportStatus(downloadUrl, adInfo, 2207);
                    }
                    return;
                } else if (currentRequest.getKey().equals(request.getKey())) {
                    // The same download is already running
                    PBLog.d(TAG, "Found dup request");
                    // Equal keys mean this download is already running, so only the stored adInfo
                    // is refreshed. A non-quiet call also turns on notification, and it raises
                    // priority only if notificationBuilder exists.
                    updateAdInfo(downloadUrl, adInfo);
                    if (!quietly) {
                        messageHandler.sendEmptyMessage(22);
                        currentRequest.setNotify(true);
                        if (notificationBuilder != null) {
                            notificationManager.notify(currentRequest.getNotificationId(),
                                    notificationBuilder.build());
                            currentRequest.setPriority(Priority.HIGH);
                        }
                        reportStatus(downloadUrl, adInfo, 2204);
                    }
                    return;
                } else {
                    // Another download is running. After queuing, preemptCurrentRequest sends
                    // message 7 when the running request is LOW. Otherwise the new request waits
                    // with notification turned on.
                    if (requestQueue.enqueue(request)) {
                        Intent i = new Intent("com.jalvatia.action.start_download");
                        i.putExtra("packagename", packageName);
                        this.context.sendBroadcast(i);
                        if (preemptCurrentRequest(downloadUrl, adInfo, quietly)) {
                            return;
                        } else {
                            request.setNotify(true);
                            return;
                        }
                    } else {
                        // The queue refused the request. RequestQueue.preempt may return a
                        // request, which is raised to HIGH and offered again. When it returns
                        // null, the attempt ends with report 2208.
                        DownloadRequest2 req = requestQueue.preempt(request);
                        if (req != null) {
                            req.setPriority(Priority.HIGH);
                            if (requestQueue.enqueue(req)) {
                                preemptCurrentRequest(downloadUrl, adInfo, quietly);
                            }
                            return;
                        }

                        if (!quietly) {
                            Intent i = new Intent("com.jalvatia.action.start_download");
                            i.putExtra("packagename", packageName);
                            this.context.sendBroadcast(i);
                            messageHandler.sendEmptyMessage(23);
                        }
                        reportStatus(downloadUrl, adInfo, 2208);
                        return;
                    }
                }
            }
        } else {
            PBLog.e(TAG, "Invalid parameters");
            reportStatus(downloadUrl, adInfo, 2201);
            return;
        }
    }

    /**
     * Locks on this instance and sends message 102 holding the package names of queued requests
     * under "package_list". An empty queue sends nothing, and a RemoteException is only logged.
     */
    public void reportPendingPackages(Messenger messenger) {
        synchronized (this) {
            if (requestQueue == null || requestQueue.size() == 0) {
                return;
            }
            ArrayList<String> packageLst = new ArrayList<String>();
            for (DownloadRequest2 request : requestQueue) {
                packageLst.add(request.getPackageName());
            }

            Message msg = Message.obtain(null, 102);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("package_list", packageLst);
            msg.setData(bundle);

            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                PBLog.e(TAG, "Remote app died, we can do nothing.");
            }
        }
    }


    /**
     * Updates the adInfo of the row whose file_name matches the decoded last segment of the URL.
     */
    private void updateAdInfo(String downloadUrl, String adInfo) {
        Uri uri = Uri.parse(downloadUrl);
        String pathSegment = uri.getLastPathSegment();
        String filename = Uri.decode(pathSegment);

        DownloadDao dao = new DownloadDao();
        ContentValues contentValues = new ContentValues();
        contentValues.put("adInfo", adInfo);
        // The selection is built by string concatenation, so single quotes are doubled: it's.apk
        // becomes file_name='it''s.apk'.
        String escapedName = filename == null ? null : filename.replace("'", "''");
        dao.update(contentValues, "file_name='" + escapedName + "'", null);
    }

    /**
     * Returns true only when the app is installed at versionCode or newer and the call is not
     * quiet. Quiet calls therefore always fall through to the archive check. A missing package
     * gives false.
     */
    private boolean tryOpenInstalledApp(String packageName, int versionCode, boolean quietly) {
        boolean opened = false;
        try {
            PBLog.d(TAG, "Before query packageName:" + packageName);
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
            PBLog.d(TAG, "installedAppPkgInfo:" + (pkgInfo == null ? "" : pkgInfo));
            if (pkgInfo != null && pkgInfo.versionCode >= versionCode) {
                if (!quietly) {
                    AppUtil.openApp(context, pkgInfo.packageName);
                    opened = true;
                }
            }
        } catch (NameNotFoundException e) {
            PBLog.d(TAG, "Package:" + packageName + " not found.");
        }
        return opened;
    }

    /**
     * Needs currentRequest to be non-null. A LOW running request gets message 7 and the method
     * returns true. A HIGH one is left running, 2208 is reported, and false is returned.
     */
    private boolean preemptCurrentRequest(String downloadUrl, String adInfo, boolean quietly) {
        PBLog.d(TAG, "CurrentRequest PRI:" + currentRequest.getPriority());
        if (currentRequest.getPriority() == Priority.LOW) {
            messageHandler.sendEmptyMessage(7);
            return true;
        } else {
            if (!quietly) {
                messageHandler.sendEmptyMessage(11);
            }
            reportStatus(downloadUrl, adInfo, 2208);
            return false;
        }
    }

    /**
     * Requires an install record for the package and an existing file inside the download
     * directory before the archive is read. Example: with dlappv 12, an archive versionCode of 12
     * gives true and 11 gives false.
     */
    private boolean isDownloadedAppUpToDate(String packageName, String downloadUrl,
                                            int appVersionCode) {
        Uri uri = Uri.parse(downloadUrl);
        String pathSegment = uri.getLastPathSegment();
        String filename = Uri.decode(pathSegment);
        String savePath = AppUtil.getDownloadDir() + File.separator + filename;
        PackageInfo pkgInfo = null;
        InstallRecordDao dao = new InstallRecordDao();
        if (dao.findByPackage(packageName) != null) {
            File saveFile = new File(savePath);
            if (isInDownloadDir(saveFile) && saveFile.exists()) {
                pkgInfo = packageManager.getPackageArchiveInfo(savePath,
                        0);
            }
        }

        PBLog.d(TAG, "downloadedAppPkgInfo:" + (pkgInfo == null ? "" : pkgInfo));

        return (pkgInfo != null && pkgInfo.versionCode >= appVersionCode);
    }

    /**
     * Canonical paths resolve "." and ".." segments, so a decoded name such as "../x.apk" resolves
     * outside the directory and is rejected. Appending the separator stops "/d/dl2/x" from
     * matching the base "/d/dl". An IOException gives false.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(AppUtil.getDownloadDir()).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every handled code except 2109 calls requestQueue.remove(). After the switch, currentRequest
     * is always cancelled and cleared, so it must be non-null on entry. Message 6 is reposted
     * after retryDelayMs so the next request can start.
     */
    void handleError(int errorCode) {
        PBLog.d(TAG, "errorCode:" + errorCode);
        switch (errorCode) {
            case 2102:
                requestQueue.remove();
                messageHandler.sendEmptyMessage(25);
                break;
            case 2107:
                requestQueue.remove();
                messageHandler.sendEmptyMessage(26);
                break;
            // 2109 only sends the request's report URL and leaves the queue as it is.
            case 2109:
                new ReportSender().send(currentRequest.getReportUrl());
                break;
            case 2110:
                requestQueue.remove();
                if (currentRequest != null) {
                    if (currentRequest.getPriority() == Priority.HIGH) {
                        messageHandler.sendEmptyMessage(24);
                    }
                }
                break;
            case 2205:
                requestQueue.remove();
                break;
            default:
                break;
        }
        currentRequest.cancel();
        currentRequest = null;
        dumpQueue();
        messageHandler.sendEmptyMessageDelayed(6, retryDelayMs);
    }

    /**
     * Registered for the download-state and install-state actions in initialize and unregistered
     * in release.
     */
    private final BroadcastReceiver receiver = new ActionReceiver(this);

    /**
     * The report URL is not sent here; it is posted as the obj of message 9, and messageHandler
     * does the sending.
     */
    public void reportStatus(String downloadUrl, String adInfo, int code) {
        String reportUrl = ReportBuilder.build(downloadUrl, adInfo,
                ReportKeys.SOURCE, code);
        PBLog.d(TAG, "reportData:" + reportUrl);
        messageHandler.obtainMessage(9, reportUrl).sendToTarget();
    }

    /**
     * Builds the report from currentRequest, which must be non-null when this is called.
     */
    private void reportData(int status, int code) {
        String reportUrl = ReportBuilder.build(currentRequest, status, code);
        PBLog.d(TAG, "reportData:" + reportUrl);
        messageHandler.obtainMessage(9, reportUrl).sendToTarget();
    }

    /**
     * shutdown() stops new tasks but lets tasks already submitted finish. The singleton stays
     * alive, so initialize can run again later.
     */
    public void release() {
        PBLog.d(TAG, "unInitialize");
        if (!initialized) {
            return;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (dbThread != null) {
            dbThread.interrupt();
            dbThread = null;
        }
        context.unregisterReceiver(receiver);
        initialized = false;
    }

    /**
     * Starts a new thread for each call; nothing limits how many run at once.
     */
    public void downloadInBackground(String downloadUrl, String adInfo) {
        new Thread(new DownloadInBackgroundTask(this, downloadUrl, adInfo)).start();
    }

    /**
     * Returns null when the file is not a readable package archive.
     */
    final String getArchivePackageName(String path) {
        PackageInfo info = packageManager.getPackageArchiveInfo(path,
                0);
        return info == null ? null : info.packageName;
    }

    final PackageInfo getPackageInfo(String packageName) {
        try {
            PBLog.d(TAG, "Before query packageName:" + packageName);
            return packageManager.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            PBLog.d(TAG, "Package:" + packageName + " not found.");
        }
        return null;
    }

    /**
     * Reads the decimal millisecond text written by writeTimestamp and compares year, month and
     * day in the default time zone. An empty, missing or unparsable file gives false.
     */
    final boolean isFileCreatedToday(String filePath) {
        boolean result = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            int available = fis.available();
            if (available != 0) {
                byte[] buf = new byte[available];
                fis.read(buf);
                String dateString = new String(buf);
                long date = Long.parseLong(dateString);
                Date oldDate = new Date(Long.valueOf(date));
                Date today = new Date(System.currentTimeMillis());
                if (oldDate.getYear() == today.getYear() && oldDate.getMonth() == today.getMonth()
                        && oldDate.getDate() == today.getDate()) {
                    result = true;
                }
            }
        } catch (FileNotFoundException e) {
            PBLog.d(TAG, "file not found.");
        } catch (Exception e) {
            e.printStackTrace();
            PBLog.d(TAG, "read file exception.");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Receives every numbered message in this class, including the report (9), restore (5) and
     * start-next (6) messages.
     */
    private Handler messageHandler = new MessageHandler(this);

    /**
     * Opens the system installer for the file. FLAG_ACTIVITY_NEW_TASK is needed because the
     * context may not be an activity.
     */
    void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Rows marked DOWNLOADING come back as HIGH and all others as LOW; an adInfo containing
     * "&pred=1" marks the request silent. Message 5 is posted whether or not rows were found.
     */
    final void queryPendingRequestsFromDb() {
        PBLog.d(TAG, "queryPendingRequestFromDB.");
        List<DownloadData> dataset = new DownloadDao().queryAll();
        if (dataset == null) {
            PBLog.d(TAG, "DownloadManager getDownload data :null");
            messageHandler.sendEmptyMessage(5);
            return;
        } else {
            synchronized (requests) {
                for (DownloadData data : dataset) {
                    boolean downloading = data.download_status == DownloadStatus.DOWNLOADING ? true
                            : false;
                    boolean silent = false;
                    String adInfo = data.adInfo;
                    if (adInfo != null && adInfo.contains("&pred=1")) {
                        silent = true;
                    }
                    // total_size is narrowed to int here.
                    DownloadRequest2 request = new DownloadRequest2(context,
                            Uri.parse(data.url), messageHandler, executor,
                            downloading ? Priority.HIGH : Priority.LOW, data.id,
                            (int) data.total_size, data.adInfo,
                            data.download_status, data.pkg_name, data.version, true, silent);
                    requests.add(request);
                    PBLog.d(TAG, "DownloadManager getDownload data :" + requests.size());
                }
            }
            messageHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Runs during initialize so expired rows are gone before the database thread reads predownload
     * data.
     */
    private void deleteExpiredPredownloads() {
        PBLog.d(TAG, "delete expire predown data.");
        new PredownloadDao().deleteExpired();
    }

    /**
     * Posts the raw list as the obj of message 10, so the handler receives it on its own thread.
     */
    final void loadPredownloadList() {
        PredownloadDao dao = new PredownloadDao();
        List list = dao.queryAll();
        messageHandler.obtainMessage(10, list)
                .sendToTarget();
    }

    /**
     * Overwrites the file with the current time in milliseconds as decimal text, the format
     * isFileCreatedToday parses. Errors are only logged.
     */
    final void writeTimestamp(String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            String date = new String(System.currentTimeMillis() + "");
            fos.write(date.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            PBLog.d(TAG, "File not found");
        } catch (IOException e) {
            PBLog.d(TAG, "IOException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private Runnable dbQueryTask = new DbQueryTask(this);

    /**
     * Starts a thread only when dbThread is null; release() clears the field, and
     * onConnectivityChanged may call this again.
     */
    private void startDbThread() {
        if (dbThread == null) {
            dbThread = new Thread(dbQueryTask, "AsyncDBQuery");
            dbThread.start();
        }
    }

    /**
     * Logging only; the queue is iterated and left unchanged.
     */
    final void dumpQueue() {
        Iterator<DownloadRequest2> requestIterator = requestQueue.iterator();
        PBLog.d(TAG, "Queue Size:" + requestQueue.size());
        PBLog.d(TAG, "=============DUMP QUEUE BEGIN==============");
        while (requestIterator.hasNext()) {
            PBLog.d(TAG, requestIterator.next().toString());
        }
        PBLog.d(TAG, "=============DUMP QUEUE END================");
    }

    /**
     * Any status other than connected marks the network unavailable. When connected on Wi-Fi with
     * nothing running, the database thread is started, holding the requests lock.
     */
    @Override
    public void onConnectivityChanged(int networkType, int status) {
        PBLog.d(TAG, "onConnectivityChanged, networkType:"
                + networkType + ", status:" + status);
        networkAvailable = (status == NetworkConstants.STATUS_CONNECTED);
        this.networkType = networkType;

        PBLog.d(TAG, "mIsNetworkAvailable:" + networkAvailable + ", mCurrentRequest:"
                + currentRequest);

        if (networkAvailable && currentRequest == null) {
            synchronized (requests) {
                if (networkType == NetworkConstants.TYPE_WIFI) {
                    startDbThread();
                }
            }
        }
    }
}
