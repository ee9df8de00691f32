package com.youku.vo;

import java.io.Serializable;

/** An episode or trailer of a show found by search. */
public class SearchDirectDaoShowset implements Serializable {
	private static final long serialVersionUID = 1L;
	public String iid;
	public String title;
	public String url;
	public String show_stage;
	public boolean isTrailer;
}
