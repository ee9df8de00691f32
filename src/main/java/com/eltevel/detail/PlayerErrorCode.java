package com.eltevel.detail;

/** Why the episode list of a detail page could not be had. */
public class PlayerErrorCode {
	public static final String ERROR_NETWORK = "network";
	public static final String ERROR_JSONPARSE = "jsonparse";
}
