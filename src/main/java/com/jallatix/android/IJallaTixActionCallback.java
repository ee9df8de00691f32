package com.jallatix.android;

/**
 * Notified when a JallaTixAction either completes or fails.
 */
public interface IJallaTixActionCallback {
	public void onJallaTixActionFinish(JallaTixAction action);
	
	public void onJallaTixActionError(JallaTixAction action);
}
