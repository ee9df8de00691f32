/*
 * Holds one entry of DetailRecomment's related list, with its images, ids, click-log fields, play
 * counts and rating, and chooses the id to open it with.
 */
package com.youku.vo;

import java.io.Serializable;

public class RelatedVideo implements Serializable {

    public String title;

    public String img;
    public String img_16_9;

    public String videoid;

    public String showid;

    public String shortDesc;

    public String strip_bottom;

    public String clicklog_algInfo;

    public String clicklog_dma;

    public String clicklog_lcode;
    
    public String clicklog_Type;
    public String clicklog_channelId;
    
    public String pv_pr;
    
    public String pv;
    
    public float reputation;

    /** 2: the item opens in the same detail page */
    public int mVideoType;

    /** The video's id; an album's item has none, and gives its album's. */
    public String getVideoId() {
        // Example: a videoid of null or "" returns showid, which may itself be null; any non-empty
        // videoid is returned instead.
        return videoid == null || videoid.isEmpty() ? showid : videoid;
    }

    @Override
    public String toString() {
        // Only img, title and the two ids are printed; the other fields are left out of logs.
        final StringBuilder sb = new StringBuilder("RelatedVideo{");
        sb.append("img='").append(img).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", videoid='").append(videoid).append('\'');
        sb.append(", showid='").append(showid).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
