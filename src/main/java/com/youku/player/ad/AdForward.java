/*
 * Int codes for where an ad click leads; the values used are 0, 1, 2, 5 and 6, skipping 3 and 4.
 */
package com.youku.player.ad;

/**
 * 广告跳转常量类
 *
 *
 */
public final class AdForward {
    /**
     * 调用系统浏览器
     */
    public final static int BROWSER = 0;
    /**
     * 用WebView在内部播放
     */
    public final static int WEBVIEW = 1;
    /**
     * 跳转到其他视频
     */
    public final static int YOUKU_VIDEO = 2;
    public final static int TAESDK_WEBVIEW = 5;
    public final static int GAME_CENTER = 6;
}
