/*
 * Groups public, mutable settings for an ad manager: request parameters, cached and native ad
 * counts, native asset and tracking paths, mock-server options, screen metrics and content video
 * details. Nothing here checks or links these fields; each is read and written directly.
 */
package com.zalmefen;

import android.content.Context;

import org.ixvatro.gemo.CGSize;

public class XAdManagerContext {
	public final String XADSDK_VERSION="master";
	public String px;
	public String avs;
    public String site;
    public String rst;
    public int nativeContentNum=0;
    public String cookie;    
    public int cachedAdNum;
    public String pauserollMockAdServer;
	public int ACCEPTABLE_MAX_NATIVE_AD_NUM;
	public String mNativeAdAssetsFolderPath=null;
	public String mNativeASResponsePath=null;
	public String mNativeTrackingPath=null;
	public String mOpenUDID;
	public String mockFolderName;
    /**
     * Long.MIN_VALUE is the default until a caller assigns an interval.
     */
    public long mockInterval=Long.MIN_VALUE;
	public Context mApplicationContext;
	public String userAgent;
    public String prerollMockAdServer;
    public String displayMockAdServer;

    public  int mock_MAX_NATIVE_VIDEO_AD_NUM=100;
    public  int mock_MIN_FREE_SIZE=200;
    public  Boolean mock_FORMAT_NATIVE_RESPONSE=false;
    /**
     * The screen starts as 0 by 0 with density 0 until real metrics are assigned.
     */
    public CGSize mScreenSize=new CGSize(0,0);
    public int mScreenDensity=0;
    public String channelID=null;
    public String videoID=null;
    public int videoDuration=0;
    public String pid;
    
}
