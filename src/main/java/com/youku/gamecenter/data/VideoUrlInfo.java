/*
 * Response record holding play details for one video, mostly strings set from outside; only uid
 * and siddecode start as "" rather than null.
 */
package com.youku.gamecenter.data;

import java.io.Serializable;

public class VideoUrlInfo implements Serializable, IResponseable {

    public String vid;

    public String weburl;

    public int duration;

    public String mp4_url;

    public int code;

    public String status;

    public String channelId;

    public String title;

    public String finalUrl;

    public String showchannelid;
    public String splaylistchannelid;
    public String playlistchannelid;

    public String uid = "";
    public String token;
    public String sid;
    public String siddecode = "";
    public String schannelid;
    public String sshowchannelid;
    public String viddecode;
    public String piddecode;

    public String img;

    public String videoLanguage;

    public String mp4_field_id;
    public String paystate;

    public String trailers;
    public boolean interact;


    public String oip;
    public String copyright;

    public void setDurationSecs(double mseconds) {
        if (mseconds <= 0) {
            return;
        }
        // Stores 1000 times the argument, truncated toward zero; for example, 2.5 gives 2500. Zero
        // or a negative value leaves duration unchanged. A product above Integer.MAX_VALUE is
        // clamped to that value by the cast.
        this.duration = (int) (1000 * mseconds);
    }
}
