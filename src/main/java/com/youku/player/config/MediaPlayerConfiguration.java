package com.youku.player.config;

/** The player's settings for this app. */
public class MediaPlayerConfiguration {
	private static final MediaPlayerConfiguration INSTANCE = new MediaPlayerConfiguration();

	public boolean mIstest;
	public int mTestid;
	private int mVersionCode = 1;
	private boolean mTrackAd = true;
	private boolean mUseP2P;

	public static MediaPlayerConfiguration getInstance() {
		return INSTANCE;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public boolean trackAd() {
		return mTrackAd;
	}

	public boolean useP2P() {
		return mUseP2P;
	}
}
