/*
 * Carries one unit of work: its id, an optional parent id, input and output bundles, a callback,
 * and queues of pending messages and sub-actions.
 */
package com.jallatix.android;

import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public class JallaTixAction {
	public UUID actionUUID = UUID.randomUUID();
	public UUID parentActionUUID = null;
	public Bundle params = new Bundle();
	public Bundle result = new Bundle();
	
	public IJallaTixActionCallback callback;
	
	public LinkedBlockingQueue<JallaTixMessage> messageQueue = new LinkedBlockingQueue<JallaTixMessage>();
	public LinkedBlockingQueue<JallaTixAction> subActionQueue = new LinkedBlockingQueue<JallaTixAction>();
	
	protected void finalize() throws Throwable {
		super.finalize();
		
		callback = null;
		params.clear();
		result.clear();
		subActionQueue.clear();
		messageQueue.clear();
	}
	
	/**
	 * Finished means both queues are empty, so an action that never had messages or sub-actions
	 * counts as finished at once.
	 */
	public boolean isActionFinish() {
		return (messageQueue.size() == 0 && subActionQueue.size() == 0);
	}
}
