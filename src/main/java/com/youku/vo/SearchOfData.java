package com.youku.vo;

/** A video recommended on the search page. */
public class SearchOfData {
	public String source_text;
	public String group_title;
	public String vimg;
	public String vtitle;
	public String vid;
	public int sid;
	public boolean isAttention;
	public int cate_id;
	/** the episode */
	public String vt;
}
