/*
 * Describes one video entry by type, title, image and vid, optionally linked to a game.
 */
package com.youku.gamecenter.data;

public class GameCenterVideoInfo {
    
    public int type;
    public String title;
    public String image;
    public String vid;
    public GameInfo gameInfo;

}
