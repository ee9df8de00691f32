package com.youku.player.service;

/** A service the player's plugins call over the network; its results come back as messages. */
public interface NetService {
	/** The message kinds of the services' handlers. */
	class Constants {
		public static final int FAVOURITE_SUCCESS = 1;
		public static final int FAVOURITE_FAIL = 2;
	}
}
