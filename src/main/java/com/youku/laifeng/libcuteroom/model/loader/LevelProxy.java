/*
 * Keeps the anchor and user level image sets in local storage current, using a bound data-manager
 * service to ask the server for each set's latest signature and link. The constructor binds the
 * service. Once it connects, the handler starts a thread that refreshes the anchor set and then
 * the user set, and unbinds. For each set, the signature file in the level directory is the shared
 * state: getAnchorLevel/getUserLevel send it to the server, and checkLevel compares it with the
 * server's answer, unpacking the bundled asset zip on first run. Only on a mismatch does
 * LevelDownload fetch the zip, which is unpacked into the directory before the new signature is
 * written and the zip deleted.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.corncop.capricornus.zip.ZipUtil;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.data.LevelInfo;
import com.youku.laifeng.libcuteroom.model.download.LevelDownload;
import com.youku.laifeng.libcuteroom.model.listener.OnAppDownloadListener;
import com.youku.laifeng.libcuteroom.model.listener.OnGetAnchorLevelListener;
import com.youku.laifeng.libcuteroom.model.listener.OnGetUserLevelListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.LFZipNameMapper;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载等级信息
 */
public class LevelProxy {
    private final static String TAG = LevelProxy.class.getSimpleName();

    /**
     * Name of the signature file inside the anchor level directory. The same string is also the
     * signature written after the bundled anchor.zip is unpacked, and the value sent to the server
     * when no signature file exists yet.
     */
    private final String ANCHOR_SIGN_NAME = "anchorSign";
    /**
     * User counterpart of ANCHOR_SIGN_NAME, used the same three ways for the user level directory.
     */
    private final String USER_SIGN_NAME = "userSign";

    //AIDL
    private IDataManagerService mIDataService = null;

    /**
     * mIDataService stays null until this callback runs. The refresh is therefore started from
     * here, by posting message 10 to the handler, and never earlier.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
                                              @Override
                                              public void onServiceConnected(ComponentName name, IBinder service) {
                                                  mIDataService = IDataManagerService.Stub.asInterface(service);
                                                  mHandler.sendEmptyMessage(10);
                                              }

                                              @Override
                                              public void onServiceDisconnected(ComponentName name) {
                                              }
                                          };

    /**
     * Runs on the looper given to the constructor and reacts only to message 10.
     */
    private Handler mHandler;

    /**
     * Each new instance binds the service and so performs exactly one refresh cycle after the
     * connection arrives; nothing else triggers a refresh.
     */
    public LevelProxy(Looper loop) {
        mHandler = new Handler(loop) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    // getResponse returns its result synchronously and the follow-up work touches
                    // files, so both requests run on a new thread, anchor first and then user, one
                    // after the other.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Null listeners: the refresh cycle itself needs no completion
                            // callback.
                            getAnchorLevel(null);
                            getUserLevel(null);
                        }
                    }).start();
                    // Unbinding happens right after the thread is started, without waiting for it;
                    // the thread keeps using the mIDataService reference already stored.
                    LibAppApplication.getInstance().unbindService(mConnection);
                }
            }
        };

        // The implicit intent named after the AIDL interface is turned into an explicit one by
        // Utils.createExplicitFromImplicitIntent before binding.
        Intent data_service = new Intent(IDataManagerService.class.getName());
        LibAppApplication.getInstance().bindService(
                Utils.createExplicitFromImplicitIntent(
                        LibAppApplication.getInstance(), data_service),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取主播等级
     */
    private void _getAnchorLevel(final LevelInfo info, final OnGetAnchorLevelListener listener) {
        // The download starts only when checkLevel says the stored signature differs from
        // info.getSign(). checkLevel may first unpack the bundled anchor.zip if no signature file
        // exists, and then still returns false. LevelDownload is executed with the name
        // anchor.zip, the server link and the anchor directory as target.
        if (!checkLevel(info)) {
            new LevelDownload(new OnAppDownloadListener() {

                @Override
                public void onProgress(int totalSize) {

                }

                @Override
                public void onEvent(int status, BeanDownloadInfo downloadInfo) {
                    // Status events are only logged; they never reach the listener.
                    MyLog.e("LevelDownload", "getAnchorLevel code = " + status);
                }

                @Override
                public void onCompletion(BeanDownloadInfo downloadInfo) {
                    MyLog.e("LevelDownload", "getAnchorLevel onCompletion");
                    // getFullPath is the local path LevelDownload saved the zip to.
                    File downloadFile = new File(downloadInfo.getFullPath());// 下载成功的本地文件
                    if (downloadFile != null) {
                        try {
                            // The zip is unpacked over the anchor directory, with entry names
                            // mapped by LFZipNameMapper, and only then is the new signature
                            // written. If unpacking throws, the old signature stays, so the next
                            // cycle finds a mismatch and downloads again.
                            ZipUtil.unpack(downloadFile, new File(FileUtils.getInstance().getAnchorlevelDirPath()), new LFZipNameMapper());
                            //解压完成,写签名
                            File f = new File(FileUtils.getInstance().getAnchorlevelDirPath() + File.separator + ANCHOR_SIGN_NAME);
                            writeSign(f, info.getSign());
                            if (downloadFile.exists()) {
                                //删除下载的压缩文件
                                downloadFile.delete();
                            }
                            // The listener is told only after a successful unpack and signature
                            // write. Any exception skips it and is printed only in DEBUG builds.
                            if (listener != null) {
                                listener.onGetAnchorLevelComplition(info);
                            }
                        } catch (Exception e) {
                            if (LaiFengContant.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).execute("anchor.zip", info.getDownloadUrl(), FileUtils.getInstance().getAnchorlevelDirPath());
        }
    }

    /**
     * 获取用户等级
     */
    private void _getUserLevel(final LevelInfo info, final OnGetUserLevelListener listener) {
        // Same flow as _getAnchorLevel, for the user directory, user.zip and USER_SIGN_NAME.
        if (!checkLevel(info)) {
            new LevelDownload(new OnAppDownloadListener() {

                @Override
                public void onCompletion(BeanDownloadInfo downloadInfo) {
                    // The try covers the whole completion handler, so any failure skips the
                    // listener call.
                    try {
                        MyLog.e("LevelDownload", "getUserLevel onCompletion");
                        File downloadFile = new File(downloadInfo.getFullPath());// 下载成功的本地文件
                        if (downloadFile != null) {
                            // The signature is written after unpacking, so a failed unpack keeps
                            // the old signature and causes a retry on the next cycle.
                            ZipUtil.unpack(downloadFile, new File(FileUtils.getInstance().getUserlevelDirPath()), new LFZipNameMapper());
                            //解压完成,写签名
                            File f = new File(FileUtils.getInstance().getUserlevelDirPath() + File.separator + USER_SIGN_NAME);
                            writeSign(f, info.getSign());
                            if (downloadFile.exists()) {
                                //删除下载的压缩文件
                                downloadFile.delete();
                            }
                            // Called only after the unpack and the signature write both succeed.
                            if (listener != null) {
                                listener.onGetUserLevelComplition(info);
                            }
                        }
                    } catch (Exception e) {
                        if (LaiFengContant.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgress(int totalSize) {

                }

                @Override
                public void onEvent(int status, BeanDownloadInfo downloadInfo) {
                    // Status events are only logged.
                    MyLog.e("LevelDownload", "getUserLevel code = " + status);
                }

            }).execute("user.zip", info.getDownloadUrl(), FileUtils.getInstance().getUserlevelDirPath());
        }
    }

    /**
     * 校验下载等级信息是否是最新的并返回等级信息
     *
     * @param info 等级配置文件信息
     * @return true:最新的
     */
    private boolean checkLevel(LevelInfo info) {
        // Locks on this proxy so that comparisons and first-run extractions for both types never
        // overlap. The download that may follow runs after the lock is released.
        synchronized (LevelProxy.this) {
            // The type picks the directory and signature file. Any type other than TYPE_ANCHOR or
            // TYPE_USER falls through to the final false, which callers treat as "download".
            if (info.getType() == LevelInfo.TYPE_ANCHOR) {
                File f = new File(FileUtils.getInstance().getAnchorlevelDirPath() + File.separator + ANCHOR_SIGN_NAME);
                if (f.exists()) {
                    BufferedReader in;
                    try {
                        in = new BufferedReader(new FileReader(f));
                        // Only the first line is compared. An empty file gives null, which is
                        // replaced by ANCHOR_SIGN_NAME. Example: the file holds "abc" and the
                        // server sends "abc", so this returns true and nothing is downloaded; if
                        // the server sends "abd", it returns false.
                        String sign = in.readLine();
                        sign = (sign == null ? ANCHOR_SIGN_NAME : sign);
                        if (sign.equals(info.getSign())) {
                            return true;
                        }
                    } catch (FileNotFoundException e) {
                        if (LaiFengContant.DEBUG) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        if (LaiFengContant.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //释放内置的等级图片资源
                    File dowFile = copy("anchor.zip", FileUtils.getInstance().getAnchorlevelDirPath());
                    // First run, with no signature file: the bundled anchor.zip asset is copied
                    // into the directory and unpacked there, and ANCHOR_SIGN_NAME is written as
                    // its signature. The method still returns false, so the server's version is
                    // downloaded next. If copy returns null, nothing is unpacked and no signature
                    // is written.
                    if (dowFile != null) {
                        try {
                            ZipUtil.unpack(dowFile, new File(FileUtils.getInstance().getAnchorlevelDirPath()), new LFZipNameMapper());
                            //解压完成,写签名
                            File f1 = new File(FileUtils.getInstance().getAnchorlevelDirPath() + File.separator + ANCHOR_SIGN_NAME);
                            // Writing the fixed name makes the signature file exist, so later
                            // checks take the comparison branch instead of unpacking the asset
                            // again.
                            writeSign(f1, ANCHOR_SIGN_NAME);
                            // Removes the copied zip, leaving only the unpacked images and the
                            // signature.
                            if (dowFile.exists()) {
                                //删除拷贝出的压缩文件
                                dowFile.delete();
                            }
                        } catch (Exception e) {
                            if (LaiFengContant.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Reached after a mismatch, a read error or the first-run extraction; every one of
                // these leads to a download.
                return false;
            } else if (info.getType() == LevelInfo.TYPE_USER) {
                // Mirrors the anchor branch, using the user directory, USER_SIGN_NAME and the
                // bundled user.zip.
                File f = new File(FileUtils.getInstance().getUserlevelDirPath() + File.separator + USER_SIGN_NAME);
                if (f.exists()) {
                    BufferedReader in;
                    try {
                        in = new BufferedReader(new FileReader(f));
                        String sign = in.readLine();
                        // An empty user signature file counts as USER_SIGN_NAME.
                        sign = (sign == null ? USER_SIGN_NAME : sign);
                        if (sign.equals(info.getSign())) {
                            return true;
                        }
                    } catch (FileNotFoundException e) {
                        if (LaiFengContant.DEBUG) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        if (LaiFengContant.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //释放内置的等级图片资源
                    File dowFile = copy("user.zip", FileUtils.getInstance().getUserlevelDirPath());
                    // First run for users: the bundled user.zip is unpacked and USER_SIGN_NAME is
                    // written as its signature.
                    if (dowFile != null) {
                        try {
                            ZipUtil.unpack(dowFile, new File(FileUtils.getInstance().getUserlevelDirPath()), new LFZipNameMapper());
                            //解压完成,写签名
                            File f1 = new File(FileUtils.getInstance().getUserlevelDirPath() + File.separator + USER_SIGN_NAME);
                            writeSign(f1, USER_SIGN_NAME);
                            if (dowFile.exists()) {
                                //删除拷贝出的压缩文件
                                dowFile.delete();
                            }
                        } catch (Exception e) {
                            if (LaiFengContant.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The user branch likewise returns false after a mismatch, a read error or the
                // first-run extraction.
                return false;
            }
        }
        // Reached only for an unknown type.
        return false;
    }

    // 将assets中的文件拷贝到指定目录中
    private File copy(String filename, String SDPATH) {
        // Copies an asset of the same name into SDPATH and returns the new file. Any IOException,
        // including a missing asset, is printed in DEBUG and gives null, so callers skip
        // unpacking.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = LibAppApplication.getInstance().getAssets().open(
                    new File(filename).getPath()); // 获取assets中的文件
            // An existing target is deleted and parent directories are created so that
            // FileOutputStream can open a fresh file.
            File file = new File(SDPATH + File.separator + filename); // 目标文件
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);

            // Reads in 1024-byte chunks until -1. A read that returns 0 is followed by a
            // single-byte read, so each pass either writes at least one byte or finds the end of
            // the stream.
            byte buf[] = new byte[1024];
            do {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                if (0 != numread) {
                    os.write(buf, 0, numread);
                } else {
                    int ch = is.read();
                    if (ch < 0) {
                        break;
                    }
                    os.write(ch);
                }

            } while (true);
            os.close();

            return file;
        } catch (IOException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
        // Only reached after an IOException.
        return null;
    }

    /**
     * 获取主播等级
     *
     * @param listener 获取到最新等级数据时回调
     */
    private void getAnchorLevel(OnGetAnchorLevelListener listener) {
        // Sent when no signature file exists. If the file exists but is empty, readLine gives
        // null, and put with a null value leaves "sign" out of the body.
        String sign = ANCHOR_SIGN_NAME;

        LevelInfo info = new LevelInfo(LevelInfo.TYPE_ANCHOR);

        try {
            BufferedReader in;
            File f = new File(FileUtils.getInstance().getAnchorlevelDirPath() + File.separator + ANCHOR_SIGN_NAME);
            if (f.exists()) {
                in = new BufferedReader(new FileReader(f));
                sign = in.readLine();
            }
            // The request body is {"sign": stored signature}, sent through the service as an HTTP
            // GET to SDK_LEVEL_ANCHOR.
            JSONObject jo = new JSONObject();
            jo.put("sign", sign);
            String json = jo.toString();

            // mIDataService was set in onServiceConnected before the handler started this thread.
            BeanHttpResponse response = mIDataService.getResponse(RestAPI
                    .getInstance().SDK_LEVEL_ANCHOR, json,
                    LOADTYPE.HTTP_GET);
            // Nothing happens when the service reports extra data "C304" or Utils.isNull finds no
            // parser data. Otherwise the reply's sign and link fill info, and _getAnchorLevel
            // decides whether to download.
            if (!response.getExtraData().equals("C304") && !Utils.isNull(response.getParserData())) {
                JSONObject json2 = new JSONObject(response.getParserData());
                if (json2 != null && json2.length() > 0) {
                    // optString gives "" when a field is absent, so a reply without "sign" is
                    // compared as "".
                    info.setSign(json2.optString("sign"));
                    info.setDownloadUrl(json2.optString("link"));
                    _getAnchorLevel(info, listener);
                }
            }
        } catch (RemoteException e) {
            // Every failure here is printed in DEBUG only; the refresh ends silently.
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取观众等级
     *
     * @param listener 获取到最新等级数据时回调
     */
    private void getUserLevel(OnGetUserLevelListener listener) {
        // User counterpart of getAnchorLevel; with no signature file, USER_SIGN_NAME is sent.
        String sign = USER_SIGN_NAME;

        LevelInfo info = new LevelInfo(LevelInfo.TYPE_USER);

        try {
            BufferedReader in;
            File f = new File(FileUtils.getInstance().getUserlevelDirPath() + File.separator + USER_SIGN_NAME);
            if (f.exists()) {
                in = new BufferedReader(new FileReader(f));
                sign = in.readLine();
            }
            JSONObject jo = new JSONObject();
            jo.put("sign", sign);
            String json = jo.toString();

            // Same request shape as the anchor request, sent to SDK_LEVEL_USER.
            BeanHttpResponse response = mIDataService.getResponse(RestAPI
                    .getInstance().SDK_LEVEL_USER, json,
                    LOADTYPE.HTTP_GET);
            // The same "C304" and empty-data checks decide whether _getUserLevel runs.
            if (!response.getExtraData().equals("C304") && !Utils.isNull(response.getParserData())) {
                JSONObject json2 = new JSONObject(response.getParserData());
                if (json2 != null && json2.length() > 0) {
                    info.setSign(json2.optString("sign"));
                    info.setDownloadUrl(json2.optString("link"));
                    _getUserLevel(info, listener);
                }
            }
        } catch (RemoteException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新签名文件
     *
     * @param signFile 当前签名文件
     * @param sign     新签名
     */
    private void writeSign(File signFile, String sign) {
        // Overwrites the file with the bytes of sign in the platform default charset, with no
        // newline, so checkLevel's readLine reads it back whole. Failures are printed in DEBUG
        // only and leave the file as it was, or partly written.
        try {
            FileOutputStream outStream = new FileOutputStream(signFile);
            outStream.write(sign.getBytes());
            outStream.close();
        } catch (Exception e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
