/*
 * Builds the common query string for statistics URLs. Host-app preferences are read by reflection
 * through UidUtils.getYoukuClass(). The uid and the ytid, username and vip values are added only
 * when UidUtils reports a login, and values that fail to read or are empty fall back to "0" or
 * "false". The pid comes from the static mPid, which setPid must fill before any URL is built;
 * otherwise string concatenation writes "pid=null".
 */
package com.youku.gamecenter.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baseproject.utils.Logger;
import com.youku.analytics.data.Device;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.util.UidUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Builds statistic query parameters from host-app state, read by reflection on the app's
 * Application class. Any reflective failure falls back to defaults.
 */
public class GameTrack {
	
	public static String mPid;

	/**
	 * Returns "0" when the reflective call fails or the stored uid is empty, so callers never
	 * receive an empty value.
	 */
	private static String getUId() {
		String uid = "";
		try {
			Class<?> cls = UidUtils.getYoukuClass();
			uid = (String) cls.getMethod("getPreference", String.class).invoke(null, "uid");//Youku.getPreference("uid")
		} catch (Exception e) {
			Logger.e("GameCenter", "URLContainer->getUId() " + e.toString());
		}
		if(TextUtils.isEmpty(uid)) {
			uid = "0";
		}
		return uid;
	}
	
	/**
	 * Returns an empty string when logged out; otherwise returns a fragment beginning with "&"
	 * that is ready to append after an existing query.
	 */
	public static String getUidPara() {
		String para = "";
		if(!isLogined()) {
			return para;
		}
		String uid = getUId();
		if(TextUtils.isEmpty(uid)) {
			para += "&uid=0";
		} else {
			para += "&uid=" + uid;
		}
		return para;
	}
	
	/*
	 * 获取yktk中的ytid、username、vip，返回字符串数组，数组的大小为3，因此3个值分别为[ytid、username、vip]
	 */
	private static String[] getYTidAndUsernameAndVip(){
		String ytid = "";
		String username = "";
		String vip = "";
		String[] result = new String[] {ytid, username, vip};
		
		String cookie = "";
		try {
			Class<?> cls = UidUtils.getYoukuClass();
			cookie = (String) cls.getMethod("getPreference", String.class).invoke(null, "cookie");//Youku.getPreference("cookie")
		} catch(Exception e) {
			Logger.e("GameCenter", "URLContainer->getCookie() " + e.toString());
		}
		if (!TextUtils.isEmpty(cookie)) {
			try {
				// The cookie is split on ";" into JSON, the yktk value is URL-decoded and split on
				// "|", and the fourth segment is Base64-decoded and split on ",". Fields 3, 1 and
				// 2 are then the ytid, username and vip, each taken as the text after its first
				// ":".
				JSONObject json = CommonUtils.string2JSON(cookie, ";");
				String yktkStr = json.getString("yktk");
				String baseStr = URLDecoder.decode(yktkStr, "utf-8");
				String base64Str = baseStr.split("\\|")[3];
				String jsonStr = new String (Base64.decode(base64Str,Base64.DEFAULT),"utf-8");
				String[] tempStr = jsonStr.split(",");
				ytid = tempStr[3].split(":")[1];
				result[0] = ytid;
				username = tempStr[1].split(":")[1];
				result[1] = username;
				vip = tempStr[2].split(":")[1];
				result[2] = vip;
			} catch(Exception e) {
				Logger.e("GameCenter", "URLContainer->getYTidAndUsername() " + e.toString());
			}
		}
		
		// The defaults "0", "0" and "false" ensure every slot is non-empty on return.
		if(TextUtils.isEmpty(ytid)) {
			result[0] = "0";
		}
		
		if(TextUtils.isEmpty(username)) {
			result[1] = "0";
		}
		if(TextUtils.isEmpty(vip)){
            result[2] = "false";
        }
		return result;
	}
	
	public static String getYTidAndUsernameAndVipPara() {
		String para = "";
		if(!isLogined()) {
			return para;
		}
		String[] result = getYTidAndUsernameAndVip();
		String ytid = result[0];
		String username = result[1];
		String vip = result[2];
		if(TextUtils.isEmpty(ytid)) {
			para += "&ytid=0";
		} else {
			para += "&ytid=" + ytid;
		}
		if(TextUtils.isEmpty(username)) {
			para += "&username=" + URLContainer.URLEncoder("");
		} else {
			// Only the username is URL-encoded; ytid and vip are appended as they are.
			para += "&username=" + URLContainer.URLEncoder(username);
		}
		if(TextUtils.isEmpty(vip)) {
			para += "&vip=false";
		} else {
			para += "&vip=" + vip;
		}
		return para;
	}
	
	private static boolean isLogined() {
		return UidUtils.isLogined();
	}
	
	/**
	 * Includes the uid parameter by default.
	 */
	public static String setBaseParam(Context context, String oldUrl){
		return setBaseParam(context, oldUrl, true);
	}

    public static String setBaseParam(Context context, String oldUrl, boolean needUid) {

        StringBuilder buildLink = new StringBuilder(oldUrl);
        // "?" is always appended, so oldUrl must be a base URL without a query string. A base of B
        // gives "B?guid=G&pid=P&ver=V", followed by the optional parts below.
        buildLink.append("?")
                 .append("guid=" + Device.guid)
                 .append("&pid=" + mPid)
                 .append("&ver=" + SystemUtils.getVersionName(context));
        String network = SystemUtils.getNetworkType(context);
        // The network and operator parameters are omitted entirely when they are empty, rather
        // than sent with an empty value.
        if (!TextUtils.isEmpty(network)) {
            buildLink.append("&network=" + network);
        }
        String operator = SystemUtils.getNetworkOperatorName(context);
        if (!TextUtils.isEmpty(operator)) {
            buildLink.append("&operator=" + operator);
        }
        // InstallStatisticHelper passes false here and appends a uid string it stored earlier, so
        // the uid is not added twice.
        if(needUid) {
        	buildLink.append(getUidPara());
        }
        buildLink.append(getYTidAndUsernameAndVipPara());
        return buildLink.toString();
    }

    public static void setPid(String pid) {
        GameTrack.mPid = pid; 
    }
}
