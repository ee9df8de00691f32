package com.youku.vo;

/** A search page visit, as the search statistics count it. */
public class SokuAccess {
	public String aaid;
	public String brand;
	public String btype;
	public String deviceid;
	public String ds;
	public String filter;
	public String guid;
	public String k;
	public String kref;
	public String log;
	public String mac;
	public String operator;
	public String os_ver;
	public String pg;
	public String pz;
	public String seq;
	public String sh;
	public String ver;
	public String vs;
}
