/*
 * Builds request URLs and query strings for ad, index-loop, play-statistics and push endpoints.
 * Each builder reads device and app identifiers from static holders and appends them as query
 * fields, and most pass the finished text through ServerSetting.url. Signed requests add a
 * timestamp, the SECRET_TYPE tag and an MD5 signature over "method:path:timestamp:NEWSECRET".
 * getStatisticsParameter() stores the shared statistic string that getStatVVBegin, getStatVVEnd
 * and getPushFeedbackForReceiveURL splice in, so it must run before them. Until it runs the field
 * is null and string concatenation inserts "null".
 */
package com.youku.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.baseproject.utils.Util;
import com.eltevel.android.Youku;
import com.youku.analytics.data.Device;
import com.youku.config.Profile;
import com.youku.config.ServerSetting;
import com.youku.util.Logger;
import com.youku.vo.DeviceInfo;
import com.youku.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class URLContainer {
    /**
     * Paired success/failure result codes. All values in the class are distinct, but success is
     * not always the higher value (HISTORY has 1102 for success and 1103 for failure), so compare
     * against the constants rather than by order or parity.
     */
    public static final int COLLECTION_FAIL = 1119;
    public static final int COLLECTION_SUCCESS = 1118;
    public static final String FEEDBACK_URL = "http://api.3g.video.example/issue_report/ios";
    public static String MMA_CONFIG_HOST = "http://10.10.221.200/manage/sdkconfig.xml";
    public static final String OFFICAL_MMA_CONFIG_HOST = "http://valf.atm.video.example/sdkconfig.xml";
    public static final String OFFICIAL_YOUKU_PUSH_DOMAIN = "http://push.m.video.example/";
    public static final String OFFICIAL_YOUKU_STATIC_DOMAIN = "http://statis.api.3g.video.example/";
    public static final String OFFICIAL_YOUKU_WIRELESS_DOMAIN = "http://api.3g.video.example/openapi-wireless/";
    public static final int PROMOTED_APP_FAIL = 1115;
    public static final int PROMOTED_APP_SUCCESS = 1114;
    public static final int PZ = 30;
    public static final int SEARCHDIRECT_FAIL = 1121;
    public static final int SEARCHDIRECT_SUCCESS = 1120;
    public static final int SEARCH_RECOMMEND_FAIL = 1117;
    public static final int SEARCH_RECOMMEND_SUCCESS = 1116;
    public static final String TEST_YOUKU_DOMAIN = "http://api.3g.clips.example/";
    public static final String TEST_YOUKU_PUSH_DOMAIN = "http://dev-push.m.video.example/";
    public static final String TEST_YOUKU_WIRELESS_DOMAIN = "http://test1.api.3g.video.example/openapi-wireless/";
    /**
     * The test and real hosts are compile-time constant Strings, so this forward reference
     * resolves to their text. The host is picked once, at class initialization, from
     * Profile.isTestHost; a later change to that flag does not update this field.
     */
    public static String TUDOU_AD_DOMAIN = Profile.isTestHost ? URLContainer.TUDOU_AD_DOMAIN_TEST
            : URLContainer.TUDOU_AD_DOMAIN_REAL;
    public static final String TUDOU_AD_DOMAIN_REAL = "http://ad.api.3g.clips.example";
    public static final String TUDOU_AD_DOMAIN_TEST = "http://test1.api.3g.clips.example";
    public static String YOUKU_PUSH_DOMAIN = "http://dev-push.m.video.example/";
    public static String YOUKU_STATIC_DOMAIN = OFFICIAL_YOUKU_STATIC_DOMAIN;
    public static String YOUKU_WIRELESS_CMS = "http://api.3g.video.example/openapi-cms/ipad/";
    /**
     * Has no initializer, so it stays null until something assigns it.
     */
    public static String YOUKU_WIRELESS_DOMAIN;
    private static final String ADV_START = "/adv/startpage";
    public static final int audiolang = 1;
    public static final int ACTION_APP_START = 1;
    public static final int ACTION_LOGIN = 2;
    public static final int ACTION_LOGOUT = 3;
    public static final int ACTION_CHANGE = 4;
    public static final int ORDER_SUCCESS = 601;
	public static final int ORDER_FAIL = 600;
	public static final int FAV_SUCCESS = 501;
	public static final int FAV_FAIL = 500;
	public static final int FAV_LIST_SUCCESS = 1101;
	public static final int FAV_LIST_FAIL = 1100;
	public static final int HISTORY_SUCCESS = 1102;
	public static final int HISTORY_FAIL = 1103;
	public static final int UPLOAD_LIST_SUCCESS = 1104;
	public static final int UPLOAD_LIST_FAIL = 1105;
	public static final int SEARCH_SUCCESS = 1106;
	public static final int SEARCH_FAIL = 1107;
	public static final int CHANNEL_SUCCESS = 1301;
	public static final int CHANNEL_FAIL = 1300;
	public static final int FILTER_SUCCESS = 701;
	public static final int FILTER_FAIL = 700;
	public static final int HOTWORDS_FAIL = 1109;
	public static final int HOTWORDS_SUCCESS = 1108;
	public static final int INIT_SUCCESS = 801;
	public static final int INIT_FAIL = 800;
	public static final int HOME_SUCCESS = 901;
	public static final int HOME_FAIL = 900;
	public static final int HOME_LOCAL_SUCCESS = 902;
	public static final int UPLOAD_LOCAL_SUCCESS = 903;
	public static final int SEARCH_SUGGEST_SUCCESS = 1110;
    public static final int SEARCH_SUGGEST_FAIL = 1111;
	public static final String HOME_AD="/adv/mhtml";
	private static final String HOME_AD_ID="1444645658";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * Sent as the _e_ field so the server knows which digest produced _s_.
     */
    private static final String SECRET_TYPE = "md5";
    public static final String FORMAT_FLV = "5";
    public static final String FORMAT_3GPHD = "4";
    public static final String FORMAT_3GP = "2";

    /**
     * Always the last segment of every signed string, after method, path and timestamp.
     */
    public static final String NEWSECRET = "YOUR_API_SECRET";
    /**
     * Shared query prefix written by getStatisticsParameter(). It starts with "pid=" and never
     * ends with "&".
     */
    public static String statistic;
    
    public static String REVIEW_URL = "https://play.google.com/store/apps/details?id=com.youku.phone&write_review=true";

	/**
	 * Returns "" for null or empty input, otherwise the UTF-8 form-encoding of the input, for
	 * example "a b" becomes "a+b". If encoding throws, the caught exception leaves the input
	 * unchanged and it is returned as is.
	 */
	public static String URLEncoder(String condition) {
    	if (condition == null || "".equals(condition)) {
			return "";
		} else {
			try {
				condition = java.net.URLEncoder.encode(condition, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			} catch (NullPointerException e) {
			}
			return condition;
		}
    }

    
    /**
     * Query fields come after the shared parameter string for the start-page path, which is
     * expected to open the query so each later field can begin with "&".
     */
    public static String getAdStartpageUrl(int adPosX, int adPosY) {
    	StringBuilder url = new StringBuilder();
    	url.append(TUDOU_AD_DOMAIN).append(ADV_START);
    	url.append(TudouURLContainer.getTuDouParameter("GET", ADV_START));
    	url.append("&site=-1").append("&version=1.0");
    	url.append("&width=").append(adPosX);
    	url.append("&height=").append(adPosY);
    	url.append("&imei=").append(Device.imei);
    	url.append("&mac=").append(Device.mac);
    	
    	// ANDROID_ID is read through the global context each call, so Youku.context must already
    	// be set.
    	url.append("&aid=").append(Settings.Secure.getString(Youku.context.getContentResolver(), Settings.Secure.ANDROID_ID));
    	url.append("&net=").append(Util.getNetworkType());
    	// The isp field is omitted entirely when the operator is null or empty, rather than sent
    	// blank.
    	if (!TextUtils.isEmpty(Device.operator)) {
    		url.append("&isp=").append(Device.operator);
		}
    	url.append("&vc=0");
    	url.append("&mdl=").append(DeviceInfo.MODEL);
    	url.append("&dvw=").append(adPosX);
    	url.append("&dvh=").append(adPosY);
    	// Screen density scaled by 1000 and truncated: density 2.0 gives 2000, density 1.5 gives
    	// 1500.
    	url.append("&dprm=").append((int)(Youku.context.getResources().getDisplayMetrics().density*1000));
    	url.append("&osv=").append(Build.VERSION.RELEASE);
		return ServerSetting.url(url.toString());
	}

public static final String INDEX_LOOP = "openapi-wireless/statis/index_loop";

/**
 * Returns a POST body rather than a URL; getIndexLoopUrl supplies the address. title must be
 * non-null, since URLEncoder.encode throws on null.
 */
public static String getIndexLoopMapStr(int location, String title){
        
        
        HashMap<String, String> hmaps=new HashMap<String, String>();
        
        hmaps.put("pid", Profile.getPid());
        if(!TextUtils.isEmpty(Youku.GUID)){
            hmaps.put("guid", Youku.GUID);
        }
        if(!TextUtils.isEmpty(Profile.VER)){
            hmaps.put("ver", Profile.VER);
        }
        // The value is sent one higher than it is passed in, so location 0 goes out as "1".
        hmaps.put("location",String.valueOf(location+1));
        try {
            // This is java.net.URLEncoder.encode. The class's own method named URLEncoder does not
            // shadow the imported class name.
            hmaps.put("title", URLEncoder.encode(title,"utf-8")); 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        hmaps.put("network", TudouURLContainer.getNetworkType());
        if(!TextUtils.isEmpty(DeviceInfo.OPERATOR)){
            hmaps.put("operator", DeviceInfo.OPERATOR);
        }
 
        // Server-adjusted time in seconds: local epoch seconds plus the TIMESTAMP offset. For
        // example, 1000 local seconds with an offset of 5 gives "1005".
        String _t_ = String.valueOf(((System.currentTimeMillis()/1000)+ TudouURLContainer.TIMESTAMP));
        // The signed string uses the relative path and "POST", for example
        // "POST:openapi-wireless/statis/index_loop:1005:" followed by the secret. The server can
        // only verify it if the request goes to the same INDEX_LOOP path with the same _t_.
        String _s_ = com.youku.util.Util.md5("POST:"+INDEX_LOOP+":"+_t_+":"+NEWSECRET);
        
        hmaps.put("_t_", _t_);
        hmaps.put("_e_", "md5");
        hmaps.put("_s_", _s_);
        
        String loopUrl=TudouURLContainer.getMapPostString(hmaps);
        Logger.d("TAG_CLIPS", "loopUrl==================" + loopUrl);
        return loopUrl;
    }
    
    /**
     * The static domain ends with "/" and INDEX_LOOP has no leading slash, so joining them needs
     * no separator.
     */
    public static String getIndexLoopUrl(){
        StringBuilder url = new StringBuilder();
        
        url.append(YOUKU_STATIC_DOMAIN).append(INDEX_LOOP);
        return ServerSetting.url(url.toString());
    }
    
    public static String getHomeADUrl(String OUID) {
        StringBuilder url = new StringBuilder();
        // The parameter helper opens the query string, so every field below is appended with a
        // leading "&". OUID and most device values go in unencoded.
        url.append(TUDOU_AD_DOMAIN).append(HOME_AD).append(TudouURLContainer.getTuDouParameter("GET", HOME_AD));
        url.append("&position=" + HOME_AD_ID);
        url.append("&device_brand=" + DeviceInfo.BRAND);
        url.append("&device_type=phone");
        url.append("&net=" + Util.getNetworkType());
        url.append("&ouid=" + OUID);
        url.append("&mac=" + DeviceInfo.MAC);
        url.append("&mdl=" + DeviceInfo.MODEL);
        url.append("&dvw=" + DeviceInfo.WIDTH);
        url.append("&dvh=" + DeviceInfo.HEIGHT);
        // Converts dots per inch to a density scale in thousandths, matching dprm in
        // getAdStartpageUrl: 320 dpi gives 320*1000/160 = 2000.
        url.append("&dprm=" + (int) (DeviceInfo.DENSITYDPI * 1000 / 160));
        url.append("&osv=" + DeviceInfo.OS);
        url.append("&imei=" + DeviceInfo.IMEI);
        url.append("&aid=" + Settings.Secure.getString(Youku.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        url.append("&aw=a");
        url.append("&ss=" + com.youku.util.Util.getDeviceSize(DeviceInfo.HEIGHT, DeviceInfo.WIDTH, DeviceInfo.DENSITYDPI));
        url.append("&_os_=Android");
        return ServerSetting.url(url.toString());
    }	

    /**
     * Derives the device's natural orientation from the current rotation and the current
     * configuration. A landscape configuration at rotation 0 or 180, or a portrait one at 90 or
     * 270, means the unrotated screen is landscape. For example, a phone held sideways reports
     * rotation 90 with landscape configuration, which falls to the else branch and returns
     * portrait.
     */
    public static int getDeviceDefaultOrientation(Context context) {  
        WindowManager windowManager = (WindowManager) context  
        .getSystemService(Context.WINDOW_SERVICE);   
    
        Configuration config = context.getResources().getConfiguration();  
    
        int rotation = windowManager.getDefaultDisplay().getRotation();  
    
        // Only a placeholder; both branches below overwrite it.
        int orientation = Configuration.ORIENTATION_LANDSCAPE;  
    
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)  
            && config.orientation == Configuration.ORIENTATION_LANDSCAPE)  
            || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)  
                    && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {  
            orientation =  Configuration.ORIENTATION_LANDSCAPE;  
        } else {  
            orientation = Configuration.ORIENTATION_PORTRAIT;  
        } 
        return orientation;
    }  
    
    /**
     * Stores its result in the shared statistic field instead of returning it. pid is always first
     * and unconditional, so every optional field can start with "&"; fields whose values are empty
     * are left out.
     */
    public static void getStatisticsParameter() {
    	StringBuilder makeParam = new StringBuilder();
    	makeParam.append("pid=")
    	.append(Profile.getPid());
    	if(!TextUtils.isEmpty(Youku.GUID)){
    	    makeParam.append("&guid=").append(Youku.GUID);
        }
    	if(!TextUtils.isEmpty(DeviceInfo.MAC)){
    	    makeParam.append("&mac=").append(DeviceInfo.MAC);
        }
        if(!TextUtils.isEmpty(DeviceInfo.IMEI)){
            makeParam.append("&imei=").append(DeviceInfo.IMEI);
        }
    	if(!TextUtils.isEmpty(Profile.VER)){
    	    makeParam.append("&ver="+Profile.VER);
    	}
    	if(!TextUtils.isEmpty(DeviceInfo.OPERATOR)){
    	    makeParam.append("&operator="+DeviceInfo.OPERATOR);
    	}
    	if(!TextUtils.isEmpty(TudouURLContainer.getNetworkType())){
    	    makeParam.append("&network="+TudouURLContainer.getNetworkType());
    	}
    	statistic = makeParam.toString();
    	Logger.d("TAG_CLIPS", "statistic======" + statistic);
    }
    
    /**
     * Same field order and rules as getStatisticsParameter(), but returns the string and leaves
     * statistic unchanged.
     */
    public static String getStatisticsParameter1() {
        StringBuilder makeParam = new StringBuilder();
        makeParam.append("pid=")
        .append(Profile.getPid());
        if(!TextUtils.isEmpty(Youku.GUID)){
            makeParam.append("&guid=").append(Youku.GUID);
        }
        if(!TextUtils.isEmpty(DeviceInfo.MAC)){
            makeParam.append("&mac=").append(DeviceInfo.MAC);
        }
        if(!TextUtils.isEmpty(DeviceInfo.IMEI)){
            makeParam.append("&imei=").append(DeviceInfo.IMEI);
        }
        if(!TextUtils.isEmpty(Profile.VER)){
            makeParam.append("&ver="+Profile.VER);
        }
        if(!TextUtils.isEmpty(DeviceInfo.OPERATOR)){
            makeParam.append("&operator="+DeviceInfo.OPERATOR);
        }
        if(!TextUtils.isEmpty(TudouURLContainer.getNetworkType())){
            makeParam.append("&network="+TudouURLContainer.getNetworkType());
        }
        Logger.d("TAG_CLIPS", "statistic======" + makeParam.toString());
        return makeParam.toString();
    }
    
    /**
     * Returns the relative url followed by "?", the identity fields, _t_, _e_ and _s_, then
     * optional operator and network. The signature covers only method, relative path, timestamp
     * and secret, never the query fields. Callers prepend the host themselves.
     */
    public static String getYoukuSecretParameter(String method, String url){
        StringBuilder sb = new StringBuilder();
        sb.append("pid=").append(Profile.getPid());
        if(!TextUtils.isEmpty(Youku.GUID))
            sb.append("&guid=").append(Youku.GUID);
        sb.append("&mac=").append(Device.mac).append("&imei=").append(Device.imei).append("&ver=").append(Youku.versionName);

        String secret = sb.toString();
        // Same adjusted-seconds clock as getIndexLoopMapStr, so both signature kinds share one
        // time base.
        String t = ((System.currentTimeMillis()/1000)+ TudouURLContainer.TIMESTAMP) + "";
        String e = SECRET_TYPE;
        String s = md5(method+":"+url+":"+t+":"+NEWSECRET);
        sb = new StringBuilder();
        sb.append(url).append("?");
        sb.append(secret);
        sb.append("&_t_=").append(t);
        sb.append("&_e_=").append(e);
        sb.append("&_s_=").append(s);
        if(!TextUtils.isEmpty(Device.operator))
            sb.append("&operator=").append(Device.operator);
        if(!TextUtils.isEmpty(Device.network)){
            String network=Device.network;
            // Only network is passed through the local encoder; operator is appended raw.
            sb.append("&network=").append(URLEncoder(network));
        }
        return sb.toString();
    }

    /**
     * args is appended straight after statistic, which ends with a field value, so args must start
     * with "&" to form a separate field. user_id is added only for a logged-in user.
     */
    public static String getStatVVBegin(String args){
      String url = "";
      if(UserBean.getInstance().isLogin()){
         url = YOUKU_STATIC_DOMAIN + "statis/vv?" + statistic+ args + "&user_id=" + UserBean.getInstance().getUserId();
      }else{
         url = YOUKU_STATIC_DOMAIN + "statis/vv?" + statistic+ args;
      }
        return ServerSetting.url(url);
    }
    
    /**
     * Builds the same statis/vv URL with the same rules as getStatVVBegin.
     */
    public static String getStatVVEnd(String args)
    {
      String url="";
      if(UserBean.getInstance().isLogin()){
         url= YOUKU_STATIC_DOMAIN + "statis/vv?"+statistic +args+"&user_id="+UserBean.getInstance().getUserId();
      }else{
         url= YOUKU_STATIC_DOMAIN +"statis/vv?" + statistic +args;
      }
      return ServerSetting.url(url);
    }
    
    /**
     * mode becomes a path segment and is not encoded. This URL has no signature; it relies on the
     * shared statistic string.
     */
    public static String getPushFeedbackForReceiveURL(String mode)
    {
    	StringBuilder urlString = new StringBuilder();
    	urlString.append(YOUKU_PUSH_DOMAIN)
    		.append("feedback/recv/")
    		.append(mode)
    		.append("?")
    		.append(statistic)
    		.append("&token=").append(Device.deviceid+4);
    	Logger.d("getPushFeedbackForReceiveURL", urlString.toString());
		return ServerSetting.url(urlString.toString());
    	
    }
    
    
    /**
     * The signed part covers "feedback/active/"+mode with GET. The token and action fields added
     * afterwards fall outside the signature.
     */
    public static String getPushFeedbackForOpenURL(String mode, String action)
    {
    	StringBuilder urlString = new StringBuilder();
    	urlString.append(YOUKU_PUSH_DOMAIN)
    		.append(getYoukuSecretParameter(METHOD_GET, "feedback/active/"+mode))
    		.append("&token=").append(Device.deviceid+4)
    		.append("&action=").append(action);
    	String info = urlString.toString();
    	Logger.d("Push_getPushFeedbackForOpenURL", info);
    	return ServerSetting.url(info);
    }
    
    //启动/登录/登出/切换 的统计
    public static String getPushCollectionURL(int type, String status)
    {
    	StringBuilder urlString = new StringBuilder();
    	// type is expected to be one of the ACTION_ constants; it is sent as the action field and
    	// also chooses which optional fields follow.
    	urlString.append(YOUKU_PUSH_DOMAIN + "collect-api/v1/guid_devices?app=4&platform=3&action=")	
    		.append(type)
    		.append("&gdid=").append(Device.gdid)
    		.append("&guid=") .append(Device.guid)
    		.append("&pid=").append(Profile.getPid())
    		.append("&version=").append(Youku.versionName)
    		.append("&token=").append(Device.deviceid+4).append("&grade=")
    		.append(Youku.isHighEnd?"1":"9")
    		.append("&test=").append((Youku.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0?"0":"0")
    		.append("&payload_type=1,3,4,5,6").append("&qos=").append("1");
    	
    	// user_id is read from the stored "uid" preference and is sent only for login and logout.
    	if (type == ACTION_LOGIN || type == ACTION_LOGOUT) {
			urlString.append("&user_id=").append(Youku.getPreference("uid"));
		}
    	
    	// status is sent only for ACTION_CHANGE, and only when it is non-null; an empty string is
    	// still sent.
    	if (type == ACTION_CHANGE) {
			if (status != null) {
				urlString.append("&status=").append(status);
				
			}
		}
    	
    	String info = urlString.toString();
    	Logger.d("getPushCollectionURL", "action==="+type+"==="+info);
    	return ServerSetting.url(info);
    }
    
    
    /** 计算字符串的 MD5 十六进制摘要 */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset. A null argument throws here.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255 before formatting. The
                // padding loop then makes each byte exactly two hex digits, so 0x0A becomes "0a"
                // and the 16-byte digest becomes 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Logger.e("URLContainer.md5()", e);
        }
        // Reached only when MD5 is unavailable; callers then receive an empty signature.
        return "";
    }
}
