package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.UUID;

/**
 * Base of the tracking slots: a slot writes its tracking URL to a file and sends it as a
 * JallaTixTrackMessage. When the message is done, the file is deleted if the server took it
 * (status 200), and the action finishes or fails.
 */
abstract class JallaTixTrackSlot extends JallaTixSlot {

	protected final IJallaTixMessageCallback callback;

	protected JallaTixTrackSlot(Handler hd) {
		super(hd);
		callback = new IJallaTixMessageCallback() {
			@Override
			public void onJallaTixMessageFinish(JallaTixMessage message) {
				if (handler != null) {
					Message msg = handler.obtainMessage(messageCode);
					msg.obj = message;
					msg.sendToTarget();
				}
			}
		};
	}

	protected abstract void processJallaTixAction(JallaTixAction action);

	@Override
	public void processMessage(Message message) {
		if (message.obj instanceof JallaTixAction) {
			JallaTixAction action = (JallaTixAction) message.obj;
			if (filterJallaTixAction(action)) {
				if (action.callback != null) {
					action.callback.onJallaTixActionError(action);
				}
			} else {
				processJallaTixAction(action);
			}
		} else if (message.obj instanceof JallaTixTrackMessage) {
			processTrackMessage((JallaTixTrackMessage) message.obj);
		}
	}

	private void processTrackMessage(JallaTixTrackMessage message) {
		UUID actionUUID = mtaMap.remove(message.messageUUID);
		if (actionUUID == null || !actionMap.containsKey(actionUUID)) {
			return;
		}
		JallaTixAction action = actionMap.get(actionUUID);
		action.messageQueue.remove(message);
		if (message.result.getInt("StatusCode") == 200) {
			new File(message.trackPath).delete();
			if (action.isActionFinish()) {
				actionMap.remove(action.actionUUID);
				if (action.callback != null) {
					action.callback.onJallaTixActionFinish(action);
				}
			}
		} else {
			processJallaTixActionError(action);
		}
	}
}
