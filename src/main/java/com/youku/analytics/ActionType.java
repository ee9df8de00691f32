/*
 * Holds the fixed action codes that AnalyticsAgent puts into each event's ActionBaseData, one
 * constant per event kind. AnalyticsAgent.processSessionEvent compares eventType against the
 * literals "A3" and "A5" rather than these constants, so changing ACTION_CUSTOM_EVENT or
 * ACTION_PAGE_CLICK alone would stop its branches from matching.
 */
package com.youku.analytics;

public class ActionType {

    /** 程序启动 */
    public static final String ACTION_LAUNCH = "A1001";
    /** 程序停止 */
    public static final String ACTION_PAUSE = "A1006";
    /** 程序重新唤醒 */
    public static final String ACTION_RESUME = "A1005";
    /** 错误信息 */
    public static final String ACTION_ERROR = "A02";

    /** 视频播放请求 */
    public static final String ACTION_PLAY_REQUEST = "A2001";
    /** 视频开始播放 */
    public static final String ACTION_PLAY_START = "A2002";
    /** 视频暂停 */
    public static final String ACTION_PLAY_PAUSE = "A2003";
    /** 视频继续 */
    public static final String ACTION_PLAY_CONTINUE = "A2004";
    /** 视频播放结束 */
    public static final String ACTION_PLAY_END = "A2005";
    /** 广告播放开始 */
    public static final String ACTION_ADPLAY_START = "A2006";
    /** 广告播放结束 */
    public static final String ACTION_ADPLAY_END = "A2007";
    /** 播放心跳 */
    public static final String ACTION_PLAY_HEART = "A2008";

    /** 页面跳转 */
    public static final String ACTION_PAGE_CLICK = "A5";
    /** 指定页面统计数据 */
    public static final String ACTION_CUSTOM_EVENT = "A3";

    /**
     * Code stamped on the PlayerData records built by AnalyticsAgent.playerEvent.
     */
    public static final String ACTION_PLAYER = "A4";
}
