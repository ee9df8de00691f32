package com.youku.vo;

/** A user video found by search. */
public class TudouUGC {
	public String vid;
	public String title;
	public String img;
	public String duration;
	public String nickname;
}
