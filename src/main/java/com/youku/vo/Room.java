package com.youku.vo;

/** The storage that the cache uses: the path, the percent still free, and the free space text. */
public class Room {
	public final String path;
	public final int percentRest;
	public final String freeText;

	public Room(String path, int percentRest, String freeText) {
		this.path = path;
		this.percentRest = percentRest;
		this.freeText = freeText;
	}
}
