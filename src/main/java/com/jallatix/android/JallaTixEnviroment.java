/*
 * Groups the SDK's constants: server and timing settings, SDK identity values, storage folder
 * names and lifetimes, and nested constant classes for refresh intervals, action and event types,
 * system events and network states. getAdRefreshTime is the only method and maps an
 * AdRefreshInterval code to a refresh time; other classes read the values directly.
 */
package com.jallatix.android;

public final class JallaTixEnviroment {
	
	static final String JallaTix_Configure_Host="config.adservice.example";
	static final int JallaTix_Timeout_Interval=15;
	static final int JallaTix_Request_Filter_Time=10*1000;
	static final int JallaTix_Read_TimeOut=5000;
	/**
	 * Not final, so other code may switch it at runtime; every other field in this class is fixed.
	 */
	static boolean isTestMode=true;
	
	static final String PACK="pack";
	static final String FORMAT="json_compact";
	static final String DATA_FORMAT="json";
	static final int UID_TYPE=3;
	
	public static final int App_Customer_Event=0;
	public static final int App_Launching_Event=1;
	public static final int App_Terminating_Event=2;
	
	static final int SDK_OEM_ID=23;
	static final int SDK_Platform=2;
	static final int SDK_ClientType=1;
	public static final String SDK_Version="5.5.5";
	public static final String SDK_Version_Small="d5dc86586c75c24f82b119bb7c70ae1ada439448";
	
	static final String JallaTix_Cache_Dir="Cache";
	static final String JallaTix_Temp_Dir="Temp";
	static final String JallaTix_Track_Dir="Track";
	static final String JallaTix_Root_Dir="JallaTix";
	/**
	 * 72 hours in milliseconds (259,200,000); the cache lifetime below is 7 days, 604,800,000 ms.
	 */
	static final long JallaTix_Track_Effective_Time=72*60*60*1000L;
	static final long JallaTix_Cache_Effective_Time=7*24*60*60*1000L;
	
	/**
	 * Ad_No_Refresh does not stop refreshing; it returns 7200, the same as JallaTix_NA_Interval.
	 * Unknown types give 20.
	 */
	static int getAdRefreshTime(int refreshType){
		switch (refreshType) {
		case JallaTixEnviroment.AdRefreshInterval.Ad_Refresh_30:
			return 30;
		case JallaTixEnviroment.AdRefreshInterval.Ad_Refresh_60:
			return 60;
		case JallaTixEnviroment.AdRefreshInterval.Ad_No_Refresh:
			return 7200;
		default:
			// Codes between or beyond the defined ones, such as 1 to 3, land here.
			return 20;
		}
	}
	
	static final int JallaTix_NA_Interval=2*60*60;
	static final int Anime_Duration=1000;
	
	public class AdRefreshInterval{
		public static final int Ad_No_Refresh=0;
		public static final int Ad_Refresh_30=4;
		public static final int Ad_Refresh_60=5;
	}
	
	class ActionType
	{
		public static final int Action_Unknown=0;
		public static final int Action_Webpage=1;
		public static final int Action_ApkDownload=2;
		public static final int Action_ClickToCall=3;
		public static final int Action_Webbrowser=4;
		public static final int Action_SendSMS=5;
	}
	
	class JallaTixActionType{
		/**
		 * Each value is a distinct power of two, so several can be combined with | and tested with
		 * &.
		 */
		public static final int ACTION_OPEN_IN = 0x1;
		public static final int ACTION_OPEN_DOWNLOAD = 0x2;
		public static final int ACTION_OPEN_DIAL = 0x4;
		public static final int ACTION_OPEN_OUT =0x8;
	 }
	
	class CPAEventType{
		/**
		 * Codes are strings, not ints, so callers compare them as text; their order here differs
		 * from their numeric order.
		 */
		public static final String Event_Activation="3";
		public static final String Event_DownloadFinish="1";
		public static final String Event_InstallFinish="2";
		public static final String Event_InstallAble="21";
		public static final String Event_StartDownload="11";
	}
	
	
	class EventType{
		
		public static final int Event_Default = 0;
		
		// 展示
		public static final int Event_Impression = 1;
		
		// 广告主点击
		public static final int Event_Click = 2;

		// 拨打电话
		public static final int Event_Call = 5;

		// SDK内部引导点击
		public static final int Event_ClickInWeb = 8;

		// 图片上点击
		public static final int Event_Button_Click = 9;
	}
	
	public class SystemEvent
	{
		public static final String App_Launching="In";
		public static final String App_Terminating="Out";
	}
	
	public class NetworkState
	{
		/**
		 * Codes returned by JallaTixDeviceInfo.getNetWorkState; getNetworkStateName gives their
		 * labels, showing "3G" for THIRD_G.
		 */
		public static final int NS_NA=0;
		public static final int WIFI=1;
		public static final int SECOND_G=2;
		public static final int THIRD_G=3;
	}
	
	
}
