/*
 * Holds the HTTP endpoint URLs of the live-room server as public string fields on a lazily created
 * shared instance. Most URLs are the host in BASE followed by a fixed path; the constructor
 * composes them once, and setBASE later changes only BASE and IS_DEBUG. LaifengReport reads
 * REPORT_ACTIVITY_RESUME from here.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.util.Log;

import com.corncop.LaiFengContant;

public class RestAPI {
	
	private static RestAPI instance;
	private String BASE = "api.liveroom.example";
	
	public boolean IS_DEBUG = false;
	
	/**
	 * Field initializers run before the constructor body and in textual order, so BASE is already
	 * set when this URL is built.
	 */
	public String SDK_EXCHANGE_TOKEN = "http://" + BASE + "/v2/sdk/ex-t";
	
	public static RestAPI getInstance(){
		
		// Double-checked creation: the outer check skips the lock once the instance exists, and
		// the inner check stops two threads each creating one.
		if(instance == null){
			synchronized (RestAPI.class) {
				if(instance == null){
					instance = new RestAPI();
					if(LaiFengContant.DEBUG){
						Log.d("RestAPIC", "RestAPI new:" + instance);
					}
				}
			}
		}
		return instance;
	}
	
	public String getBASE() {
		return BASE;
	}

	/**
	 * URL fields keep the host they were built with; only BASE and IS_DEBUG change here.
	 */
	public void setBASE(String base, boolean isDebug) {
		this.BASE = base;
		this.IS_DEBUG = isDebug;
		notifyChange();
	}
	
	public RestAPI(){
		SDK_ENTER_ROOM = "http://" + BASE + "/v1/sdk/room/enter";
		SDK_RECOMMEND_ROOMS = "http://" + BASE + "/v1/sdk/recom/rooms";
		SDK_SEND_CHAT_MESSAGE= "http://" + BASE + "/v1/sdk/chat/send";
		SDK_GET_VOTE_LIST = "http://" + BASE + "/v1/sdk/vote/list_cons";
		SDK_GET_VOTE_OPTIONS = "http://" + BASE + "/v1/sdk/vote/list_options";
		SDK_CHANGE_NICK_NAME="http://" + BASE + "/v1/sdk/user/change_name";
		SDK_ATTENTION="http://" + BASE + "/v1/sdk/attention/att";
		SDK_CANCEL_ATTENTION="http://" + BASE + "/v1/sdk/attention/cancel";
		SDK_STAR_GET="http://" + BASE + "/v1/sdk/star/get";
		SDK_STAR_SEND="http://" + BASE + "/v1/sdk/star/send";
		SDK_STREAM="http://" + BASE + "/v1/sdk/stream/get";
		SDK_GIFT_GET="http://" + BASE + "/v2/sdk/gift/get";
		SDK_GIFT_SIGN="http://" + BASE + "/v2/sdk/gift/sign";
		SDK_GIFT_SHOW_RESOURCES="http://" + BASE + "/v2/sdk/gift/show_resources";
		SDK_LEVEL_USER="http://" + BASE + "/v2/sdk/level/user";
		SDK_LEVEL_ANCHOR = "http://" + BASE + "/v2/sdk/level/anchor";
		SDK_SWITCH_ENTER_LIVE_ROOM = "http://" + BASE + "/v1/switch/get";
		// This URL and LOGIN_CAPTCHA_GET use fixed hosts and ignore BASE.
		SDK_CPS_URL_EXCHANGE = "http://package.liveroom.example/api/package";
		USER_INFO_GET = "http://" + BASE + "/v1/user/get";
		REPORT_ACTIVITY_RESUME = "http://" + BASE + "/v1/tj_a";
		LOGIN_CAPTCHA_GET = "http://captcha.liveroom.example/captcha/get_captcha";
	}
	
	private void notifyChange() {
	}
	
	//进入直播间
	public String SDK_ENTER_ROOM;
	
	//推荐主播
	public String SDK_RECOMMEND_ROOMS;
	
	//发送直播间聊天信息
	public String SDK_SEND_CHAT_MESSAGE;
	
	//获取投票列表
	public String SDK_GET_VOTE_LIST;
	
	//获取投票选项
	public String SDK_GET_VOTE_OPTIONS;
	
	//修改直播间用户昵称
	public String SDK_CHANGE_NICK_NAME;
	
	public String SDK_ATTENTION;
	
	public String SDK_CANCEL_ATTENTION;
	
	//获取樱桃
	public String SDK_STAR_GET;
	
	//用户送樱桃给主播
	public String SDK_STAR_SEND;
	
	//获取流列表
	public String SDK_STREAM;
	
	//返回礼物列表
	public String SDK_GIFT_GET;
	
	//用户签到
	public String SDK_GIFT_SIGN;
	
	//获取礼物资源
	public String SDK_GIFT_SHOW_RESOURCES;
	
	//获取用户等级定义
	public String SDK_LEVEL_USER;
	
	//获取主播等级定义
	public String SDK_LEVEL_ANCHOR;
	
	//查询是否开启进入直播间模块控制
	public String SDK_SWITCH_ENTER_LIVE_ROOM;
	
	//获取cps url映射
	public String SDK_CPS_URL_EXCHANGE;

	public String USER_INFO_GET;
	
	//activity resume时调用上报一次
	public String REPORT_ACTIVITY_RESUME;
	
	public String LOGIN_CAPTCHA_GET;
	

}
