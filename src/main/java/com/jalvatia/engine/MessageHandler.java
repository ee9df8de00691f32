package com.jalvatia.engine;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jalvatia.v4.notification.Notification2;
import com.jalvatia.v4.download.DownloadMessages;
import com.jalvatia.v4.db.InstallRecordDao;
import com.jalvatia.v4.net.ReportSender;

import java.util.List;

/**
 * The download manager's work, on the main thread: 1-3 from the running request (progress, done,
 * failed), 5 stored downloads loaded, 6 start the next download, 7 stop a quiet download for a
 * wanted one, 9 send a report, 10 pre-downloads loaded, 11 and 21-26 tell the user.
 */
class MessageHandler extends Handler {

    private final DownloadManager2 manager;

    MessageHandler(DownloadManager2 manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadRequest2.MSG_PROGRESS:
                progress((DownloadRequest2) msg.obj, msg.arg1);
                break;
            case DownloadRequest2.MSG_COMPLETE:
                complete((DownloadRequest2) msg.obj);
                break;
            case DownloadRequest2.MSG_ERROR:
                if (msg.obj == manager.currentRequest) {
                    inform((DownloadRequest2) msg.obj, DownloadStatus.FAILED, 0);
                    manager.handleError(msg.arg1);
                }
                break;
            case 5:
                synchronized (manager.requests) {
                    for (DownloadRequest2 request : manager.requests) {
                        manager.requestQueue.enqueue(request);
                    }
                    manager.requests.clear();
                }
                sendEmptyMessage(6);
                break;
            case 6:
                startNext();
                break;
            case 7:
                if (manager.currentRequest != null) {
                    manager.currentRequest.cancel();
                    manager.currentRequest = null;
                }
                startNext();
                break;
            case 9:
                new ReportSender().send((String) msg.obj);
                break;
            case 10:
                for (Object item : (List<?>) msg.obj) {
                    DownloadData data = (DownloadData) item;
                    manager.download(data.url, data.adInfo + "&pred=1", true);
                }
                break;
            case 21:
                toast(DownloadMessages.networkUnavailable);
                break;
            case 22:
                toast(DownloadMessages.downloadingNow);
                break;
            case 11:
            case 23:
                toast(DownloadMessages.pleaseWait);
                break;
            case 24:
                toast(DownloadMessages.fileNotFound);
                break;
            case 25:
                toast(DownloadMessages.sdCardUnavailable);
                break;
            case 26:
                toast(DownloadMessages.sdCardFull);
                break;
            default:
                break;
        }
    }

    private void toast(String text) {
        Toast.makeText(manager.context, text, Toast.LENGTH_SHORT).show();
    }

    private void inform(DownloadRequest2 request, int status, int progress) {
        if (manager.listener != null) {
            manager.listener.onDownloadStateChanged(request.getPackageName(), status, progress);
        }
    }

    /**
     * Starts the queue's best download when none runs and the network is up; it stays at the head
     * of the queue until it is done.
     */
    private void startNext() {
        if (manager.currentRequest != null || !manager.networkAvailable) {
            return;
        }
        DownloadRequest2 next = manager.requestQueue.peek();
        if (next == null) {
            return;
        }
        manager.currentRequest = next;
        if (next.isNotify()) {
            manager.notificationBuilder = new Notification2(manager.context)
                    .setTitle(Uri.decode(Uri.parse(next.getKey()).getLastPathSegment()))
                    .setText(DownloadMessages.preparing).setProgress(0);
            manager.notificationManager.notify(next.getNotificationId(), manager.notificationBuilder.build());
            toast(DownloadMessages.beginDownload);
        }
        next.start();
        inform(next, DownloadStatus.DOWNLOADING, 0);
    }

    private void progress(DownloadRequest2 request, int percent) {
        if (request != manager.currentRequest) {
            return;
        }
        if (request.isNotify() && manager.notificationBuilder != null) {
            manager.notificationBuilder.setText(DownloadMessages.downloading + " " + percent + "%").setProgress(percent);
            manager.notificationManager.notify(request.getNotificationId(), manager.notificationBuilder.build());
        }
        inform(request, DownloadStatus.DOWNLOADING, percent);
    }

    /**
     * The app is downloaded: it is recorded for the ad it came from, reported, and offered for
     * install unless it came quietly.
     */
    private void complete(DownloadRequest2 request) {
        manager.requestQueue.remove(request);
        if (request == manager.currentRequest) {
            manager.currentRequest = null;
        }
        manager.notificationManager.cancel(request.getNotificationId());
        new InstallRecordDao().record(request.getPackageName(), request.getAdInfo());
        manager.reportStatus(request.getKey(), request.getAdInfo(), 2206);
        inform(request, DownloadStatus.COMPLETE, 100);
        if (manager.callbackHandler != null) {
            manager.callbackHandler.obtainMessage(DownloadStatus.COMPLETE, request.getPackageName()).sendToTarget();
        }
        if (request.isNotify()) {
            manager.installApk(request.getSavePath());
        }
        startNext();
    }
}
