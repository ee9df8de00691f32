/*
 * Static helpers that read JSON fields with a fallback instead of throwing, shorten large counts
 * into strings with a unit suffix, and build the callback object sent back to an H5 page. The
 * methods hold no state and do not call each other. Every failure ends in a default value rather
 * than an exception reaching the caller.
 */
package com.youku.gamecenter.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * 安全的解析JSON
	 * @param jsonObject
	 * @param key
	 */
	public static String getJsonValue(JSONObject jsonObject, String key) {
		// A null jsonObject gives the empty string. optString also returns an empty string when
		// the key is missing.
		String value = "";
		if (jsonObject != null) {
			value = jsonObject.optString(key);
		}
		return value;
	}
	
	public static double getJsonDoubleValue(JSONObject jsonObject, String key) {
        double result=0;
        try {
            // isNull is true both for a missing key and for a JSON null, so both give 0. A value
            // that cannot be read as a number throws JSONException and also falls through to 0.
            if (jsonObject.isNull(key))return result;
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static int getJsonInit(JSONObject jsonObject, String key,
            int defaultValue) {
        try {
            // Same fallback rules as getJsonDoubleValue, but the caller chooses the default.
            if (jsonObject.isNull(key))
                return defaultValue;
            return jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }
    
    public static String switchAmounts(int number) {
        String price = "";
        // Below 10000 the number is printed as is. Example: 12345 / 10000 is 1, so the middle
        // branch runs. 12345 / 1000 = 12.345 rounds to 12, and dividing by 10 gives 1.2, followed
        // by the first suffix.
        if (number/10000<1) {
            price = String.valueOf(number);
        } else if (number/100000000<1) {
            double p = 0.0;
            // Dividing by 1000, rounding, then dividing by 10.0 keeps one decimal place in units
            // of ten thousand.
            p = Math.round((double)(number)/1000)/10.0;
            price = String.valueOf(p) + "万";
        } else {
            double p = 0.0;
            // The same one-decimal trick in units of one hundred million. For example, 250000000 /
            // 10000000 = 25, which gives 2.5 with the second suffix.
            p = Math.round((double)(number)/10000000)/10.0;
            price = String.valueOf(p) + "亿";
        }
        return price;
    }
    
    public static JSONObject parseH5CallBackJson(int code, String guid,  String sign, String desc, String prizeId) {
        JSONObject callBackObj = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so null strings leave those
            // fields absent from the callback.
            callBackObj.put("code", code);
            callBackObj.put("guid", guid);
            callBackObj.put("sign", sign);
            callBackObj.put("desc", desc);
            callBackObj.put("prizeId", prizeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callBackObj;
    }
	
}
