/*
 * Carries recommended games for a detail page, the values needed for a big-data request, and an
 * emphasis flag that the two predicates match against string constants.
 */
package com.youku.gamecenter.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPageRecomInfo implements IResponseable {
    public static final String RECOMMEND_TYPE_1="1";
    public static final String RECOMMEND_TYPE_2="0";
    public static final String RECOMMEND_TYPE_BIGDATA="2";

//    大数据推荐数据类型-游戏
    public int data_type=1;
    
    public String rec_type = "";
    
    /**
     * True only when is_emphasis is exactly "1"; a null or empty value gives false in both
     * predicates.
     */
    public boolean isRecomType1(){
        if (!TextUtils.isEmpty(is_emphasis) && is_emphasis.equals(RECOMMEND_TYPE_1))
            return true;

        return false;
    }

    /**
     * Matches "0", the value of RECOMMEND_TYPE_2, so an emphasis of "2" satisfies neither
     * predicate.
     */
    public boolean isRecomType2(){
        if (!TextUtils.isEmpty(is_emphasis) && is_emphasis.equals(RECOMMEND_TYPE_2))
            return true;

        return false;
    }

    public String is_emphasis;

    // bigdata请求需要的规划信息
    public String bigdata_ord;
    public String bigdata_ver;

    public String bigdata_req_id;

    public List<GameInfo> games = new ArrayList<GameInfo>();
}
