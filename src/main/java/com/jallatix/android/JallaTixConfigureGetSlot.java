/*
 * Handles the configure-get action on the module's Handler in two steps. An incoming action
 * becomes one configure request pushed to the network module. When that request finishes, its
 * message is posted back to the same handler, and the reply is checked before the action is
 * completed or failed. The inherited actionMap and mtaMap link request UUIDs to action UUIDs
 * between the two steps.
 */
package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

class JallaTixConfigureGetSlot extends JallaTixSlot {
	
	/**
	 * Runs when a request ends and only reposts the message under messageCode, so the reply is
	 * handled by processMessage through the handler.
	 */
	private class ConfigureCallBack implements IJallaTixMessageCallback {

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage obj) {
			Message msg = handler.obtainMessage(messageCode);
			msg.obj = obj;
			msg.sendToTarget();
			
		}
		
	}
	
	private final ConfigureCallBack callBack;
	
	protected JallaTixConfigureGetSlot(Handler handler) {
		super(handler);
		messageCode = JallaTixCode.Configure_Get_Action;
		callBack = new ConfigureCallBack();
	}
	
	private void processJallaTixAction(JallaTixAction msa) {
		actionMap.put(msa.actionUUID, msa);
		JallaTixConfigureMessage msm = new JallaTixConfigureMessage();
		msm.callback = callBack;
		// The "key" parameter is copied only when the action supplied one.
		if(msa.params.containsKey("key")) {
			msm.params.putString("key", msa.params.getString("key"));
		}
		msa.messageQueue.add(msm);
		// Stored before the push so the reply can always be matched back to this action and
		// removed from its messageQueue.
		mtaMap.put(msm.messageUUID, msa.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(msm);
	}
	
	private void processJallaTixConfigueMessage(JallaTixConfigureMessage msm) {
		if(mtaMap.containsKey(msm.messageUUID)) {
			UUID actionuuid = mtaMap.get(msm.messageUUID);
			mtaMap.remove(msm.messageUUID);
			if(actionMap.containsKey(actionuuid)) {
				JallaTixAction action = actionMap.get(actionuuid);
				action.messageQueue.remove(msm);
				// Success needs status 200 or 302 and a non-empty body that parses as JSON.
				// Anything else, including a missing body or any exception, falls through to
				// processJallaTixActionError.
				int statusCode = msm.result.getInt("StatusCode");
				if(statusCode == 200 || statusCode == 302) {
					String val = null;
					try {
						if (msm.result.containsKey("ResponseBody")) {
							val = EncodingUtils.getString(msm.result.getByteArray("ResponseBody"), "UTF-8");
							if (val == null || val.length() == 0) {
								processJallaTixActionError(action);
								return;
							}
							
							// validates that the body is JSON; throws otherwise
							JSONObject jo = new JSONObject(val);
							
							action.result.putString("ResponseBody", val);
							
							// The action is removed from actionMap before its callback runs, so
							// any later reply for the same action fails the containsKey check and
							// is dropped.
							if (action.isActionFinish()) {
								actionMap.remove(action.actionUUID);
								if (action.callback != null) {
									action.callback.onJallaTixActionFinish(action);
								}
							}
							return;
						}
					} catch (Exception e) {
						
					}
				}
				processJallaTixActionError(action);
			}
		}
	}
	
	@Override
	public void processMessage(Message msg) {
		if(msg.obj instanceof JallaTixAction) {
			processJallaTixAction((JallaTixAction) msg.obj);
		} else if(msg.obj instanceof JallaTixConfigureMessage) {
			processJallaTixConfigueMessage((JallaTixConfigureMessage) msg.obj);
		}
	}

}
