package com.eltevel.detail.vo;

import java.io.Serializable;

/** The state of a video for the detail page: its counts and whether it has goods. */
public class VideoState implements Serializable {
	public boolean have_goods;
	public int total_up;
	public int total_down;
	public int total_comment;
	public int total_fav;
}
