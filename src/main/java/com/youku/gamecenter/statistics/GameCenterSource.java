/*
 * Maps each entry point into the game center to a numeric string code that is sent as a source
 * value. The codes are not declared in numeric order, for example "51" sits before "36". No
 * constant here uses "1", "40" or "42", and "999" stands apart from the rest. Because the codes
 * are compared as strings, a new code must not reuse any existing value, or two sources would
 * become indistinguishable in the data.
 */
package com.youku.gamecenter.statistics;

public class GameCenterSource {
	
	public static final String LIST						    = "0";  //游戏中心列表
	public static final String PUSH							= "2";  //推送
	public static final String HOME_SLIDE					= "3";  //首页滑动到游戏中心
	public static final String POP_WINDOW					= "4";  //优酷播放页弹窗浮层
	public static final String TAB_SLIDE					= "5";  //从其他频道滑到游戏中心
	public static final String APP_MENU					    = "6";  //优酷播放页menu入口
	public static final String GAMECENTER_HOME				= "7";  //游戏中心首页
	public static final String GAMECENTER_HOME_SLIDE		= "8";  //频道滑动到游戏中心
	public static final String GAMECENTER_CATEGORY			= "9";	//游戏分类
	public static final String GAMECENTER_RANK			 	= "10"; //游戏排行榜	
	public static final String GAMECENTER_SEARCH		    = "11"; //搜索
	public static final String GAMECENTER_EXTEND		    = "12"; //优酷播放页右侧操作悬浮界面
	public static final String GAMECENTER_EXTEND_SLIDE	    = "13"; //从右侧操作悬浮界面点击跳到游戏中心
	public static final String GAMECENTER_OTHER		    	= "14"; //其他
	public static final String GAMECENTER_SHORTCUTS		    = "15"; //游戏中心挂件
	public static final String GAMECENTER_EXIT_DIALOG	    = "16"; //从退出游戏中心对话框跳出
	public static final String GAMECENTER_USER_CARD	        = "17"; //用户卡片
	public static final String GAMECENTER_TUDOU_EXPLORE	    = "18"; //从土豆发现进入游戏中心
	public static final String DOWNLOAD_MANAGER	        	= "19"; //下载管理界面
	public static final String MY_SPACE	        			= "20"; //我的游戏
	public static final String GAMECENTER_HOME_EDITRECOM    ="21"; //游戏首页编辑推荐
	public static final String EMPHASIS_RECOMMEND    		="22"; //大家都在玩，重点推荐
	public static final String EXCELLENT_RECOMMEND    		="23"; //编辑推荐，精品推荐
	public static final String SEARCH_PAGE_DIRECT_AREA		="24"; //搜索结果页，直达区
	public static final String SEARCH_PAGE_RECOMMEND		="25"; //搜索结果页，搜索推荐
	public static final String GAME_CHANNEL_SLIDE			="26"; //频道时期滑动到游戏中心
	public static final String GAME_CHANNEL_DRAWER_GAME		="27"; //频道时期滑动到游戏中心 游戏的侧边栏
	public static final String GAME_CHANNEL_BANNER			="28"; //频道时期滑动到游戏中心 BANNER
	public static final String GAME_CHANNEL_DRAWER_VIDEO	="29"; //优酷首页时期滑动到优酷频道 游戏的侧边栏
	public static final String GAME_CHANNEL_QUICK_ENTRY		="30"; // 游戏tab 快速入口
	public static final String GAME_CENTER_HOME_DIALOG		="31"; //  游戏首页弹窗
	public static final String GAME_PRESENT_GET_DOWNLOAD	="32"; //  礼包下载推广的游戏
	public static final String GAMECENTER_HOME_BANNER		="33"; //  游戏中心首页banner
	public static final String GAMECENTER_HOME_CARD    		="34"; //  游戏中心首页精品推荐
	public static final String GAMECENTER_HOME_NEWTAB       ="35"; //  游戏中心首页二级入口
    /**
     * Declared out of numeric order, between "35" and "36".
     */
    public static final String GAMECENTER_NEWGAME			="51"; //  游戏中心我的游戏--》新游专区
    public static final String GAMECENTER_GAME_SDK			="36"; //  游戏中心SDK接口进入游戏中心
    public static final String 	GAMECENTER_DETAIL_RECOM		="37"; //	游戏详情推荐
    public static final String 	GAMECENTER_HOME_CARD_MORE	="38"; //	游戏中心点击卡片更多
    public static final String 	GAMECENTER_H5_ACTIVITY		="39"; //  h5活动 wap
    public static final String 	GAMECENTER_H5_SCHEME		="41"; //  h5 scheme方式进入游戏中心
    public static final String 	GAMECNETER_GAME_VIDEO		="50"; //  游戏中渠道直播点击
    
    public static final String 	GAMECENTER_SILENT_DOWNLOAD	="43"; //  游戏中心静默下载
    public static final String GAMECENTER_SINGLE_GAME_RANK	="44";	//游戏排行榜单机榜	
    public static final String GAMECENTER_NET_GAME_RANK		="45";	//游戏排行榜网游榜
    public static final String SEARCH_HOT_GAME				="46";	//搜索热门游戏统计
    public static final String APP_MESSAGECENTER		  	= "47"; //消息中心
    public static final String YOUKUPLAYER_ADV				= "48"; //youku player 广告
    public static final String GAMECENTER_SUBJECT			= "49"; //游戏中心专题点击
    /**
     * Far outside the two-digit range used by the other codes.
     */
    public static final String GAME_NOTIFICATION			= "999"; //通知栏进入
    
}
