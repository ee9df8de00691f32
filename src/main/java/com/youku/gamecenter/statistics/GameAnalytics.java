/*
 * Records game-center analytics through AnalyticsAgent custom events, all funnelled through
 * trackCustomClick, which sends nothing unless the shared static isOpen flag is true. Before
 * sending, putRefercode adds the source string under the "refercode" key. trackPageClick turns tab
 * indexes into a "fromTab|toTab" refercode, the card methods tag clicks with an index and ids, and
 * trackPageLoad reports start, end and duration times. Session start and end calls are also gated
 * by isOpen.
 */
package com.youku.gamecenter.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

public class GameAnalytics {

    /**
    一级页面点击
    former: 滑动或点击前的页面
    current: 滑动或点击后的页面
    */
    public static void trackPageClick(Context context, int former, int current) {
    	// Nothing is sent when the tab did not change or the previous tab index is 2 or 3.
    	if(former != current && former != 2 && former != 3) {
    		
    		String refercode = "";
    		String eventName = "";
    		String eventId = "";
			String str = "";

    		// Any unknown previous index still gets the home tab code in the refercode, but
    		// eventId stays empty.
    		switch (former) {
			case 0:
				refercode += GAME_TAB_HOME + "|";
				eventId = GAME_PAGE_HOME;
				break;
			case 1:
				refercode += GAME_TAB_SELECT + "|";
				eventId = GAME_PAGE_SELECT;
				break;
			case 2:
				refercode += GAME_TAB_TOP + "|";
				eventId = GAME_PAGE_TOP;
				break;
			case 3:
				refercode += GAME_TAB_OPERATION + "|";
				eventId = GAME_PAGE_OPERATION;
				break;
			default:
				refercode += GAME_TAB_HOME + "|";
				break;
			}
    		
    		// For former 0 and current 1 this builds refercode "gc_home|gameSelect", with
    		// GAME_TAB_SELECT_CLICK as the click label and GAME_PAGE_HOME as the page. An unknown
    		// current index leaves str empty, so the refercode ends with a bare "|".
    		switch (current) {
    		case 0:
    			str = GAME_TAB_HOME;
    			eventName = GAME_TAB_HOME_CLICK;
    			break;
    		case 1:
    			str = GAME_TAB_SELECT;
    			eventName = GAME_TAB_SELECT_CLICK;
    			break;
    		case 2:
    			str = GAME_TAB_TOP;
    			eventName = GAME_TAB_TOP_CLICK;
    			break;
    		case 3:
    			str = GAME_TAB_OPERATION;
    			eventName = GAME_TAB_OPERATION_CLICK;
    			break;
    		default:
    			break;
    		}
    		refercode += str;
    		trackCustomClick(context, null, refercode, eventName, eventId);
    	}
    }
    
    /**
     * 游戏卡片游戏点击
     */
    public static void gameCardGameClick(Context context, int index, String id, String gameid) {
        // The index appears in both the label and the refercode, so each card position is counted
        // separately; both ids go in as params.
        String page_name = "游戏卡片游戏" + index + "点击";
        String refercode = "MyCenter|gameCardVideoClick" + "|" + index;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", id);
        params.put("gameid", gameid);
        trackCustomClick(context, params, refercode, page_name, PAGE_UERR_CENTER);
    }

    /**
     * 游戏卡片视频点击
     *
     * @param index 游戏下标
     * @param id 视频的id
     */
    public static void gameCardVideoClick(Context context, int index, String id) {
        String page_name = "游戏卡片视频" + index + "点击";
        String refercode = "MyCenter|gameCardVideoClick" + "|" + index;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", id);
        trackCustomClick(context, params, refercode, page_name, PAGE_UERR_CENTER);
    }
    
    /*
     * 自定义事件click事件
     */
    public static void trackCustomClick(Context context, HashMap<String, String> params, 
            String refercode, String eventId, String eventName) {
    	// isOpen is the single switch for every event in this class; with it false the params map
    	// is never built or sent.
    	if(isOpen) {
    		AnalyticsAgent.trackExtendCustomEvent(context, eventId, eventName, null, null, putRefercode(params, refercode));
    	}
    }
    
    /**
     * 页面加载自定义事件事件
     * @param pltype  页面类型
     * @param st   开始时间
     * @param et   结束时间
     * @param eventName  事件名称
     */
    public static void trackPageLoad(Context context, String eventId, String pltype, long st, long et, String eventName) {
    	// An st of -1 means no start time was recorded, so nothing is reported. With st 1000 and
    	// et 1350, "s" is sent as "350".
    	if(st != -1) {
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("pltype", pltype);
    		params.put("st", st+"");
    		params.put("et", et+"");
    		params.put("s", (et-st)+"");
    		// The refercode is null here, so putRefercode passes the params map through unchanged.
    		trackCustomClick(context, params, null, eventId, eventName);
    	}
    }
    
    /*以下为增加来源，统计使用*/
    private static final String REFRENCE_CODE = "refercode";
    
    public static final String GAME_TAB_HOME = "gc_home";
    public static final String GAME_TAB_SELECT = "gameSelect";
    public static final String GAME_TAB_TOP = "gameTop";
    public static final String GAME_TAB_OPERATION = "gameOperation";
    
    public static final String GAME_TAB_HOME_CLICK = "游戏首页滑动或点击";
    public static final String GAME_TAB_SELECT_CLICK = "分类tab点击或滑动";
    public static final String GAME_TAB_TOP_CLICK = "排行榜tab点击或滑动";
    public static final String GAME_TAB_OPERATION_CLICK = "运营tab点击或滑动";
    
    public static final String GAME_PAGE_HOME = "游戏首页";
    public static final String GAME_PAGE_SELECT = "游戏分类";
    public static final String GAME_PAGE_TOP = "游戏排行榜";
    public static final String GAME_PAGE_OPERATION = "游戏运营页";
    
    public static final String PAGE_NAVIGATE = "导航栏";
    
    /**
     * 个人中心
     */
    private static final String PAGE_UERR_CENTER = "个人中心";
    /**
     * 添加refercode
     */
    private static HashMap<String, String> putRefercode(HashMap<String, String> params, String refer_code) {
        // The caller's map is modified in place. A new map is made only when there is a code to
        // add, so a null map with an empty code is returned as null.
        if (!TextUtils.isEmpty(refer_code)) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put(REFRENCE_CODE, refer_code);
        }
        return params;
    }
    
    /**
     * Public and mutable, and false by default, so analytics stay off until some caller sets it to
     * true.
     */
    public static boolean isOpen = false;
	public static void startSession(Activity context,String actionText,String key) {
		if(isOpen) {
			AnalyticsAgent.startSession(context, actionText, key);
		}
	}
	public static void endSession(Activity context, String time) {
		if(isOpen) {
			AnalyticsAgent.endSession(context, null);
		}
	}
}
