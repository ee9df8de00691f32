package com.youku.vo;

/** A click on a search result, as the search statistics count it. */
public class SokuClick {
	public String aaid;
	public String cid;
	public String ct;
	public String ds;
	public String filter;
	public String guid;
	public String k;
	public String log;
	public String pg;
	public String pid;
	public String pname;
	public String pos;
	public String seq;
	public String type;
	public String url;
	public String ver;
	public String vid;
	public String vs;
}
