/*
 * Contract for a push connection: connect, subscribe to several topics, unsubscribe from one, and
 * disconnect.
 */
package com.youku.pushsdk.control;

public interface IPushControl {
	boolean connect();
	boolean subscribe(String[] topics);
	boolean unsubscribe(String topics);
	void disConnect();
}
