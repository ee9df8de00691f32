/*
 * Serializable holder for one video reference (id, type, url, title and source), so it can be
 * written to a stream or a Bundle.
 */
package com.youku.gamecenter.data;

import java.io.Serializable;

/**
 * 视频ID封装
 */
public class VidItemInfo implements Serializable {
    private static final long serialVersionUID = -7900992490816174659L;

    public String vid;

    public int type;

    public String url;

    public String title;

    public int source;
}
