package com.youku.vo;

import java.util.ArrayList;

/** One page of the play history from the server. */
public class HistoryVideoResult {
	public MultiPageResult multiPageResult;

	public static class MultiPageResult {
		public int total;
		public ArrayList<HistoryVideo> results;
	}
}
