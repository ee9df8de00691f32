/*
 * Defines the what codes for download Messages and packs or unpacks a DownloadInfo in a Message's
 * data Bundle. putDownloadInfoToMsg and getDownloadInfoFromMsg share the key "data", so a message
 * filled by one can be read by the other.
 */
package com.youku.gamecenter.download;

import android.os.Bundle;
import android.os.Message;

import com.youku.gamecenter.statistics.GameTrack;

public class DownloadServiceMessage {
	
    /**
     * Codes 1 to 7 and 11 to 18 do not overlap, so a switch on msg.what can tell them apart.
     */
    public static final int MESSAGE_DOWNLOAD_START = 1;

    public static final int MESSAGE_DOWNLOAD_PAUSE = 2;

    public static final int MESSAGE_DOWNLOAD_CONTINUE = 3;

    public static final int MESSAGE_GETALL = 4;

    public static final int MESSAGE_DOWNLOAD_CANCEL = 5;
    
    public static final int MESSAGE_DOWNLOAD_DELETE = 6;

    public static final int MESSAGE_DOWNLOAD_ADV_CONTINUE = 7;
    
    public static final int MESSAGE_ON_DOWNLOAD_START = 11;

    public static final int MESSAGE_ON_DOWNLOAD_PAUSE = 12;

    public static final int MESSAGE_ON_DOWNLOAD_CONTINUE = 13;

    public static final int MESSAGE_ON_PROGRESS_UPDATE = 14;
   
    public static final int MESSAGE_ON_GETALL = 15;

    public static final int MESSAGE_ON_DOWNLOAD_END = 16;
    
    public static final int MESSAGE_ON_ICON_DOWNLOAD = 17;

    public static final int MESSAGE_ON_DOWNLOAD_PENDING = 18;
    
    /**
     * The class loader is set first so the Bundle can find DownloadInfo's CREATOR when
     * unparceling; a message without that entry yields null.
     */
    public static DownloadInfo getDownloadInfoFromMsg(Message msg) {
        msg.getData().setClassLoader(DownloadInfo.class.getClassLoader());
        return msg.getData().getParcelable("data");
    }

    /**
     * Replaces any Bundle already on the message and adds the two user strings from GameTrack next
     * to the download.
     */
    public static void putDownloadInfoToMsg(Message msg, DownloadInfo downloadTask) {
        Bundle data = new Bundle();
        data.putParcelable("data", downloadTask);
        data.putString("uid", GameTrack.getUidPara());
        data.putString("ytidAndUsernameAndVip", GameTrack.getYTidAndUsernameAndVipPara());
        msg.setData(data);
    }
}
