/*
 * Turns a caught Throwable into an error event: its toString becomes the title, its stack trace
 * plus each cause's trace becomes the content, and the app version name is recorded. write nests
 * the title and content under i, adds e1, then appends the wrapped base action fields to the same
 * object. Validity and session handling go through the base data.
 */
package com.youku.analytics.data;

import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.utils.Tools;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * <p>
 * 错误日志数据，如权限连接，URI错误等，本日志用来收集应用内遇捕获的视频播放以及统计中心接口错误
 */
public class ErrorData implements IOJson {

	private ActionBaseData mBaseData;
	private static final String TITLE = "errorname";
	private static final String CONTENT = "errorinfo";
	private static final String EVER = "e1";
	private static final String INFO = "i";

	private String mErrorVer;

	/**
	 * 捕获的错误内容
	 */
	private String mTitle;
	/**
	 * 捕获错误的详细错误信息
	 */
	private String mContent;

	public ErrorData(ActionBaseData basedata, Throwable throwable, Context context) {
		// With a null throwable nothing is assigned, so the base data stays null and write then
		// adds no keys.
		if (throwable != null) {
			this.mBaseData = basedata;
			mTitle = throwable.toString();
			generateContent(throwable);
			mErrorVer = Tools.getVersionName(context);
		}
	}

	private void generateContent(Throwable throwable) {
		try {
			// 使用StringWriter来捕获堆栈跟踪, 好处是以字符串形式记录每个信息.
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);

			// 使用printStackTrace()将跟踪消息输出到PrintWriter.
			throwable.printStackTrace(printWriter);

			// 得到进一步的异常.
			Throwable cause = throwable.getCause();
			// printStackTrace already includes the Caused by sections, so each cause's trace is
			// appended once more after the full trace.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			mContent = writer.toString();

			printWriter.close();
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean isValid() {
		return mBaseData.isValid();
	}

	@Override
	public void read(JSONObject json) throws Exception {

	}

	@Override
	public void setSession(String sessionid, long time) {
		mBaseData.setSession(sessionid, time);
	}

	@Override
	public void write(JSONObject json) throws Exception {
		JSONObject info = new JSONObject();
		if (!TextUtils.isEmpty(mTitle)) {
			info.put(TITLE, mTitle);
		}

		if (!TextUtils.isEmpty(mContent)) {
			info.put(CONTENT, new JSONObject().put("reason", mContent));
		}

		// The resulting shape is i = {errorname: title, errorinfo: {reason: trace}}, and i is left
		// out entirely when both parts are empty.
		if (info.length() > 0) {
			json.put(INFO, info);
		}

		if (!TextUtils.isEmpty(mErrorVer)) {
			json.put(EVER, mErrorVer);
		}

		if (mBaseData != null) {
			mBaseData.write(json);
		}
	}
}
