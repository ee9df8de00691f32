package com.youku.gamecenter.statistics;

import android.content.Context;

import java.util.ArrayList;

/**
 * Resends the statistics that failed earlier and were kept by StatisticsDataManager.
 */
public class OfflineStatistics {

	public static void sendStaticstics(Context context) {
		ArrayList<String> urls = StatisticsDataManager.read(context);
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			new GameStatisticsTask(url, false, context).execute();
		}
	}
}
