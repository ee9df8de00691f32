package com.youku.vo;

import java.util.ArrayList;

/** A week's show rank: its time, the live room, and the ranked videos. */
public class TheShowRankResults {
	public String wno;
	public String startTime;
	public String endTime;
	/** seconds left until the rank closes */
	public int resttime;
	public String roomId;
	public String zb_picUrl;
	public ArrayList<TheShowRankResult> results;

	public static class TheShowRankResult {
		public String itemCode;
		public String title;
		public String description;
		public String xc_mv_id;
		public String xc_mv_picUrl;
		/** 1 up, 0 same, -1 down */
		public int changeFlag;
		public String formatChange;
		/** the rank, such as "1.23" */
		public String formatTopRank;
		public String playTime;
		public String vote;
	}
}
