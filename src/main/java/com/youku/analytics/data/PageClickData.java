package com.youku.analytics.data;

import org.json.JSONObject;

/**
 * <p>
 * PageClickData，详见统计中心接口文档
 */
public class PageClickData extends CustomEvent {

	/**
	 * 推荐渠道
	 */
	protected static final String REFERCODE = "rc1";
	
	private String mRefercode = "";

	/**
	 * @param baseData
	 *            用户行为数据
	 * @param name
	 *            事件名称
	 * @param page
	 *            事件所在页面
	 * @param target
	 *            事件的组件
	 * @param extend
	 *            json字符串
	 * @param mRefercode
	 *            推荐渠道代码
	 */
	public PageClickData(ActionBaseData baseData, String name, String page,
			String target, String extend,String mRefercode) {
		// The target prefix is applied in the parent constructor.
		super(baseData, name, page, target, extend);
		this.mRefercode = mRefercode;
	}

	@Override
	public void write(JSONObject json) throws Exception {
		super.write(json);

		// rc1 is added after the parent's fields even when it is empty; a null code leaves the key
		// out.
		json.put(REFERCODE, mRefercode);
	}
}
