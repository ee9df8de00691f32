/*
 * Holds a list of games with extra display data such as an image, button text and skip types, plus
 * a quit state and a status string.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class ExistGameDatasInfo implements IResponseable{
    
    public static class GameExtraData{
        public String image_url;
        public String button_text;
        public int    button_skip_type;
        public int    image_skip_type;
        public GameInfo gameInfo;
        public int  is_app; // 1表示是游戏 2表示是专题
        public String rec_tags;
        public String md5;
        public String clickLogUrl;
    } 
    
    /**
     * Starts as an empty list.
     */
    public List<GameExtraData> games = new ArrayList<GameExtraData>();
    public int  state_for_quit;
    
    public String status;
    
    
}
