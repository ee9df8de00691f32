/*
 * Holds string keys and integer codes for statistics events in one place: page entries, clicks,
 * refreshes, playback states, where a live room or profile page was opened from, follow results
 * and payment steps. Nothing here records or sends an event. Callers pass these constants to
 * whatever reports them, so any collected data is keyed by the literal values, not the constant
 * names. The class has no state or methods, only static final constants with literal initializers.
 */
package com.youku.laifeng.contents;

public class umengstatistics {
	
	/**
	 * These are compile-time constants, so Java copies their values into each class that uses
	 * them. Editing a literal here has no effect on already compiled callers until they are
	 * rebuilt.
	 */
	public final static String LOAD_MORE_FANS_LIST = "load_more_fans";
	public final static String RELOAD_FANS_LIST = "reload_fans_list";
	public final static String CLICK_FEEDBACK_IN_SETTING = "click_feedback_in_setting";
	public final static String CLICK_CHAGE_IN_RECOMMEND = "click_chage_in_recommend";
	public final static String CLICK_UPDATE = "click_update";
	public final static String CLICK_ABOUT = "click_about";
	public final static String CLICK_SHARE_APP = "click_share_app";
	public final static String ENTER_ME = "enter_me";
	public final static String ENTER_HELP_PAGE = "enter_help_page";
	public final static String ENTER_SETTING_PAGE = "enter_setting_page";
	public final static String CLICK_CHAGE_IN_FIND = "click_chage_in_find";
	public final static String ENTER_CONTRI_PAGE = "enter_contri_page";
	public final static String ENTER_BIG_SHOWS = "enter_big_shows";
	public final static String ENTER_BLOCKBUSTER_SHOWS = "enter_blockbuster_shows";
	public final static String CLICK_ENTER_FULLSCREEN = "click_enter_fullscreen";
	public final static String CLICK_SENT_PRESENT_FREE_LIVEHOUSE = "click_sent_present_free_livehouse";
	public final static String CLICK_SENT_PRESENT_FREE_LIVEHOUSE_OUTSIDE = "click_sent_present_free_livehouse_outside";
	public final static String CLICK_SENT_PRESENT_IN_LIVEHOUSE = "click_sent_present_in_livehouse";
	public final static String GIFT_EFFECT_CLOSE = "gift_effect_close";
	public final static String GIFT_EFFECT_OPEN = "gift_effect_open";
	public final static String DANMAKU_CLOSE = "danmaku_close";
	public final static String DANMAKU_OPEN = "danmaku_open";
	public final static String ENTER_PROFILE_EDIT_PAGE = "enter_profile_edit_page";
	public final static String ENTER_FOLLOW_PAGE = "enter_follow_page";
	public final static String ENTER_HISTORY_PAGE = "enter_history_page";
	public final static String ENTER_TIMELINE_PAGE = "enter_timeline_page";
	public final static String ENTER_RECOMMEND_PAGE = "enter_recommend_page";
	public final static String ENTER_FIND_PAGE = "enter_find_page";
	public final static String CLICK_RECHARGE_IN_ME = "click_recharge_in_me";
	public final static String SIDESLIP_IN_RECOMMEND = "sideslip_in_recommend";
	public final static String REFRESH_HOMEPAGE = "refresh_homepage";
	public final static String REFRESH_FOLLOWPAGE = "refresh_followpage";
	public final static String REFRESH_FORESHOW_PAGE = "refresh_foreshowpage";
	public final static String REFRESH_RECOMMENDPAGE = "refresh_recommendpage";
	public final static String REFRESH_FINDPAGE = "refresh_findpage";
	public final static String ACTORHOMEPAGE_FROM_RANKING_LIST = "enter_actorhomepage_from_ranking_list";
	public final static String LIVE_FROM_RANKING_LIST = "enter_livehouse_from_ranking_list";
	public final static String CLICK_RANKING_LIST = "click_ranking_list";
	public final static String CLICK_SEARCH_BAR = "click_search_bar";
	public final static String CLICK_SEARCH_RESULT = "click_search_result";
	public final static String PLAY_MEDIA = "play_media";
	public final static String PLAY_ERROR = "play_error";
	public final static String PLAY_COMPLETE = "play_complete";
	public final static String PLAY_LOADING_COMPLETION = "playing_loading_completion";
	public final static String PLAY_LOADING = "playing_loading";
	/**
	 * The key differs from the constant's name: CLICK_MUTE_IN_LIVEHOUSE sends click_mute, so
	 * searching collected data for the constant name will not find it.
	 */
	public final static String CLICK_MUTE_IN_LIVEHOUSE = "click_mute";
	public final static String CLICK_SHARE_IN_LIVEHOUSE = "click_share_in_livehouse";
	public final static String CLICK_SHARE_IN_TIMELINE = "click_share_in_timeline";
	public final static String CLICK_FOLLOW_IN_LIVEHOUSE = "click_follow_in_livehouse";
	public final static String CLICK_FOLLOW_IN_TIMELINE = "click_follow_in_timeline";
	public final static String CLICK_PRESENT_IN_LIVEHOUSE = "click_present_in_livehouse";
	public final static String REST_API_RESP_PARSER_ERROR = "rest_api_resp_parser_error";
	public final static String CLICK_REPORT_IN_LIVEHOUSE = "click_report_in_livehouse";
	public final static String CLICK_REPORT_IN_CHAT_MESSAGE = "click_report_in_chat_message";
	/**
	 * SQUARE_SEARCH_SUCCESSED maps to search_succeed, and the literal has no square prefix.
	 */
	public final static String SQUARE_SEARCH_SUCCESSED = "search_succeed";
	/**
	 * The LIVE_FROM_* keys and the ACTORHOMEPAGE_FROM_* keys below cover largely the same entry
	 * sources for two destinations. Each literal is matched exactly, including its spelling, so
	 * changing even one letter starts a new key rather than renaming the old one.
	 */
	public final static String LIVE_FROM_RECOMEND = "live_from_recomend";
	public final static String LIVE_FROM_WATCH_RECORD = "live_fromm_watch_record";
	public final static String LIVE_FROM_FOLLOW = "live_from_follow";
	public final static String LIVE_FROM_TIMELINE = "live_from_timeline";
	public final static String LIVE_FROM_PUSH = "live_from_push";
	public final static String LIVE_FROM_LOGIN = "live_from_login";
	public final static String LIVE_FROM_ACTORHOMEPAGE = "live_from_actorhomepage";
	public final static String LIVE_FROM_SQUARE = "live_from_square";
	public final static String CLICK_ATTENTION_WEIBO = "click_attention_weibo";
	public final static String ATTENTION_WEIBO_SCUCCEED = "attention_weibo_scucceed";
	public final static String ATTENTION_WEIBO_FAILED = "attention_weibo_failed";
	public final static String ACTORHOMEPAGE_FROM_WATCH_RECORD = "actorhomepage_from_watch_record";
	public final static String ACTORHOMEPAGE_FROM_FOLLOW = "actorhomepage_from_follow";
	public final static String ACTORHOMEPAGE_FROM_TIMELINE = "actorhomepage_from_timeline";
	public final static String ACTORHOMEPAGE_FROM_PUSH = "actorhomepage_from_push";
	public final static String ACTORHOMEPAGE_FROM_LOGIN = "actorhomepage_from_login";
	public final static String ACTORHOMEPAGE_FROM_SQUARE = "actorhomepage_from_square";
	public final static String ACTORHOMEPAGE_FROM_REOMMEND = "actorhomepage_from_reommend";
	public final static String CLICK_FOLLOW_IN_ACTOR_HOMEPAGE = "click_follow_in_actor_homepage";
	public final static String CLICK_PRESENT_IN_ACTORHOMEPAGE = "click_present_in_actorhomepage";
	public final static String CLICK_SENT_PRESENT_IN_ACTORHOMEPAGE = "click_sent_present_in_actorhomepage";
	public final static String CLICK_SENT_PRESENT_FREE_IN_ACTORHOMEPAGE = "click_sent_present_free_in_actorhomepage";
	public final static String ATTENTION_FROM_PROGRAM_H5 = "attention_from_program_h5";
	public final static String CLICK_RECHARGE_IN_PRESENT = "click_recharge_in_present";
	/**
	 * Payment keys come in start and finished pairs for each channel, plus a generic PAYMENT_START
	 * that has no finished counterpart here.
	 */
	public final static String PAYMENT_START = "payment_start";
	public final static String PAYMENT_FINISHED_WX = "payment_wx_finished";
	public final static String PAYMENT_START_WX = "payment_wx_start";
	public final static String PAYMENT_FINISHED_ALIPAY = "payment_alipay_finished";
	public final static String PAYMENT_START_ALIPAY = "payment_alipay_start";

	/**
	 * The integer source codes run without gaps from 0 to 11, which gives twelve known sources.
	 * TYPE_FROM_UNKNOWN is -1, outside that range, so a switch over the codes can treat anything
	 * else as unrecognised.
	 */
	public static final int TYPE_FROM_UNKNOWN = -1;
	public static final int TYPE_FROM_RECOMMEND = 0;
	public static final int TYPE_FROM_FIND = 1;
	public static final int TYPE_FROM_TIMELINE = 2;
	public static final int TYPE_FROM_FOLLOW = 3;
	public static final int TYPE_FROM_PUSH = 4;
	/**
	 * No table here maps a TYPE_FROM code to its LIVE_FROM_ or ACTORHOMEPAGE_FROM_ string. Some
	 * codes, such as TYPE_FROM_SHARE and TYPE_FROM_FIND, have no string key with the same source
	 * name.
	 */
	public static final int TYPE_FROM_ACTORHOMEPAGE = 5;
	public static final int TYPE_FROM_ROOMLOGIN = 6;
	public static final int TYPE_FROM_SHARE = 7;
	public static final int TYPE_FROM_WATCH_RECORD = 8;
	public static final int TYPE_FROM_CONTRIBUTION_RANK = 9;
	public static final int TYPE_FROM_FORESHOW_BIG_SHOWS = 10;
	public static final int TYPE_FROM_FORESHOW_BLOCKBUSTER_SHOWS = 11;
	
	/**
	 * The five loading-time keys form an ordered series that ends in an open-ended 10plus key. No
	 * method here maps a measured time to a key, so choosing which one applies is left to the
	 * caller.
	 */
	public final static String play_loading_time_1 = "play_loading_time_1";
	public final static String play_loading_time_3 = "play_loading_time_3";
	public final static String play_loading_time_5 = "play_loading_time_5";
	public final static String play_loading_time_10 = "play_loading_time_10";
	public final static String play_loading_time_10plus = "play_loading_time_10plus";

}
