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
		// The base early return ends only that method. Dispatch below depends solely on mContext.
		super.handleMessage(msg);
		if (mContext != null) {
			try {
				mContext.handleMessage(msg);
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
