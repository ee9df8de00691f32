package com.youku.widget;

import android.app.Activity;

import com.eltevel.android.R;

/** The app's screen transitions. */
public class YoukuAnimation {

	public static void activityOpen(Activity activity) {
		activity.overridePendingTransition(R.anim.common_translate_from_right_to_in, R.anim.common_translate_out);
	}

	public static void activityClose(Activity activity) {
		activity.overridePendingTransition(R.anim.common_translate_in, R.anim.common_translate_from_left_to_out);
	}

	public static void activityClose(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/** Leaving the guide fades it out. */
	public static void activityGuideClose(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
