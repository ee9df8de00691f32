/*
 * Models one home card with a title, image, card type, position and an optional jump target, plus
 * tag entries and video entries nested as static classes. Jump and tag entries carry a type
 * string, and the JUMP_TYPE constants give its values. Video entries carry an integer type taken
 * from the TYPE constants. isCanJumpSubChannel reports whether the jump target is a sub-channel.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class GameHomeCardInfo {

    /**
     * Card layout codes for card_type; its default of 0 matches none of them.
     */
    public static final int CARD_TYPE_4_0 = 2;

    public static final int CARD_TYPE_8_0 = 3;

    public static final int CARD_TYPE_2_2 = 4;
    
    /**
     * String values for the jump and tag type fields; only JUMP_TYPE_SUB_CHANNEL is compared in
     * this class.
     */
    public static final String JUMP_TYPE_GAME_LIST = "jump_to_game_list";
    public static final String JUMP_TYPE_GAME = "jump_to_game";
    public static final String JUMP_TYPE_HOTWORD = "jump_to_hotword";
    public static final String JUMP_TYPE_SUB_CHANNEL = "jump_to_sub_channel";

    public String cid = "";

    public String title = "";

    public String image = "";
    
    public String image_link = "";

    public int card_type = 0;

    public int column_id = 0;

    public int pos = 0;

    public boolean isCanGoTop;

    public GameHomeJumpInfo homeJumpInfo = null;

    /**
     * Initial capacity 3 only sizes the backing array; the list starts empty and can grow past it.
     */
    public List<GameHomeTagInfo> homeTagInfos = new ArrayList<GameHomeTagInfo>(3);

    public List<GameHomeVideoInfo> homeVideoInfos = new ArrayList<GameHomeVideoInfo>();
    
    
    /**
     * Same fields as GameHomeJumpInfo plus hotword.
     */
    public static class GameHomeTagInfo {
        public String type = "";

        public String cid = "";

        public String title = "";

        public int sub_channel_id = 0;

        public String game_id = "";

        public String hotword = "";
    }

    public static class GameHomeJumpInfo {
        public String type = "";

        public String cid = "";

        public String title = "";

        public int sub_channel_id = 0;

        public String game_id = "";
    }

    public static class GameHomeVideoInfo {

        public String playlist_id = "";

        public String title = "";

        public String subtitle = "";

        public String summary = "";

        public String image = "";

        public String tid = "";

        public String videoid = "";

        public int paid = 0;

        public int type = 0;
        
        public String url = "";
        
        public String cid = "";

        public String pgc_uid = "";

        public String username = "";

        public String profile_image_url = "";

        public String game_page_id = "";

        public String game_relation = "";

        public GameGameCenterVideoInfo gameCenterVideoInfo;

        public int pos = 0;

        public GameInfo gameInfo = null;
        
        /**
         * Values for the type field; 6, 11, 12 and 13 have no constant here, and the default 0
         * matches none of them.
         */
        public static final int TYPE_VIDEO = 1;
        
        public static final int TYPE_SHOW = 2;
        
        public static final int TYPE_PLAYLIST = 3;
        
        public static final int TYPE_URL = 4;
        
        public static final int  TYPE_VIDEOLIST = 5;
        
        public static final int TYPE_APP_MARKET = 7;
        
        public static final int TYPE_DOWNLOAD_APK = 8;
        
        public static final int TYPE_GAMECENTER_DETAIL = 9;
        
        public static final int TYPE_LIVE = 10;
        
        public static final int TYPE_GAMECENTER_GIFT_BAG = 14;
        
    }
    
    public static class GameGameCenterVideoInfo {
        public String game_type;
        
        
        public String game_id;

        public String game_name;

        public String game_class_name;
        
        public String game_type_name;

        public String game_logo;
        
        public String game_description;

        public String game_package_name;

        public String game_url;

        public String game_version_name;

        public String game_version_code;

    }

    /**
     * False when no jump target is set; otherwise true only for the exact JUMP_TYPE_SUB_CHANNEL
     * string, so the default empty type gives false.
     */
    public boolean isCanJumpSubChannel(){
        if(homeJumpInfo == null){
            return false;
        }
        return homeJumpInfo.type.equals(JUMP_TYPE_SUB_CHANNEL);
    }
}
