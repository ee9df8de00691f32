/*
 * Contract for analytics records that write themselves into a JSONObject, read from one, report
 * validity and accept a session id with a time.
 */
package com.youku.analytics.common;

import org.json.JSONObject;

/**
 * <p>
 * JSON流式数据转换接口
 */
public interface IOJson{

	/**
	 * @return 返回对象是否合法
	 */
	public boolean isValid();

	public void read(JSONObject json) throws Exception;

	
	public void setSession(String session, long time);
	
	public void write(JSONObject json) throws Exception;
}
