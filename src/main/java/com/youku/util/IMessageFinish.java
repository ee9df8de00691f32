package com.youku.util;

/** Hears that MessageManager's messages have been read or changed, or why not. */
public interface IMessageFinish {
	void onFinishMsg();

	void onNetError(int errorCode);
}
