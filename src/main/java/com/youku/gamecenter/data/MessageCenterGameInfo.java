/*
 * One message center entry: oper_type holds one of the three TYPE_ constants, alongside a game,
 * image, words, url and seq.
 */
package com.youku.gamecenter.data;

public class MessageCenterGameInfo {
	/**
	 * 操作类型。0：游戏操作；1：H5操作；2：本地游戏。
	 */
	public int oper_type;
	public GameInfo gameInfo;
	public String rec_img;
	public String rec_words;
	public String url;
	/**
	 * 0：代表游戏；1：代表前端url；2：代表本地游戏
	 */
	public static final int TYPE_OPER_GAME = 0;
	public static final int TYPE_OPER_H5 = 1;
	public static final int TYPE_LOCAL_GAME = 2;

	public int seq;
}
