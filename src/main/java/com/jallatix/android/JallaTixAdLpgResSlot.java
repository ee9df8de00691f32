/*
 * Downloads HTML pages found inside landing pages, then caches their own resources. Each incoming
 * JallaTixAction becomes a JallaTixResMessage pushed to JallaTixNetModule, and mtaMap links the
 * message UUID to the action UUID. The message callback posts the finished message back under the
 * same code, and processMessage tells the two kinds apart by object type. A successful download
 * spawns an LpgCache sub-action sent to Request_LPG_Cache_Action, so nested pages are processed in
 * turn.
 */
package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

class JallaTixAdLpgResSlot extends JallaTixSlot {
	/**
	 * One callback instance is shared by all outgoing messages.
	 */
	private final LPGResMessageCallback callback;
	
	JallaTixAdLpgResSlot(Handler initHandler)
	{
		super(initHandler);
		messageCode = JallaTixCode.Reeuest_LPG_Res_Action;
		callback = new LPGResMessageCallback();
	}
	
	private void processRequestLPGResAction(JallaTixAction action)
	{
		actionMap.put(action.actionUUID, action);
		
		JallaTixResMessage message = new JallaTixResMessage();
		message.callback = callback;
		message.sourceURL = action.params.getString("SourceURL");
		message.targetURL = action.params.getString("TragetURL");
		message.tempURL = action.params.getString("TempURL");
		action.messageQueue.add(message);
		
		// Lets processRequestResMessage find the owning action when the message comes back.
		mtaMap.put(message.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(message);
	}
	
	private void processRequestResMessage(JallaTixResMessage resMessage)
	{
		// The mapping and the queued message are removed before the status check, so a failed
		// download leaves neither behind.
		UUID actionUUID = mtaMap.get(resMessage.messageUUID);
		JallaTixAction requestAction = actionMap.get(actionUUID);
		
		mtaMap.remove(resMessage.messageUUID);
		requestAction.messageQueue.remove(resMessage);

		int statusCode = resMessage.result.getInt("StatusCode");
		// A 404 or 500, for example, ends the action as an error, while 200 or 304 continues.
		if (statusCode >= 400) {
			processJallaTixActionError(requestAction);
			return ;
		}
		
		ArrayList<String> lpgCacheFileArray = new ArrayList<String>();
		// The cache slot parses only entries whose URI scheme is file.
		lpgCacheFileArray.add(resMessage.targetURL);
		JallaTixAction lpgCacheAction = new JallaTixAction();
		lpgCacheAction.params.putString("OwnerURL", requestAction.params.getString("TragetURL"));
		lpgCacheAction.params.putStringArrayList("LpgCache",lpgCacheFileArray);
		
		lpgCacheAction.parentActionUUID = requestAction.actionUUID;
		lpgCacheAction.callback = subActionCallback;
		requestAction.subActionQueue.add(lpgCacheAction);
		
		Message msg = handler.obtainMessage(JallaTixCode.Request_LPG_Cache_Action);
		msg.obj = lpgCacheAction;
		msg.sendToTarget();
		
		// Checked only after the LpgCache sub-action has been queued.
		if (requestAction.isActionFinish()) {
			actionMap.remove(requestAction.actionUUID);
			if (requestAction.callback != null) {
				requestAction.callback.onJallaTixActionFinish(requestAction);
			}
		}
	}
	
	@Override
	public void processMessage(Message msg)
	{
		if (msg.obj instanceof JallaTixAction) 
		{
			JallaTixAction action = (JallaTixAction)msg.obj;
			processRequestLPGResAction(action);
		}
		else if (msg.obj instanceof JallaTixResMessage)
		{
			JallaTixResMessage resMessage = (JallaTixResMessage)msg.obj;
			processRequestResMessage(resMessage);
		}
	}

	@Override
	protected void processSubActionFinish(JallaTixAction subAction) 
	{
		if (actionMap.containsKey(subAction.parentActionUUID)) {
			JallaTixAction action = actionMap.get(subAction.parentActionUUID);
			
			action.subActionQueue.remove(subAction);
			
			// The LpgCache sub-action built in processRequestResMessage sets OwnerURL but no
			// SourceURL, so this guard stops its completion from triggering a rewrite.
			if (subAction.params.containsKey("OwnerURL") && subAction.params.getString("SourceURL") != null) {
				String ownerURLStr = subAction.params.getString("OwnerURL");
				File ownerURLFile  = new File(ownerURLStr);
				String responseBody = JallaTixFileUtility.readStringFromFile(ownerURLFile);
				responseBody = responseBody.replace(subAction.params.getString("SourceURL"), "file://"+subAction.params.getString("TargetURL"));
				JallaTixFileUtility.writeStringToFile(ownerURLFile, responseBody);
			}
			
			if (action.isActionFinish()) {
				actionMap.remove(action.actionUUID);
				if (action.callback != null) {
					action.callback.onJallaTixActionFinish(action);
				}
			}
		}
	}
	
	private class LPGResMessageCallback implements IJallaTixMessageCallback
	{
		@Override
		public void onJallaTixMessageFinish(JallaTixMessage msg) {
			// Re-posted under this slot's own code, so processMessage receives it as a
			// JallaTixResMessage.
			Message message = handler.obtainMessage(JallaTixCode.Reeuest_LPG_Res_Action);
			message.obj = msg;
			message.sendToTarget();
		}
	}
}
