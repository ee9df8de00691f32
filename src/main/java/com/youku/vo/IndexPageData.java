package com.youku.vo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/** The items of the home page. */
public class IndexPageData {
	public ArrayList<SkipInfo> results;

	/** The home page JSON read into items; null when it can't be read. */
	public static IndexPageData parseIndexPageData(String json) {
		try {
			return JSON.parseObject(json, IndexPageData.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
