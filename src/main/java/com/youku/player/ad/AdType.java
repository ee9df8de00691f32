package com.youku.player.ad;

/**
 * 描述：广告类型
 *
 *
 */
public final class AdType {

    /**
     * 视频广告
     */
    public static final int AD_TYPE_VIDEO = 0;
    /**
     * 静态图片广告
     */
    public static final int AD_TYPE_IMAGE = 1;
}
