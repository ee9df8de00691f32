package com.youku.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.TudouApi;
import com.youku.vo.SubscribeStatusBean;

/** Reads platform answers that are also kept in the JSON cache. */
public class JsonTudouParser {

	/**
	 * The subscription state in json; with fromCache an empty json is taken from the cache of url,
	 * and with save a readable answer is kept there. Null when nothing can be read.
	 */
	public static SubscribeStatusBean getSubscribeStatus(String json, String url, boolean fromCache, boolean save) {
		if (TextUtils.isEmpty(json) && fromCache) {
			json = TudouApi.getLocalJson(url);
		}
		SubscribeStatusBean bean;
		try {
			bean = JSON.parseObject(json, SubscribeStatusBean.class);
		} catch (RuntimeException e) {
			return null;
		}
		if (bean != null && save) {
			TudouApi.saveLocalJson(url, json);
		}
		return bean;
	}
}
