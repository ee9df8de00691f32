/*
 * One download job run by the MDownload pool. run() streams a URL into a file in the gift zip
 * directory on the worker thread and posts DownloadEvent codes to a main-looper Handler. The
 * Handler calls the internal MDownloadTaskListener first and the caller's MDownloadListener
 * second. The status field shows the manager how far run() has got, and pauseTask() and stop()
 * flip flags that the read loop polls before each read. The constructor needs params with at least
 * two entries.
 */
package com.youku.laifeng.libcuteroom.model.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;
import com.youku.laifeng.libcuteroom.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class MDownloadTask implements Runnable {
    private MDownloadListener downloadListener;
    private BeanDownloadInfo mDownloadInfo;
    private boolean mDownloadStop;
    private Handler mHandler;
    /**
     * Toggled by pauseTask from the caller's thread and polled by run() on the worker thread.
     */
    private boolean mPause;
    private String[] mParams;
    private String mUrl;
    /**
     * WAIT from construction, START when run() begins, PROGRESS once the stream is open; it is not
     * changed after that, whatever the outcome.
     */
    private int status;
    private MDownloadTaskListener taskListener;

    public MDownloadTask(String url, String[] params, MDownloadListener downloadCallback,
            MDownloadTaskListener downloadCallbackInternal) {
        mDownloadStop = true;
        mDownloadInfo = null;
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // With no caller listener, every message is dropped, including those meant for the
                // internal listener.
                if (MDownloadTask.this.downloadListener != null) {
                    // WAIT and PAUSE reach only the internal listener, and RESUME reaches neither.
                    // The caller hears start, stop, progress, completion and errors.
                    switch (msg.what) {
                        case DownloadEvent.EVENT_WAIT:
                            MDownloadTask.this.taskListener.onWait(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            return;
                        case DownloadEvent.EVENT_START:
                            MDownloadTask.this.taskListener.onStart(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            MDownloadTask.this.downloadListener.onStart(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            return;
                        case DownloadEvent.EVENT_PAUSE:
                            MDownloadTask.this.taskListener.onPause(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            return;
                        case DownloadEvent.EVENT_RESUME:
                            return;
                        case DownloadEvent.EVENT_STOP:
                            MDownloadTask.this.taskListener.onStop(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            MDownloadTask.this.downloadListener.onStop(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            return;
                        case DownloadEvent.EVENT_PROGRESS:
                            // Progress arrives as arg1 bytes and arg2 total and is passed on as a
                            // fraction: 512 of 2048 gives 0.25, not a percentage.
                            float len = (float) msg.arg1;
                            float size = (float) msg.arg2;
                            MDownloadTask.this.taskListener.onProgress(
                                    MDownloadTask.this.mDownloadInfo.getUrl(), len / size);
                            MDownloadTask.this.downloadListener.onProgress(
                                    MDownloadTask.this.mDownloadInfo.getUrl(), len / size);
                            return;
                        case DownloadEvent.EVENT_COMPLITION:
                            MDownloadTask.this.taskListener.onCompletion(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            MDownloadTask.this.downloadListener
                                    .onCompletion(MDownloadTask.this.mDownloadInfo);
                            return;
                        // Any other code counts as an error, such as FILE_NOT_EXIST or
                        // ERR_EXCEPTION posted by run(), and the caller gets that code.
                        default:
                            MDownloadTask.this.taskListener.onError(MDownloadTask.this.mDownloadInfo
                                    .getUrl());
                            MDownloadTask.this.downloadListener.onError(
                                    MDownloadTask.this.mDownloadInfo.getUrl(), msg.what);
                            return;
                    }
                }
            }
        };
        this.downloadListener = downloadCallback;
        this.taskListener = downloadCallbackInternal;
        this.mParams = params;
        this.mUrl = url;
        this.mPause = false;
        this.status = DownloadEvent.EVENT_WAIT;
        this.mDownloadInfo = new BeanDownloadInfo();
        this.mDownloadInfo.setUrl(this.mUrl);
        // params[0] names the file and params[1] is kept as the info's time; run() later sets the
        // UUID to the name.
        this.mDownloadInfo.setName(params[0]);
        this.mDownloadInfo.setTime(params[1]);
    }

    public String getName() {
        return this.mDownloadInfo.getName();
    }

    public int getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.mDownloadInfo.getUrl();
    }

    /**
     * Each call flips the pause state, so a second call resumes the read loop.
     */
    public void pauseTask() {
        boolean paused;
        if (this.mPause) {
            paused = false;
        } else {
            paused = true;
        }
        this.mPause = paused;
    }

    public void run() {
        boolean pause = false;
        this.mDownloadStop = false;
        this.status = DownloadEvent.EVENT_START;
        // START is posted before any file work, so the caller hears start even when the file then
        // cannot be created.
        this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_START);
        String dirPath = FileUtils.getInstance().getGiftZipResourcesDirPath();
        byte[] buffer = new byte[1024];
        File resource = new File(dirPath + File.separator + this.mDownloadInfo.getName());
        if (resource.exists()) {
            resource.delete();
        }
        try {
            resource.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be created is reported as FILE_NOT_EXIST.
            this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_ERR_FILE_NOT_EXIST);
            if (resource.exists()) {
                resource.delete();
            }
            return;
        }
        try {
            URLConnection conn = new URL(ServerSetting.url(this.mDownloadInfo.getUrl())).openConnection();
            conn.setAllowUserInteraction(true);
            int size = conn.getContentLength();
            // Both a zero length and an unknown length (-1) are refused, so the loop below has a
            // positive target.
            if (size <= 0) {
                this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_ERR_FILE_NOT_EXIST);
                if (resource.exists()) {
                    resource.delete();
                }
                return;
            } else {
                this.mDownloadInfo.setDirPath(dirPath);
                this.mDownloadInfo.setFullPath(
                        dirPath + File.separator + this.mDownloadInfo.getName());
                this.mDownloadInfo.setSize(size);
                this.mDownloadInfo.setUUID(this.mDownloadInfo.getName());
                RandomAccessFile out = new RandomAccessFile(resource, "rw");
                BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
                // Status switches to PROGRESS only here, which is what MDownload.isActive checks,
                // and a 0-byte progress message goes out first.
                this.status = DownloadEvent.EVENT_PROGRESS;
                int curSize = 0;
                this.mHandler.sendMessage(this.mHandler.obtainMessage(DownloadEvent.EVENT_PROGRESS, 0, size));
                while (true) {
                    if (curSize >= size) {
                        break;
                    } else if (this.mDownloadStop) {
                        input.close();
                        out.close();
                        this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_STOP);
                        if (resource.exists()) {
                            resource.delete();
                            return;
                        }
                        return;
                    } else {
                        // Pause and resume are posted only when the state changes; the local flag
                        // holds the last state posted.
                        if (pause != this.mPause) {
                            if (this.mPause) {
                                this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_PAUSE);
                            } else {
                                this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_RESUME);
                            }
                            pause = this.mPause;
                        }
                        // While paused, the loop turns again without reading or sleeping until it
                        // is resumed or stopped.
                        if (this.mPause) {
                            continue;
                        } else {
                            int len = input.read(buffer, 0, 1024);
                            // A stream that ends before the declared length becomes an exception,
                            // so the catch below posts ERR_EXCEPTION and deletes the file.
                            if (len == -1) {
                                input.close();
                                out.close();
                                throw new IOException("Stream ended before content length");
                            }
                            out.write(buffer, 0, len);
                            curSize += len;
                            this.mDownloadInfo.setCurSize(curSize);
                            this.mHandler
                                    .sendMessage(this.mHandler.obtainMessage(DownloadEvent.EVENT_PROGRESS, curSize, size));
                        }
                    }
                }
                input.close();
                out.close();
            }
        } catch (Exception e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
            // Any failure after the file was created, whether network or I/O, ends with
            // ERR_EXCEPTION and the partial file removed.
            this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_ERR_EXCEPTION);
            if (resource.exists()) {
                resource.delete();
            }
            return;
        }
        // Reached only after at least the declared number of bytes was written and both streams
        // closed.
        this.mHandler.sendEmptyMessage(DownloadEvent.EVENT_COMPLITION);
    }

    /**
     * Only sets the flag, which run() checks before its next read. A call made before run() starts
     * is overwritten when run() resets the flag.
     */
    public void stop() {
        this.mDownloadStop = true;
    }
}
