package com.eltevel.ui.fragment;

/** Where the cached-video player was opened from ("FROM" extra). */
public final class Constants {
	public static final String FROM_CACHE = "cache";

	private Constants() {
	}
}
