/*
 * Holds one push message, filled by fastjson from the payload JSON in PushReceiver, so public
 * field names act as the JSON keys. It is Serializable so it can travel as the "PushMsg" intent
 * extra to EmptyActivity and StartActivityService.
 */
package com.eltevel.push;

import java.io.Serializable;

public class PushMsg implements Serializable {

    /**
     * Values for type; PushReceiver uses them to choose the notification style and the tap target.
     */
    public final static int TYPE_UPDATE = 1;
    public final static int TYPE_NEWVIDEO = 4;
    public final static int TYPE_CUSTOM = 3;
    public final static int TYPE_GAME_DOWNLOAD = 5;
    public final static int TYPE_GAME_LIST = 6;
    public final static int TYPE_GAME_DETAIL = 7;
    public final static int TYPE_CHAT = 8;

    /**
     * Default kept when the JSON has no source key.
     */
    public String source = "2";
    public String updateurl;
    public String updateversion;
    public String updatecontent;
    public String videoid;
    /**
     * Missing in JSON leaves 0, which PushReceiver treats as an old-style new-video push and does
     * not post.
     */
    public int type;
    public String url;// 外部链接地址
    public String desc;
    public String content;
    public String title;
    public String icon;
    public String img;
    public String albumid;
    public String imageurl;
    public String showId;
    /**
     * Message id; when present, PushReceiver sends a receive receipt for it, and EmptyActivity
     * sends an open receipt.
     */
    public String mid;
    /**
     * EmptyActivity passes this to DownloadService as the video id.
     */
    public String itemcode;
    public String playlistcode;
    public int ep;
    public String showname;
    public String game_type;
    public String game_id;
    public String pkg_name;
    public int ver_code;
}
