package com.eltevel.detail;

/** The answer to a like (dig): the video's like count after it. */
public class DetailDigResult {
	public int error;
	public int dig_count;
}
