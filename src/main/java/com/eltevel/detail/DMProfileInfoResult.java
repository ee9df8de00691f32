package com.eltevel.detail;

/** The danmaku settings of a video: whether it has any, and how many. */
public class DMProfileInfoResult {
	public int error;
	public boolean enabled;
	public int count;
}
