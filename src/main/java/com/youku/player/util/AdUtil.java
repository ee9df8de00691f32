package com.youku.player.util;

import com.youku.player.goplay.AdvInfo;
import com.youku.player.goplay.VideoAdvInfo;

/** Kinds of ads in an ad answer. */
public class AdUtil {
	/** An answer that holds video ads. */
	public static boolean isAdvVideoType(VideoAdvInfo info) {
		return info != null && info.VAL != null && !info.VAL.isEmpty();
	}

	/** A skippable ad the user may leave after its first seconds. */
	public static boolean isTrueViewAd(AdvInfo info) {
		return info != null && info.EM != null && info.EM.VIEW != null;
	}
}
