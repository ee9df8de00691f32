package com.youku.analytics;

import com.eltevel.android.Youku;
import com.umeng.analytics.MobclickAgent;

/** Events for the third-party analytics SDK, under the app's context. */
public class UMengAgent {

	/** One event with its label. */
	public static void unionOnEvent(String eventId, String label) {
		if (Youku.context != null) {
			MobclickAgent.onEvent(Youku.context, eventId, label);
		}
	}
}
