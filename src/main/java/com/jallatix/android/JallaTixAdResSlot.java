package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.util.UUID;

/**
 * Downloads the cached resources for sub-actions sent with message code 1013.
 */
class JallaTixAdResSlot extends JallaTixSlot {
	
	private final ADResMessageCallback callback;
	
	JallaTixAdResSlot(Handler handler) {
		super(handler);
		messageCode = JallaTixCode.Request_AD_Res_Action;
		callback = new ADResMessageCallback();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private void processRequestADResAction(JallaTixAction action){
		actionMap.put(action.actionUUID, action);
		JallaTixResMessage rResMessage = new JallaTixResMessage();
		rResMessage.callback = callback;
		
		rResMessage.sourceURL = action.params.getString("SourceURL");
		rResMessage.tempURL = action.params.getString("TempURL");
		rResMessage.targetURL = action.params.getString("TargetURL");
		
		action.messageQueue.add(rResMessage);
		mtaMap.put(rResMessage.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(rResMessage);
	}
	
	private void processRequestADResMessage(JallaTixResMessage message){
		if(mtaMap.containsKey(message.messageUUID)){
			UUID actionUUID = mtaMap.get(message.messageUUID);
			// The mapping is removed even when the action is no longer in actionMap.
			mtaMap.remove(message.messageUUID);
			if(actionMap.containsKey(actionUUID)){
				JallaTixAction action = actionMap.get(actionUUID);
				action.messageQueue.remove(message);
				// Either an ErrorText or a status of 400 or above fails the whole action.
				if(message.result.containsKey("ErrorText") || (message.result.getInt("StatusCode") >= 400)){
					processJallaTixActionError(action);
					return;
				}
				
				// Completion is only reported once isActionFinish holds.
				if(action.isActionFinish()){
					actionMap.remove(action.actionUUID);
                    if (action.callback != null) {
                        action.callback.onJallaTixActionFinish(action);
                    }
                }
			}
		}
	}

	@Override
	public void processMessage(Message msg) {
		if(msg.obj instanceof JallaTixAction){
			processRequestADResAction((JallaTixAction) msg.obj);
		}else if(msg.obj instanceof JallaTixResMessage){
			processRequestADResMessage((JallaTixResMessage) msg.obj);
		}
	}
	

	
	private class ADResMessageCallback implements
	IJallaTixMessageCallback {

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			// The result is re-posted so it is handled on the handler's thread, the same way
			// request responses are.
			Message msg = handler.obtainMessage(JallaTixCode.Request_AD_Res_Action);
			msg.obj = message;
			msg.sendToTarget();
		}

	}

}
