package com.eltevel.player;

/** The kinds of play a player intent asks for. */
public class TudouPlayerConstants {
	public static final String VALUES_PLAY_TYPE_DETAIL = "detail";
	public static final String VALUES_PLAY_TYPE_LIVE = "live";
	public static final String VALUES_PLAY_TYPE_LOCAL = "local";
}
