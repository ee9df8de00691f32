/*
 * Numeric string codes naming the game-center page on which an event happened, from "0" to "9"
 * plus "15".
 */
package com.youku.gamecenter.statistics;

public class GamePage {

	public static final String TAB 				= "0";
	public static final String SEARCH 			= "1";
	public static final String MANAGER 			= "2";
	public static final String PRESENT 			= "3";
	public static final String SELECTED_CARD 	= "4";
	public static final String SINGLE		 	= "5";
	public static final String NET 				= "6";
	public static final String SUBJECT			= "7";
	public static final String ACTIVITIES		= "8";
	public static final String VIDEO			= "9";
	/**
	 * Has the same value as GameCenterSource.GAMECENTER_SHORTCUTS.
	 */
	public static final String SHORTCUTS		= "15";

}
