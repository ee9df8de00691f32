/*
 * One tab, given by its displayed name and numeric id.
 */
package com.youku.gamecenter.data;

public class TabInfo {
	public String name;
	public int id;
}
