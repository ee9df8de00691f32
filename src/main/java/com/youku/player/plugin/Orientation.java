package com.youku.player.plugin;

/** The player's orientation values. */
public class Orientation {
	public static final int VERTICAL = 1;
	public static final int LAND = 2;
	public static final int REVERSE_LAND = 3;
}
