/*
 * Describes a pop-up page and, for game pop-ups, the game it links to; genTargetType maps the game
 * type to how the game is opened.
 */
package com.youku.vo;

import java.io.Serializable;

public class PopPage implements Serializable{

	private static final long serialVersionUID = 4L;
	public String game_image;

	public String client_type;

	public String pid;

	public String[] area;

	public int state;  // 当前弹窗状态码


	public GameInfomation game_information;

	public class GameInfomation implements Serializable{

		private static final long serialVersionUID = 5L;

		public String game_name;

		public String game_id;

		public String game_logo;

		public String game_url;
		public String source = "4";

		public String game_description;

		public String game_type_name;
		public String game_type;

		public String game_package_name;

		public String game_version_code;

		public String game_version_name;
		public String gameOpenType;

		/**
		 * Any type other than show_details or show_list, null included, falls back to
		 * download_game. The result is both stored in gameOpenType and returned, so that field
		 * stays null until this is first called.
		 */
		public String genTargetType(){
			if("download_game".equals(game_type)){
				gameOpenType = "download_game";
			}else if("show_details".equals(game_type)){
				gameOpenType = "show_details";
			}else if("show_list".equals(game_type)){
				gameOpenType = "show_list";
			}else{
				gameOpenType = "download_game";
			}
			return gameOpenType;
		}
	}

}
