package com.youku.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.vo.DetailRecomment;
import com.youku.vo.UserInfo;

/** Reads the platform's JSON answers into value objects. */
public class ParseJson {

	private final String json;

	public ParseJson(String json) {
		this.json = json;
	}

	/** The "user" object of the user info. */
	public UserInfo parseTudouUserInfo() {
		JSONObject user = JSON.parseObject(json).getJSONObject("user");
		return user == null ? new UserInfo() : user.toJavaObject(UserInfo.class);
	}

	/** The videos recommended beside a video: the answer's "data". */
	public DetailRecomment parseVideoRecommend() {
		JSONObject data = JSON.parseObject(json).getJSONObject("data");
		return data == null ? null : data.toJavaObject(DetailRecomment.class);
	}
}
