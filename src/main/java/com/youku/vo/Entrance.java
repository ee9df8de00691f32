/*
 * Groups three PhotoCut entries: video cut, photo cut and watch-and-chat.
 */
package com.youku.vo;

public class Entrance {

	public PhotoCut video_cut;

	public PhotoCut photo_cut;

	public PhotoCut watch_and_chat;

}
