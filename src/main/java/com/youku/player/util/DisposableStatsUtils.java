package com.youku.player.util;

import android.content.Context;

import com.youku.player.goplay.AdvInfo;
import com.youku.player.service.DisposableHttpTask;

/** Tells an ad's show addresses once that the ad was shown. */
public class DisposableStatsUtils {
	public static void disposeSUS(Context context, AdvInfo advInfo) {
		if (advInfo == null || advInfo.SUS == null) return;
		for (String url : advInfo.SUS) {
			if (url != null && url.length() > 0) new DisposableHttpTask(url).start();
		}
	}

	/** A pause ad's show is told the same way. */
	public static void disposePausedSUS(Context context, AdvInfo advInfo) {
		disposeSUS(context, advInfo);
	}
}
