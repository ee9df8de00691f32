package com.youku.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads of JSON members: a missing object, member or wrong type gives the empty value
 * ("" , 0, false, null) instead of an exception.
 */
public class JsonUtils {

	/** The text as a JSON object, or null when it isn't one. */
	public static JSONObject loadJson(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJsonObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static String getJsonString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static int getJsonInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static long getJsonLong(JSONObject json, String key) {
		return json == null ? 0 : json.optLong(key, 0);
	}

	/** true, "true" and non-zero numbers count as true. */
	public static boolean getJsonBoolean(JSONObject json, String key) {
		if (json == null) {
			return false;
		}
		Object value = json.opt(key);
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return json.optBoolean(key, false);
	}
}
