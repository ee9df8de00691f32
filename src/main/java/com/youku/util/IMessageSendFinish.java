package com.youku.util;

/** Hears how sending a private message goes. */
public interface IMessageSendFinish {
	void onStartSend();

	/** msg: the text to show the user. */
	void onFinish(boolean success, String msg);
}
