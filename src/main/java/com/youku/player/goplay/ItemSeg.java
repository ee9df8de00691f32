package com.youku.player.goplay;

/** One segment of a video stream: its id, size, length in seconds and address. */
public class ItemSeg {
	private final String id;
	private final String size;
	private final String seconds;
	private final String url;

	public ItemSeg(String id, String size, String seconds, String url) {
		this.id = id;
		this.size = size;
		this.seconds = seconds;
		this.url = url;
	}

	public String get_Id() {
		return id;
	}

	public String get_Size() {
		return size;
	}

	public String get_Seconds() {
		return seconds;
	}

	public String get_Url() {
		return url;
	}
}
