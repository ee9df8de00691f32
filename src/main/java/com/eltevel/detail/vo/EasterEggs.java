package com.eltevel.detail.vo;

import java.io.Serializable;

/** The easter egg (a surprise link) of a video, shown at once or when the user pulls past the end. */
public class EasterEggs implements Serializable {
	public int error;
	public String title;
	public String url;
	public boolean showDirectly;
}
