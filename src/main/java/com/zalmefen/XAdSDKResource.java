/*
 * Holds integer resource ids for ad and browser controls. Only video_close has a default; the rest
 * stay zero until assigned.
 */
package com.zalmefen;

public class XAdSDKResource {
    public int ad_mini;
    public int video_close=17301533;
    public int ad_close;
    public int browser_bkgrnd;
    public int browser_unleftarrow;
    public int browser_leftarrow;
    public int browser_unrightarrow;
    public int browser_rightarrow;
    public int browser_refresh;
    public int browser_close;
}
