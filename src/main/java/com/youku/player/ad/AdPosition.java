package com.youku.player.ad;

/**
 * 广告位置常量类
 *
 */
public final class AdPosition {
    /**
     * 前贴
     */
    public static final int PRE = 7;
    /**
     * 中贴
     */
    public static final int MID = 8;
    /**
     * 暂停帖
     */
    public static final int PAUSE = 10;
}
