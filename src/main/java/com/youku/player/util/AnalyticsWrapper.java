package com.youku.player.util;

import android.content.Context;

import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.PlayActionData;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.HashMap;

/** Hands the player's play events to the app's analytics with the signed-in user. */
public class AnalyticsWrapper {
	private static String userId() {
		return MediaPlayerDelegate.mIUserInfo == null ? null : MediaPlayerDelegate.mIUserInfo.getUserID();
	}

	public static void playRequest(Context context, String vid, String playType) {
		AnalyticsAgent.playRequest(context, vid, playType, userId());
	}

	public static void playContinue(Context context, String vid, String playCode, String userId) {
		AnalyticsAgent.playContinue(context, vid, playCode, userId);
	}

	public static void playStart(Context context, PlayActionData.Builder builder) {
		AnalyticsAgent.playStart(context, builder, userId());
	}

	public static void playEnd(Context context, PlayActionData.Builder builder) {
		AnalyticsAgent.playEnd(context, builder, userId());
	}

	public static void playHeart(Context context, PlayActionData.Builder builder, String userID) {
		AnalyticsAgent.playHeart(context, builder, userID);
	}

	public static void trackExtendCustomEvent(Context context, String name, String subName, String additional,
			HashMap<String, String> extendMap) {
		AnalyticsAgent.trackExtendCustomEvent(context, name, subName, additional, userId(), extendMap);
	}
}
