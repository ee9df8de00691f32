package com.youku.vo;

import java.util.ArrayList;

/**
 * A video of the play history. Playtype 2 is a show's episode (showid with its stage), else a
 * single video (itemCode).
 */
public class HistoryVideo {
	public String title;
	public String itemCode;
	public String showid;
	public int stage;
	public String playListCode;
	public int playtype;
	public boolean isChecked;

	public int getPlaytype() {
		return playtype;
	}

	/** The history kept on the device, as history videos. */
	public static ArrayList<HistoryVideo> parseLocalPlayHistory(ArrayList<VideoInfo> local) {
		ArrayList<HistoryVideo> list = new ArrayList<HistoryVideo>();
		if (local == null) {
			return list;
		}
		for (VideoInfo info : local) {
			HistoryVideo video = new HistoryVideo();
			video.title = info.title;
			video.itemCode = info.vid;
			video.showid = info.showid;
			video.stage = info.stage;
			video.playListCode = info.playlist_code;
			video.playtype = info.isStage == 1 ? 2 : 1;
			list.add(video);
		}
		return list;
	}
}
