/*
 * Resends statistics URLs stored after earlier failed sends: read() returns and clears the saved
 * list, and each URL goes to a new StatisticsTask, with danmu/add URLs sent with login cookies and
 * without retry.
 */
package com.youku.statistics;

import android.content.Context;

import java.util.ArrayList;

public class OfflineStatistics {
	public void sendVV(final Context context) {
		ArrayList<String> urls = StatisticsDataManager.read(context);
		if(urls != null && !urls.isEmpty())
		for (String url : urls) {
			if(url.contains("danmu/add")){
				StatisticsTask task = new StatisticsTask(url, context,true,false);
				task.execute();
			}
			else {
				StatisticsTask task = new StatisticsTask(url, context);
				task.execute();
			}
		}
	}
}
