/*
 * Base activity whose constructor gets a BaseSafeHandler from SimpleFactory by its class name and
 * binds it to itself, so the handler can pass each message it receives to the subclass's
 * handleMessage.
 */
package com.youku.laifeng.libcuteroom.base;

import android.app.Activity;
import android.os.Message;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.factory.SimpleFactory;

import org.json.JSONException;

/**
 * 带Handler的Activity基类
 */
public abstract class AbsBaseActvity extends Activity {
	// Activity中使用的SafeHandler
	protected BaseSafeHandler mHandler = null;

	/**
	 * 初始化系统消息Handler,防止内存泄露
	 */
	@SuppressWarnings("rawtypes")
	public AbsBaseActvity() {
		super();
		if (this.mHandler == null) {
			try {
				SimpleFactory sFactory = null;
				sFactory = new SimpleFactory();
				// If the lookup or the cast throws, the exception is caught below, and mHandler
				// may stay null.
				this.mHandler = (BaseSafeHandler) sFactory
						.getInstance(BaseSafeHandler.CLASS_NAME);
				this.mHandler.setHandler(this);
			} catch (Exception e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据消息处理完成后的回调,所有类实现该接口必须调该接口
	 * 
	 * @param msg
	 */
	public abstract void handleMessage(Message msg) throws JSONException;

}
