package com.youku.laifeng.libcuteroom.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler基类
 */
public abstract class AbsBaseSafeHandler extends Handler {
	/**
	 * The activity is held only weakly, so a pending message keeps no destroyed activity alive; once
	 * it is collected, its messages are dropped.
	 */
	protected WeakReference<AbsBaseActvity> mWsContext = null;
	// 是否含有基类处理
	protected boolean mWithBaseHandler = true;

	protected AbsBaseSafeHandler() {

	}

	protected AbsBaseSafeHandler(AbsBaseActvity context) {
		mWsContext = new WeakReference<AbsBaseActvity>(context);
	}

	/** 防止内存泄露
	 * 
	 * @param context
	 */
	public void setHandler(AbsBaseActvity context) {
		mWsContext = new WeakReference<AbsBaseActvity>(context);
	}

	/** 防止内存泄露
	 * 
	 * @param context
	 */
	public void setHandler(AbsBaseActvity context, boolean withBaseHandler) {
		mWsContext = new WeakReference<AbsBaseActvity>(context);
		// When false, subclasses skip their shared handling after the activity has seen the
		// message.
		mWithBaseHandler = withBaseHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Processing stops once the activity is gone. mWsContext must be set first, by the
		// constructor or setHandler, or this line throws.
		Activity context = mWsContext.get();
		if (context == null) {
			return;
		}
	}
}
