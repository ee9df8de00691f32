/*
 * Page view event: wraps the shared ActionBaseData for the common fields, session and validity,
 * and adds the entered page as p1 and the referring page as rp1.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import com.youku.analytics.common.IOJson;

import org.json.JSONObject;

/**
 * <p>
 * 页面浏览数据，详见统计中心接口文档
 */
public class PageActionData implements IOJson {

	private ActionBaseData mBaseData;
	private static final String PAGE = "p1";
	private static final String REFER_PAGE = "rp1";

	/**
	 * @param basedata
	 *            用户行为基本数据
	 * @param page
	 *            进入的页面
	 * @param source
	 *            接上级页面
	 */
	public PageActionData(ActionBaseData basedata, String page, String source) {
		this.mBaseData = basedata;
		this.mPage = page;
		this.mSource = source;
	}

	/**
	 * Leaves mSource at its default empty string, so rp1 is written as empty.
	 */
	public PageActionData(ActionBaseData basedata, String page) {
		this.mBaseData = basedata;
		this.mPage = page;
	}

	/**
	 * 进入的页面
	 */
	private String mPage;

	/**
	 * 来源页面，接上级页面
	 */
	private String mSource = "";

	@Override
	public boolean isValid() {
		return mBaseData.isValid();
	}

	@Override
	public void read(JSONObject json) throws Exception {

	}

	public void setPageSource(String source) {
		this.mSource = source;
	}

	@Override
	public void setSession(String sessionid, long time) {
		mBaseData.setSession(sessionid, time);
	}

	@Override
	public void write(JSONObject json) throws Exception {
		if (mBaseData != null) {
			mBaseData.write(json);
		}

		if (!TextUtils.isEmpty(mPage)) {
			json.put(PAGE, mPage);
		}

		// rp1 is always put, even when empty; a null source, from the other constructor or from
		// setPageSource, removes the key instead.
		json.put(REFER_PAGE, mSource);
	}
}
