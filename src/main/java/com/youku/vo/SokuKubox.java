package com.youku.vo;

/** A click on a suggested word, as the search statistics count it. */
public class SokuKubox {
	public String aaid;
	public String k;
	public String ki;
	public String log;
	public String ok;
	public String pos;
}
