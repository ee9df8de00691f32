package com.youku.player.ad;

/**
 * 广告状态枚举
 *
 */
public enum AdState {
    /**
     * 初始化
     */
    INITIALIZE,
    /**
     * 前帖
     */
    PREAD,
    /**
     * 广告中插入全屏
     */
    FULLAD,
    /**
     * 当前为中帖
     */
    MIDAD,
    /**
     * 真实视频
     */
    REALVIDEO,
    /**
     * 视频播放完结
     */
    COMPLETE,
    /**
     * The lone semicolon closes the constant list so fields or methods can follow it.
     */
    ;
}
