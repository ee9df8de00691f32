package com.jalvatia.engine;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.jalvatia.util.AppUtil;
import com.jalvatia.util.PBLog;
import com.jalvatia.v4.db.DownloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One app download into the download folder, kept in the download table. It runs on the
 * manager's executor, goes on from a partial file (HTTP Range), and tells the manager's handler:
 * message 1 progress (arg1 percent), 2 done, 3 failed (arg1 the error code: 2102 no storage, 2107
 * storage full, 2109 server or network fault, worth a retry, 2110 no such file on the server, 2205
 * file error).
 */
public class DownloadRequest2 implements Runnable {

    static final int MSG_PROGRESS = 1;
    static final int MSG_COMPLETE = 2;
    static final int MSG_ERROR = 3;

    private static final String TAG = "CoCoAdSDK-DownloadRequest";
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Context context;
    private final Uri uri;
    private final Handler handler;
    private final ExecutorService executor;
    private final String adInfo;
    private final String packageName;
    private final String version;
    private final int source;
    private final boolean quiet;
    private final long sequence = SEQUENCE.incrementAndGet();
    private Priority priority;
    private long id = -1;
    private long totalSize;
    private int status;
    private boolean notify;
    private volatile boolean cancelled;
    private Future<?> future;

    public DownloadRequest2(Context context, Uri uri, Handler handler, ExecutorService executor, Priority priority,
                            String adInfo, String packageName, String version, int status, int source, boolean quietly) {
        this.context = context;
        this.uri = uri;
        this.handler = handler;
        this.executor = executor;
        this.priority = priority;
        this.adInfo = adInfo;
        this.packageName = packageName;
        this.version = version;
        this.status = status;
        this.source = source;
        this.quiet = quietly;
        this.notify = !quietly;
    }

    /**
     * A download read back from the download table.
     */
    public DownloadRequest2(Context context, Uri uri, Handler handler, ExecutorService executor, Priority priority,
                            long id, int totalSize, String adInfo, int status, String packageName, String version,
                            boolean stored, boolean silent) {
        this(context, uri, handler, executor, priority, adInfo, packageName, version, status, NetworkConstants.TYPE_NONE, silent);
        this.id = id;
        this.totalSize = totalSize;
    }

    public String getKey() {
        return uri.toString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public int getSource() {
        return source;
    }

    public boolean isQuiet() {
        return quiet;
    }

    long getSequence() {
        return sequence;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public int getNotificationId() {
        return getKey().hashCode();
    }

    public int getStatus() {
        return status;
    }

    public String getReportUrl() {
        return ReportBuilder.build(this, status, 2109);
    }

    public String getSavePath() {
        return AppUtil.getDownloadDir() + File.separator
                + new File(String.valueOf(Uri.decode(uri.getLastPathSegment()))).getName();
    }

    public synchronized void start() {
        cancelled = false;
        status = DownloadStatus.DOWNLOADING;
        if (executor == null || executor.isShutdown()) {
            new Thread(this, "DownloadRequest2").start();
        } else {
            future = executor.submit(this);
        }
    }

    /**
     * Stops the download; what it has stays for the next start.
     */
    public synchronized void cancel() {
        cancelled = true;
        status = DownloadStatus.WAITING;
        if (future != null) {
            future.cancel(true);
        }
    }

    private void store(int newStatus) {
        DownloadDao dao = new DownloadDao();
        if (id < 0) {
            DownloadData data = new DownloadData();
            data.url = getKey();
            data.file_name = Uri.decode(uri.getLastPathSegment());
            data.total_size = totalSize;
            data.download_status = newStatus;
            data.adInfo = adInfo;
            data.pkg_name = packageName;
            data.version = version;
            id = dao.insert(data);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("download_status", newStatus);
            cv.put("total_size", totalSize);
            dao.update(cv, "id=?", new String[] { String.valueOf(id) });
        }
    }

    private void fail(int code) {
        if (!cancelled) {
            status = DownloadStatus.FAILED;
            handler.obtainMessage(MSG_ERROR, code, 0, this).sendToTarget();
        }
    }

    @Override
    public void run() {
        File target = new File(getSavePath());
        File temp = new File(target.getPath() + ".tmp");
        if (!target.getParentFile().canWrite()) {
            fail(2102);
            return;
        }
        store(DownloadStatus.DOWNLOADING);
        HttpURLConnection connection = null;
        try {
            long done = temp.length();
            connection = (HttpURLConnection) new URL(getKey()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(2110);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(2109);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = connection.getContentLength();
            totalSize = length < 0 ? -1 : done + length;
            if (length > 0 && target.getParentFile().getUsableSpace() < length) {
                fail(2107);
                return;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, done > 0);
            try {
                byte[] buffer = new byte[8192];
                int lastPercent = -1;
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = totalSize > 0 ? (int) (done * 100 / totalSize) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(MSG_PROGRESS, percent, 0, this).sendToTarget();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                store(DownloadStatus.WAITING);
                return;
            }
            if (!temp.renameTo(target)) {
                fail(2205);
                return;
            }
            status = DownloadStatus.COMPLETE;
            new DownloadDao().delete(id);
            handler.obtainMessage(MSG_COMPLETE, this).sendToTarget();
        } catch (IOException e) {
            PBLog.e(TAG, getKey() + ": " + e);
            fail(2109);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String toString() {
        return "DownloadRequest2[" + getKey() + ", pkg=" + packageName + ", " + priority + ", status=" + status + "]";
    }
}
