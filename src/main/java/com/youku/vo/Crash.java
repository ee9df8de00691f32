/*
 * Serializable holder of area, user, album, item and playlist codes and ids, a URL, title and
 * picture, two juid and ip pairs, and time and status numbers; it has no logic.
 */
package com.youku.vo;

import java.io.Serializable;

public class Crash implements Serializable {
	private static final long serialVersionUID = 1L;
	public String areaCode;
	public String juid;
	public String albumCode;
	public String itemCode;
	public String playlistCode;
	public String vitemCode;
	public String valbumCode;
	public String coupleJuid;

	public String url;
	public String title;
	public String pic;
	public String lang;
	public String albumId;
	public long playlistId;
	
	public long itemId;
	public long valbumId;
	public String vitemId;

	public String ip;
	public String coupleIp;

	public long optime;
	public long totaltime;
	public int status;

	public Crash() {
	}
}
