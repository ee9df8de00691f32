/*
 * Turns a Configure_Domain_Get_Action into a network message and routes the reply back to that
 * action. The action and the finished message both reach processMessage through the same handler
 * code, and are told apart by the type of msg.obj. actionMap keys actions by actionUUID, and
 * mtaMap links each message UUID to its action. A 200 or 302 reply whose body is non-empty JSON is
 * stored as ResponseBody; any other outcome goes to processJallaTixActionError.
 */
package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

class JallaTixConfigureDomainGetSlot extends JallaTixSlot {
	
	private final ConfigureCallBack callBack;
	
	protected JallaTixConfigureDomainGetSlot(Handler handler) {
		super(handler);
		messageCode = JallaTixCode.Configure_Domain_Get_Action;
		// The callback posts each finished message back onto this slot's handler, so replies are
		// handled on the handler's thread.
		callBack = new ConfigureCallBack();
	}

	@Override
	public void processMessage(Message msg) {
		if(msg.obj instanceof JallaTixAction) {
			processJallaTixAction((JallaTixAction)msg.obj);
		} else if(msg.obj instanceof JallaTixConfigureDomainMessage) {
			processJallaTixConfigueMessage((JallaTixConfigureDomainMessage)msg.obj);
		}
	}
	
	private void processJallaTixAction(JallaTixAction action) {
		// Both maps are filled before the push, so the reply lookup finds its action however
		// quickly the network module finishes.
		actionMap.put(action.actionUUID, action);
		JallaTixConfigureDomainMessage message = new JallaTixConfigureDomainMessage();
		message.callback = callBack;
		message.params = action.params;
		action.messageQueue.add(message);
		mtaMap.put(message.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(message);
	}
	
	private void processJallaTixConfigueMessage(JallaTixConfigureDomainMessage msg) {
		if(mtaMap.containsKey(msg.messageUUID)) {
			UUID uuid = mtaMap.get(msg.messageUUID);
			// The mapping is removed on first use, so a second reply for the same message is
			// ignored.
			mtaMap.remove(msg.messageUUID);
			if(actionMap.containsKey(uuid)) {
				JallaTixAction action = actionMap.get(uuid);
				action.messageQueue.remove(msg);
				// Bundle.getInt returns 0 for a missing key, so a result without StatusCode takes
				// the error path.
				int sc = msg.result.getInt("StatusCode");
				if(sc == 200 || sc == 302) {
					try {
						if(msg.result.containsKey("ResponseBody")) {
							String target = EncodingUtils.getString(msg.result.getByteArray("ResponseBody"), "UTF-8");
							if (target == null || target.length() == 0) {
								processJallaTixActionError(action);
							} else {
								// parsing only checks that the body is valid JSON
								new JSONObject(target);
								action.result.putString("ResponseBody", target);
								// The finish callback fires only once isActionFinish reports true,
								// and the action is removed from actionMap before it runs.
								if(action.isActionFinish()) {
									actionMap.remove(action.actionUUID);
									if(action.callback != null) {
										action.callback.onJallaTixActionFinish(action);
									}
								}
							}
						} else {
							processJallaTixActionError(action);
						}
					} catch (Exception e) {
						processJallaTixActionError(action);
					}
				} else {
					processJallaTixActionError(action);
				}
			}
		}
	}
	
	private class ConfigureCallBack implements IJallaTixMessageCallback {

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage msg) {
			Message message = handler.obtainMessage(messageCode);
			message.obj = msg;
			message.sendToTarget();
		}
	}
}
