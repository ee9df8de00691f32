/*
 * Describes one game together with its download, install and big-data tracking fields, and adds
 * helpers that derive display values. getLogo picks the first non-empty of three image fields, and
 * getGameTags joins tag names into one URL-encoded string. isGameOnboard, isPromotion and
 * isPresent each test a single field. The class is Serializable with a fixed serialVersionUID, so
 * stored instances depend on its field set staying compatible.
 */
package com.youku.gamecenter.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfo implements Serializable, IResponseable {

    private static final long serialVersionUID = 5828971694798070747L;

    // Download states
    public static final int DOWNLOAD_ING = 0;
    public static final int DOWNLOAD_PAUSE = 1;
    public static final int DOWNLOAD_DONE = 2;
    public static final int UPDATEABLE = 3;
    public static final int INSTALLED = 4;
    public static final int OTHER = 5;

    public String id;
    
    public String logo = null;

    public String large_icon = null;
    public String large_logo = null;

    public String appname;
    public String update_time;
    public String activity;

    public int is_promotion = 0;

    public String type;
    public String category_map_type; // 新游戏首页 游戏类型 （最新，卡牌）使用
    public String category_map_type_id; // 游戏类型ID（1，2）
    public String short_desc;
    public String short_type;
    
    public String total_downloads;
    public int current_version_code;
    public String current_version_name;
    public String download_link;
    public int download_version_code;
    public String version;
    public String last_modified;

    public int notificationID;

    public String local_apk_url;
    public int ver_code;
    public String download_apk_icon_path;
    public String download_link_for_update;
    
    public boolean isDownloadedOldVersion = true;

    public int rank;

    public int download_progress;

    public long currentLength;

    public int download_way;// 旧的下载方式：0，随缘下载 ；新的下载方式 1：流式下载
    
    public double score = 0;

    public String recommend_type;

    public String desc;

    public String size;

    public String packagename;

    public String scoller;

    public String on_board;

    public String openType = "show_list";

    public String bigdata_algInfo;
    public String bigdata_type;
    public String bigdata_dma;
    public GameInfoStatus status = GameInfoStatus.STATUS_NEW;
    
    // 搜索页面，省流量下载需要使用到
    public String specific_downloads;
    
    public int downloadVelocity;
    
    public int sort_state;
    
    public int slide_pic_type;

    public String selected_card_url;
    
    // BigData
    public static final int BIGDATA_ACT_DETAIL_PAGE = 1;
    public static final int BIGDATA_ACT_DOWNLOAD = 2;

    // 游戏的字段改动，主要表现为由大图模板和小图模板，两种
//    大图模板
    public int is_app = 0;     //1 表示游戏信息  2表示预告
    public String rec_words;
    /**
     * Initial capacities such as 5 here and 6 below only size the backing arrays; all these lists
     * start empty.
     */
    public List<String> vids = new ArrayList<String>(5); //表示关联视频ID
    public boolean isSlider = false;
    
    public List<String> screenshot = new ArrayList<String>(6);      // 游戏截图列表
    public List<String> recimgs = new ArrayList<String>(0);        //上个页面推荐碎图的图片地址（“猜你喜欢”、游戏库的列表需要这个图）
    public List<VidItemInfo> vidsInfo = new ArrayList<VidItemInfo>(0);
    public VidItemInfo new_vids_item;
    public List<CategoryInfo.TagKeyValue>  tags = new ArrayList<CategoryInfo.TagKeyValue>(0);
    
    public boolean hasH5Activities(){
        // A new object gives false, because h5_activities starts as an empty list.
        return h5_activities.size() > 0 ? true : false;
    }
    
    /**
     * Joins tag names with commas and no trailing comma, then URL-encodes the result as UTF-8,
     * which turns commas into %2C and spaces into +, so tags "a" and "b c" give a%2Cb+c. A null or
     * empty list gives an empty string.
     */
    public String getGameTags(){
        if(null == tags || tags.size() == 0){
            return "";
        }
        int len = tags.size();
        StringBuffer tag_builder = new StringBuffer();
        for(int i=0; i<len; i++){
            String split = i == len-1 ? "" : ",";
            tag_builder.append(tags.get(i).name);
            tag_builder.append(split);
        }
        try {
            return URLEncoder.encode(tag_builder.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    
    public String getLogo(){
        // Priority is large_icon, then large_logo, then logo. Null and empty both count as
        // missing, and when all three are missing the result is an empty string, never null.
        String res_logo = "";
        if(!TextUtils.isEmpty(large_icon)){
            res_logo = large_icon;
        }else if(!TextUtils.isEmpty(large_logo)){
            res_logo = large_logo;
        }else if(!TextUtils.isEmpty(logo)){
            res_logo = logo;
        }
        return res_logo;
    }
    
    public List<GameH5ActivitiesInfo> h5_activities = new ArrayList<GameH5ActivitiesInfo>(0);
    
    public Map<String, GameH5ActivitiesInfo> slider_h5_activity = new HashMap<String, GameH5ActivitiesInfo>(0);
    
    /**
     * A null game is not on board. A missing flag counts as on board, and only the exact string
     * "false" turns it off, so "False" or "0" still give true.
     */
    public static boolean isGameOnboard(GameInfo gameInfo){
        if(gameInfo == null){
            return false;
        }else if(gameInfo.on_board == null){
            return true;
        }else{
            return !gameInfo.on_board.equals("false");
        }
    }

    public boolean isPromotion() {
        // Only the value 1 counts; any other value gives false.
        return is_promotion == 1;
    }

    public boolean isPresent() {
        // True only when recommend_type is exactly "7".
        return recommend_type.equals("7");
    }
    
    
    

}
