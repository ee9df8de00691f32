package com.youku.vo;

import android.graphics.Bitmap;

/** A poster of the home page: its video, its picture address and the loaded picture. */
public class Poster {
	public String vid;
	public String small_img;
	public Bitmap img;
}
