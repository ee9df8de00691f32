package com.zalmefen.controller;

import android.content.Context;

import com.zalmefen.view.MraidView;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Base of the objects that an MRAID ad's JavaScript calls through its web view.
 */
public abstract class MraidController {

	protected MraidView mMraidView;
	protected Context mContext;

	/**
	 * A position and size, in dp as the ad gives them or in pixels once converted.
	 */
	public static class Dimensions {
		public int x = -1;
		public int y = -1;
		public int width = -1;
		public int height = -1;
	}

	/**
	 * How an ad asks to be expanded.
	 */
	public static class ExpandProperties {
		public int width = -1;
		public int height = -1;
		public boolean useCustomClose;
		public boolean isModal = true;
		public boolean lockOrientation;
	}

	public MraidController(MraidView adView, Context context) {
		mMraidView = adView;
		mContext = context;
	}

	/**
	 * A new c whose public int, float, boolean and String fields take the values of the same keys
	 * in json; keys it lacks leave a field's default.
	 */
	protected Object getFromJSON(JSONObject json, Class<?> c) throws IllegalAccessException, InstantiationException {
		Object obj = c.newInstance();
		for (Field field : c.getFields()) {
			String name = field.getName();
			if (!json.has(name)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(obj, Integer.parseInt(json.optString(name).trim()));
			} else if (type == float.class) {
				field.setFloat(obj, Float.parseFloat(json.optString(name).trim()));
			} else if (type == boolean.class) {
				field.setBoolean(obj, json.optBoolean(name));
			} else if (type == String.class) {
				field.set(obj, json.optString(name));
			}
		}
		return obj;
	}

	public abstract void stopAllListeners();
}
