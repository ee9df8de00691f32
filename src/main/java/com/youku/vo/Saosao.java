/*
 * Plain holder for one item's data, with public fields for its images, album, codes, playlist and
 * stage text; only show_videoseq is numeric.
 */
package com.youku.vo;

public class Saosao {
	public String item_img_big;
	public String status;
	public String category;
	public String img_cover;
	public String albumid;
	public String album_title;
	public String code;
	public String uid;
	public String type;
	public String point;
	public String itemCode;
	public String cid;
	public String url;
	public String title;
	public String lang;
	public String show_videostage;
	public String playlistCode;
	public int  show_videoseq;
}
