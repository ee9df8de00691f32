package com.youku.analytics;

public class Constants {
    public final static String OFFICIAL_URL="http://sdk.analytics.example/sdk/data.json";
	public final static String TEST_URL="http://test.sdk.analytics.example/sdk/data.json";
	/**
	 * controll which url to send,if isTestURL is ture,test URL will be used,otherwise official URL will be used
	 */
	public  static boolean isTestHost=true;
	/**
	 * define the time interval of app between stop and start,if time span of a user is larger than sessionInternal ,
	 * a new time is created
	 */
	public static long sessionInternal=30000;
	/**
	 * the size of cache in memory
	 */
	public static int cacheSize=1024*200;
	/**
	 * max size of data which send at once
	 */
	public static int SEND_MAX_SIZE=1024*100;
	/**
	 * the percentage of cache file in memory,prevent memory from being eaten used up 
	 */
	public static float cachePersentage=0.6f;
	/**
	 * default interval
	 */
	public static long reportInterval=300000;
	/**
	 * how many actions to start report add save data 
	 */
	public static int collectionSize=30;
    
    public static boolean isTrackLocation = true;

}
