/*
 * Plain record of one game gift: its id, code, name, state, use time and owning game.
 */
package com.youku.gamecenter.data;

public class GiftInfo {
	public String gift_id;
	public String gift_code;
	public String gift_name;
	public String state;
	public String using_time;
	public String package_name;
	public String game_name;
	public String icon_url;
}
