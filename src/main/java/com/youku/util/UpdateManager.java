/*
 * Runs an in-app update: setUpdateInfo stores the package URL, version, notes and update type, and
 * showNoticeDialog asks the user whether to upgrade. Accepting opens a progress dialog and starts
 * a background thread that streams the package into a file obtained from MoreFragment, feeding
 * every chunk to a digest. The worker reports to mHandler, which updates the progress dialog or
 * dismisses it and opens the installer. progress, mMaxSize, apk and isCancelDownload are shared
 * between the worker and the UI callbacks, and setUpdateInfo must run before showNoticeDialog
 * because both dialogs read version, content and type.
 */
package com.youku.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltevel.ui.fragment.MoreFragment;
import com.youku.widget.TudouDialog;
import com.youku.widget.TudouProDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

@SuppressLint("HandlerLeak")
public final class UpdateManager {
    private Activity activity;
    private TudouProDialog progressDialog = null;
    /* 下载包地址 */
    private String apkUrl;
    private boolean cancelable = true; //是否可取消，默认可以
    private String updateMsg;

    private static final int DOWN_UPDATE = 1; //下载中消息
    private static final int DOWN_OVER = 2; //下载完成消息
    /**
     * Percentage written by the download thread and read by the handler on each DOWN_UPDATE
     * message.
     */
    private int progress; //进度
    /**
     * Set by the cancel button on the UI thread and polled by the download loop before every read.
     */
    private boolean isCancelDownload = false; //下载时是否取消

    public static enum UpdateType {
        push, //启动后推送的更新
        check, //手动检查是否有更新
        force //强制更新
    }

    private UpdateType type;
    private String version; //版本号
    private String content; //更新内容
    private File apk;// 下载后的包
    //下载包大小
    private long mMaxSize = 0;

    /**
     * Built with the looper of the thread that constructs UpdateManager, so dialog calls run on
     * that thread. DOWN_OVER opens the package installer only when MoreFragment.isDownloadedApk
     * accepts the downloaded file.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    progressDialog.setProgress(progress, mMaxSize);
                    break;
                case DOWN_OVER:
                    progressDialog.dismiss();
                    if (MoreFragment.isDownloadedApk(apk)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(
                                Uri.fromFile(apk), "application/vnd.android.package-archive"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 添加更新文案
     */
    public void setUpdateInfo(String apkUrl, String version, String content, UpdateType type) {
        this.apkUrl = apkUrl;
        this.version = version;
        this.content = content;
        this.type = type;
        // check and force make the notice dialog non-cancelable and show version plus notes; push
        // stays cancelable and prefixes wifi advice. For example force with version "2.1" gives
        // the message "2.1\n" followed by the notes.
        if (type == UpdateType.check || type == UpdateType.force) {
            cancelable = false;
            updateMsg = version + "\n" + content;
        } else {
            cancelable = true;
            updateMsg = "建议在wifi条件下更新\n\n更新内容：\n\n" + content;
        }
    }

    /**
     * 显示更新对话框
     */
    public void showNoticeDialog() {
        final TudouDialog dialog = new TudouDialog(this.activity);
        dialog.setTitle("有新版本" + version + "发布");
        dialog.setMessage(updateMsg);
        dialog.setCancelable(cancelable);
        // 更新
        dialog.setNormalPositiveBtn("现在升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Force updates download without a cancel button; push and check updates get one.
                showProgressDialog(type != UpdateType.force);
                dialog.dismiss();
            }
        });
        dialog.setNormalNegtiveBtn((type == UpdateType.force ? "退出" : "稍后升级"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining a force update ends the process instead of just closing the
                        // dialog.
                        if (type == UpdateType.force) {
                            Util.killProcess();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 显示下载进度对话框
     */
    private void showProgressDialog(final boolean cancelable) {
        progressDialog = new TudouProDialog(activity);
        progressDialog.setMax(100);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMessage(version + "\n" + content);
        // Back and outside taps never close this dialog, so the cancel button is the only way out,
        // and it exists only when cancelable is true.
        progressDialog.setCancelable(false);
        if (cancelable) {
            progressDialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancellation takes effect after the chunk being read finishes, because the
                    // loop checks the flag before each read.
                    isCancelDownload = true;
                    if (type == UpdateType.force) {
                        Util.killProcess();
                    }
                }
            });
        }
        progressDialog.show();
        // 启动下载线程
        startDownloadThread();
    }

    /**
     * 启动下载线程
     */
    private void startDownloadThread() {
        new Thread() {
            @Override
            public void run() {
                downloadApk();
            }
        }.start();
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Every download writes to a fresh file, and the handler later reads apk to start the
        // install.
        apk = MoreFragment.createNewApkFile();
        InputStream ins = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            int length = conn.getContentLength();
            // Kept for the dialog, which receives it together with progress on every update.
            mMaxSize = length;
            ins = conn.getInputStream();
            fos = new FileOutputStream(apk);
            bos = new BufferedOutputStream(fos);
            byte[] buf = new byte[1024];
            int count = 0;
            int numread;
            MessageDigest digest = MoreFragment.apkDigest();
            while (!isCancelDownload && (numread = ins.read(buf)) != -1) {
                bos.write(buf, 0, numread);
                digest.update(buf, 0, numread);
                // The running byte total sets the percentage: 512000 of 2048000 bytes gives
                // (int)(0.25 * 100) = 25, posted after every chunk of up to 1024 bytes.
                count += numread;
                // 计算进度
                progress = (int) (((float) count / length) * 100);
                // 更新进度
                mHandler.sendEmptyMessage(DOWN_UPDATE);
            }
            // A cancelled download deletes the partial file and posts nothing; otherwise at least
            // length bytes counts as complete, and any shortfall goes down the I/O error path.
            if (isCancelDownload && apk.exists()) {
                apk.delete();
            } else if (count >= length) {
                // 下载完成
                bos.flush(); // the whole package is on storage before it is offered
                // The digest is saved only after the whole body has been written, so it covers
                // exactly the stored bytes.
                MoreFragment.saveApkDigest(digest);
                mHandler.sendEmptyMessage(DOWN_OVER);
            } else {
                throw new IOException("download incomplete");
            }
        } catch (MalformedURLException e) {
            Logger.e("downloadApk().run()", e);
            // Both failure paths log the error, show the same tip and finish the activity.
            Util.showTips(2131558892);
            activity.finish();
        } catch (IOException e) {
            Logger.e("downloadApk().run()", e);
            Util.showTips(2131558892);
            activity.finish();
        } finally {
            // 关闭失败时忽略其余流
            try {
                // bos wraps fos, so it is closed first and writes its buffered bytes into fos
                // before fos closes.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Lets the owner close the progress dialog from outside; it does nothing if no download was
     * started.
     */
    public void dialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
