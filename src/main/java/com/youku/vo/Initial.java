/*
 * Holds the start-up configuration answer: update info, start page, logo, page modules, toolbars,
 * pop page, share entry points and timeouts. Each of the four timeout getters parses
 * timeout_settings as JSON on every call. It then looks up a wifi or non_wifi object and returns
 * connect_timeout or read_timeout converted from seconds to milliseconds. It returns -1 when the
 * settings are empty, the JSON does not parse, or the object is missing. The non-wifi getters also
 * rewrite the stored timeout_settings from non-wifi to non_wifi, so either spelling of that key
 * works.
 */
package com.youku.vo;

import android.text.TextUtils;

import com.youku.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Initial {
	
	public static final String TYPE_SHOW = "type_show";
	
	public static final String TYPE_SHOW_NORMAL = "normal";  // 正常展示
	public static final String TYPE_SHOW_BG_ONLY = "bg_only";	// 仅仅展示背景大图
	public static final String TYPE_SHOW_FG_ONLY = "fg_only"; // 仅仅展示内容大图	
	
	public static final String FG_IMG_URL = "fg_image_url"; // 启动页内容大图地址
	public static final String BG_IMG_URL = "bg_image_url"; //启动页背景大图地址
	
	public static final String TYPE_POS_UP = "up"; // 内容大图在上面
	public static final String TYPE_POS_MIDDLE = "middle"; // 内容大图在中间
	public String comment_pic_url;
	
	
	/**
	 * The nested classes are non-static, so building one outside Initial needs an Initial
	 * instance.
	 */
	public class RefreshPage {
		public String refreshico;
		public String largebg;
		public String smallbg;
	}

	public int tudou_360_mut;

	public String timeout_settings;

	public String status;

	public Initial() {

	}

	public class Update implements Serializable {
		private static final long serialVersionUID = 2L;

		public int type;

		public String version;

		public String desc;

		public String download;

		public String market;

	}

	public class StartPage implements Serializable {
		private static final long serialVersionUID = 4L;

		public String bg_image;
		public String fg_image;
		public String keep_time;
		public String fg_image_pos;//前景图位置
		public String display_method;
	}

	public class TudouLogo {
		public String day_logo;
		public String day_text_color;
		public String day_bg_image;
		
		public String night_logo;
		public String night_text_color;
		public String night_bg_image;
	}

	public class PageModule {
		public String url;
		public String date;
		public String type1;
		public String type2;
		public String img_url;
		public String last_icon;
		public String last_timestamp;

	}

	public class ToolbarsItem {
		public String type;
		public String img;

		public ToolbarsItem() {
		}
	}

	public class ShareDocument {
		public Entrance entrance;
	}

	public int code;
	public String desc;
	public String format;
	public String guid;
	public int record_time;
	public RefreshPage refresh_page;
	public int player_qxd_switch;
	public int app_market_control;  // 应用市场升级控制
	public StartPage start_page;
public TudouLogo tudou_logo;
public Update update;
public long server_time;
	public AllSwitchs all_switchs;
public String search_word;

public List<PageModule> my_page_inf;

	public List<ToolbarsItem> toolbars_inf;

	public PopPage pop_page;
	public ArrayList<String> limit_domain;
	public ShareDocument share_document;
	public boolean soft_decoder = true;
	
	
	/**  
	 * 返回非WiFi网络下的连接超时时间（毫秒）
	 * @return connectTimeOut  默认-1
	 */
    public int getNonWifiConnectTimeOut(){
    	
    	// -1 marks no usable setting; callers must check for it before using the value.
    	int connectTimeOut = -1;
    	if (TextUtils.isEmpty(timeout_settings))  
            return connectTimeOut; 
    	
    	// The key is normalised in the field itself, so later calls and other readers see
    	// non_wifi; the plain "wifi" key is left alone because only the hyphenated form is
    	// replaced.
    	timeout_settings = timeout_settings.replace("non-wifi","non_wifi");
    	try {
    		JSONObject jo = new JSONObject(timeout_settings);
			// optJSONObject gives null for a missing key or a non-object value, which leaves -1; a
			// JSONException from bad text is caught and also leaves -1.
			if(jo!=null && jo.optJSONObject("non_wifi")!=null){
				JSONObject mJO = jo.optJSONObject("non_wifi");
				if(mJO!=null){
					Logger.d("WY",mJO.optInt("connect_timeout", -1)+"");
    				// Example: {"non-wifi":{"connect_timeout":15}} gives 15000. A missing
    				// connect_timeout makes optInt return -1, so the result is -1000 rather than
    				// -1.
    				connectTimeOut = mJO.optInt("connect_timeout", -1)*1000;// 数据单位是秒,要变成毫秒
				}
			}
		} catch (JSONException e) {
		}
		return connectTimeOut;
		
    }
    
    /**
     * Same steps as the non-wifi connect getter, reading read_timeout instead; a missing key
     * inside the object gives -1000.
     */
    public int getNonWifiReadTimeOut(){
    	
    	int readTimeOut = -1;
    	if (TextUtils.isEmpty(timeout_settings)) 
            return readTimeOut;
    	
    	timeout_settings = timeout_settings.replace("non-wifi","non_wifi");
    	try {
    		JSONObject jo = new JSONObject(timeout_settings);
    		if(jo!=null && jo.optJSONObject("non_wifi")!=null){
    			JSONObject mJO = jo.optJSONObject("non_wifi");
    			if(mJO!=null){
    				Logger.d("WY",mJO.optInt("read_timeout", -1)+"");
    				readTimeOut = mJO.optInt("read_timeout", -1)*1000;// 数据单位是秒,要变成毫秒
    			}
    		}
		} catch (JSONException e) {
		}
		return readTimeOut;
    }
    
    
    /**
     * Reads the wifi object without any key rewriting; for example, 20 seconds gives 20000, and a
     * missing key gives -1000.
     */
    public int getWifiConnectTimeOut(){
    	
    	int connectTimeOut = -1;
    	if (TextUtils.isEmpty(timeout_settings)) 
            return connectTimeOut; 
    	
    	try {
    		JSONObject jo = new JSONObject(timeout_settings);
			if(jo!=null && jo.optJSONObject("wifi")!=null){
				JSONObject mJO = jo.optJSONObject("wifi");
				if(mJO!=null){
					Logger.d("WY",mJO.optInt("connect_timeout", -1)+"");
					connectTimeOut = mJO.optInt("connect_timeout", -1)*1000;// 数据单位是秒,要变成毫秒
				}
			}
		} catch (JSONException e) {
		}
		return connectTimeOut;
		
    }
    
    /**
     * Same steps as getWifiConnectTimeOut, reading read_timeout.
     */
    public int getWifiReadTimeOut(){
    	
    	int readTimeOut = -1;
    	if (TextUtils.isEmpty(timeout_settings)) 
            return readTimeOut; 
    	
    	try {
    		JSONObject jo = new JSONObject(timeout_settings);
    		if(jo!=null && jo.optJSONObject("wifi")!=null){
    			JSONObject mJO = jo.optJSONObject("wifi");
    			if(mJO!=null){
    				Logger.d("WY",mJO.optInt("read_timeout", -1)+"");
    				readTimeOut = mJO.optInt("read_timeout", -1)*1000;// 数据单位是秒,要变成毫秒
    			}
    		}
		} catch (JSONException e) {
		}
		return readTimeOut;
    }
    
    
    /**
     * content_login stays 0 unless it is set.
     */
    public class AllSwitchs{
    	public int content_login;
    }
}
