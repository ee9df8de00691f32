package com.jallatix.android;

/**
 * Notified when a JallaTixMessage has finished.
 */
public interface IJallaTixMessageCallback {
	public void onJallaTixMessageFinish(JallaTixMessage message);
}
