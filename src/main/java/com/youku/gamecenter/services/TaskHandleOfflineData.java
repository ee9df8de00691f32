/*
 * Runs a save or a load of offline data off the main thread and posts the result to a Handler. The
 * type set at construction decides the work: a save hands writing to the supplied listener, and a
 * load reads the named file through FileUtils into mData. onPostExecute then sends a Message with
 * what set to the type and obj set to mData.
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.youku.gamecenter.util.FileUtils;

public class TaskHandleOfflineData extends YoukuAsyncTask<Handler, Object, Handler> {
    public static final int LOAD_OFFLINE_DATA = 1;
    public static final int SAVE_OFFLINE_DATA = 0;
    private Context mContext;
    private String mData;
    private String mFileName;
    private int mType;
    private onHandleSaveStringListener onHandleSaveStringListener;

    public interface onHandleSaveStringListener {
        void onHandleSaveData(Context context, String fileName, String data);
    }

    /**
     * mType defaults to 0, which equals SAVE_OFFLINE_DATA, but with no listener nothing is saved
     * and the message carries null data.
     */
    public TaskHandleOfflineData(Context context) {
        this.mContext = context;
    }

    public TaskHandleOfflineData(Context context, int type, String fileName) {
        this.mContext = context;
        this.mType = type;
        this.mFileName = fileName;
    }

    public TaskHandleOfflineData(Context context, int type, String fileName, String data, onHandleSaveStringListener listener) {
        this.mContext = context;
        this.mType = type;
        this.mFileName = fileName;
        this.mData = data;
        this.onHandleSaveStringListener = listener;
    }

    @Override
    protected Handler doInBackground(Handler... parameters) {
        if (this.mType == SAVE_OFFLINE_DATA && this.onHandleSaveStringListener != null) {
            this.onHandleSaveStringListener.onHandleSaveData(this.mContext, this.mFileName, this.mData);
        }
        if (LOAD_OFFLINE_DATA == this.mType) {
            this.mData = FileUtils.loadOfflineDataFile(this.mContext, this.mFileName);
        }
        return parameters[0];
    }

    @Override
    protected void onPostExecute(Handler handler) {
        Message msg = Message.obtain();
        msg.what = this.mType;
        msg.obj = this.mData;
        if (handler != null) {
            handler.sendMessage(msg);
        }
        super.onPostExecute(handler);
    }
}
