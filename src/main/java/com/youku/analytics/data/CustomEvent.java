/*
 * Custom page event that wraps a shared ActionBaseData for the common fields, validity and session
 * handling, and adds optional name, page, target and extend values to the same JSON object.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import com.youku.analytics.common.IOJson;

import org.json.JSONObject;

/**
 * <p>
 * 页面自定义事件，详见统计中心接口文档
 */
public class CustomEvent implements IOJson {
	private ActionBaseData mActionBaseData;

	public CustomEvent(ActionBaseData baseData, String name, String page,
			String target, String extend) {
		this.mActionBaseData = baseData;
		this.mName = name;
		this.mPage = page;

		// The target gets the target_ prefix only once: home becomes target_home, target_home
		// stays as it is, and null or empty is kept unchanged.
		if (!TextUtils.isEmpty(target) && !target.startsWith("target_")) {
			mTarget = new StringBuilder("target_").append(target).toString();
		} else {
			mTarget = target;
		}

		this.mExtend = extend;
	}

	protected static final String NAME = "n3";
	protected static final String PAGE = "p2";
	protected static final String TARGET = "t3";
	protected static final String EXTEND = "e";

	/**
	 * 用户自定义事件
	 */
	private String mName;

	/**
	 * 事件所在页面
	 */
	private String mPage;

	/**
	 * 确定页面进入渠道组件
	 */
	private String mTarget;

	/**
	 * 备用扩展字段，json格式保存如{“key”:”value”…}
	 */
	private String mExtend;

	@Override
	public boolean isValid() {
		return mActionBaseData.isValid();
	}

	@Override
	public void read(JSONObject json) throws Exception {

	}

	@Override
	public void setSession(String sessionid, long time) {
		mActionBaseData.setSession(sessionid, time);
	}

	@Override
	public void write(JSONObject json) throws Exception {
		// Base fields go in first; each optional field below is written only when it is non-empty,
		// so a missing value leaves no key.
		mActionBaseData.write(json);

		if (!TextUtils.isEmpty(mName))
			json.put(NAME, mName);

		if (!TextUtils.isEmpty(mPage))
			json.put(PAGE, mPage);

		if (!TextUtils.isEmpty(mTarget))
			json.put(TARGET, mTarget);

		if (!TextUtils.isEmpty(mExtend))
			json.put(EXTEND, mExtend);
	}
}
