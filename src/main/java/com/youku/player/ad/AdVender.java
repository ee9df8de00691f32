/*
 * Int codes naming which vendor served an ad, plus string ID constants; only JallaTix_ID is
 * non-final and can be reassigned at runtime.
 */
package com.youku.player.ad;

/**
 * 广告厂商类型
 *
 *
 */
public final class AdVender {
    /**
     * 优酷自有广告
     */
    public final static int YOUKU = 0;

    /**
     * PunchBox广告
     */
    public final static int JALVATIA = 1;

    /**
     * Inmobi广告
     */
    public static final int INMOBI = 2;
    /**
     * Codes 0 through 6 run consecutively; YOUKU_HTML uses 99, apart from that run.
     */
    public final static int ADSAGE = 3;

    public static final int DOMOB = 4;
    /**
     * Admob 广告
     */
    public static final int ADMOB = 5;
    /**
     * 离线广告
     */
    public static final int OFFLINE_AD = 6;
    /**
     * 优酷html广告
     */
    public final static int YOUKU_HTML = 99;

    // PunchBox广告ID
    public static final String JalvaTia_ID = "YOUR_JALVATIA_ID";
    /**
     * Domob has three ID strings and Inmobi two, each a compile-time String constant.
     */
    public static final String Domob_ID = "YOUR_DOMOB_ID";
    public static final String Domob_PauseAd_ID = "YOUR_DOMOB_PAUSE_AD_ID";
    public static final String Domob_PreAd_ID = "YOUR_DOMOB_PRE_AD_ID";
    public static final String Inmobi_ID = "YOUR_INMOBI_ID";
    public static final String Inmobi_Interstitial_ID = "YOUR_INMOBI_INTERSTITIAL_ID";
    // Mobisage广告ID
    public static String JallaTix_ID = "00000000000000000000000000000001";
}
