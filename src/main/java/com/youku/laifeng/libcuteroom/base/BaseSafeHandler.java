package com.youku.laifeng.libcuteroom.base;

import android.os.Message;

import com.corncop.LaiFengContant;

import org.json.JSONException;

/**
 * 将消息转交给所属Activity处理的Handler
 */
public class BaseSafeHandler extends AbsBaseSafeHandler {
	public final static String CLASS_NAME = BaseSafeHandler.class.getName();

	@Override
	public void handleMessage(Message msg) {
		// The base early return ends only that method, so the activity is looked up again here.
		super.handleMessage(msg);
		AbsBaseActvity context = mWsContext.get();
		if (context != null) {
			try {
				context.handleMessage(msg);
			} catch (JSONException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
		if (!mWithBaseHandler) {
			return;
		}
		int msgWhat = msg.what;
	}

}
