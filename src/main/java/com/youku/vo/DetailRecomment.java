/*
 * Holds one page of related videos plus click-log values, and gives null-tolerant access to the
 * list.
 */
package com.youku.vo;

import com.eltevel.android.Youku;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailRecomment implements Serializable {
	public String id;
	public int pg;
	public int pz;
	public int total;
	public ArrayList<RelatedVideo> relatedlist;
	public String clicklog_md;
	public String clicklog_pg;
	public String clicklog_ord;
	public String clicklog_apt;
	public String clicklog_pcode;
	public String clicllog_juid;
	public String clicklog_req_id;
	public String clicklog_abver;

	/**
	 * Returns null only when the list itself is null; an out-of-range index still throws from
	 * ArrayList.get.
	 */
	public RelatedVideo get(int index) {
		return relatedlist != null ? relatedlist.get(index) : null;
	}

	public int getCount() {
		return relatedlist != null ? relatedlist.size() : 0;
	}

	public Youku.VideoType mVideoType;

	/**
	 * The list starts empty, so get and getCount see null only if the field is replaced.
	 */
	public DetailRecomment() {
		relatedlist = new ArrayList<RelatedVideo>();
	}
}
