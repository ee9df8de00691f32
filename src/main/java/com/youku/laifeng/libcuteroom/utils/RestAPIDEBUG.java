/*
 * Keeps a fixed list of selectable server hosts, each paired with a debug flag, matching the two
 * arguments of RestAPI.setBASE. The list is filled once, when getInstance first creates the
 * singleton.
 */
package com.youku.laifeng.libcuteroom.utils;

import java.util.ArrayList;
import java.util.List;

public class RestAPIDEBUG { 
	
	public static class RestApiInfo{
		public String BASE;
		public boolean IS_DEBUG;
		
		public RestApiInfo(String base, String captchaBase, boolean isDebug){
			BASE = base;
			IS_DEBUG = isDebug;
		}
	}
	
	private static RestAPIDEBUG instance;
	
	private static List<RestApiInfo> APIS = new ArrayList<RestApiInfo>();

	
	private void InitAPIS(){
		// Only this first entry has the debug flag off.
		APIS.add(new RestApiInfo("api.liveroom.example", "http://captcha.liveroom.example", false));
		APIS.add(new RestApiInfo("10.10.72.147:8080", "http://captcha.liveroom.example", true));
		APIS.add(new RestApiInfo("10.155.15.39:7070", "http://captcha.liveroom.example", true));
		APIS.add(new RestApiInfo("10.105.20.10:8180", "http://captcha.liveroom.example", true));
		APIS.add(new RestApiInfo("10.100.20.24:8081", "http://captcha.liveroom.example", true));
	}
	
	public List<RestApiInfo> getAPIS(){
		// Returns the shared static list itself, so changes one caller makes are seen by every
		// later caller.
		return APIS;
	}
	
	public static RestAPIDEBUG getInstance(){
		
		if(instance == null){
			synchronized (RestAPIDEBUG.class) {
				if(instance == null){
					instance = new RestAPIDEBUG();
					instance.InitAPIS();
				}
			}
		}
		return instance;
	}
}
