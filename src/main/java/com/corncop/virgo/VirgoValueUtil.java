package com.corncop.virgo;

/**
 * Number parsing that doesn't throw.
 */
public class VirgoValueUtil {

	/** value as an int, or fallback when it is null or not a number. */
	public static int safeValueOf(String value, int fallback) {
		if (value == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
