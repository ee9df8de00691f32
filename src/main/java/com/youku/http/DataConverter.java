package com.youku.http;

import com.alibaba.fastjson.JSON;
import com.youku.vo.UserIntroductionData;

/** Reads the platform's answer to a profile update. */
public class DataConverter {

	/** The answer as a UserIntroductionData; null when it can't be read. */
	public Object convertToTudouObject(String json) {
		try {
			return JSON.parseObject(json, UserIntroductionData.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
