package com.youku.network;

import com.alibaba.fastjson.JSON;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an answer into the value object that its address gives: each platform path has its
 * class.
 */
public class DoParser {

	/** Each path's value object, by class name. */
	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		TYPES.put("/v1/history", "com.youku.vo.HistoryVideoResult");
	}

	private final String url;
	private final String data;

	DoParser(String url, String data) {
		this.url = url;
		this.data = data;
	}

	/** The answer as the object of its path; null for a path without one. */
	@SuppressWarnings("unchecked")
	public <T> T getRetobj() {
		int query = url.indexOf('?');
		String path = query < 0 ? url : url.substring(0, query);
		for (Map.Entry<String, String> type : TYPES.entrySet()) {
			if (path.endsWith(type.getKey())) {
				try {
					return (T) JSON.parseObject(data, Class.forName(type.getValue()));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}
}
