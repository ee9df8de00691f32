package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles ad request actions sent with message code 1005. Every action first goes through a
 * JallaTixAdReqFilter.
 */
class JallaTixAdReqSlot extends JallaTixSlot {
	private final ReqADMessageCallback callback;
	
	public JallaTixAdReqSlot(Handler handler){
		super(handler);
		messageCode = JallaTixCode.Request_AD_Action;
		callback = new ReqADMessageCallback();
		
		JallaTixAdReqFilter requestFilter = new JallaTixAdReqFilter();
		filterLinkedList.add(requestFilter);
	}

	/**
	 * Returns null if any parse step fails. For each cache URL found in the body, it queues a
	 * download sub-action and points the body at the local file. HTML pages are also added to
	 * lpgCache.
	 */
	private String parserADResponseBody(String body,JallaTixAction action,ArrayList<String> lpgCache){
		LinkedList<String> cacheURLList = new LinkedList<String>();
		boolean ret = JallaTixAdModuleHelper.parserCacheData(body, cacheURLList);
		if(!ret){
			return null;
		}
		
		ret = JallaTixAdModuleHelper.parserAdData(body, cacheURLList);
		if(!ret){
			return null;
		}
		
		for(int i=0;i<cacheURLList.size();i++){
			String IRURL = cacheURLList.get(i);
			// URLs that do not appear in the body get no download.
			if(body.indexOf(IRURL) == -1){
				continue;
			}
			StringBuilder URL = new StringBuilder();
			StringBuilder TempURL = new StringBuilder();
			ret = JallaTixAdModuleHelper.generateCacheURLFormSourceURL(null, IRURL, URL, TempURL);
			if(!ret){
				return null;
			}
			
			// Takes the text after the last dot. For example, ".../page.html" gives "html".
			String notifyURL = IRURL.substring(IRURL.lastIndexOf(".")+1);
			
			if(notifyURL.equals("htm") || notifyURL.equals("html")){
				lpgCache.add("file://"+URL);
			}
			
			JallaTixAction cacheAction = new JallaTixAction();
			
			cacheAction.params.putString("SourceURL", IRURL);
			cacheAction.params.putString("TempURL", TempURL.toString());
			cacheAction.params.putString("TargetURL", URL.toString());
			cacheAction.callback = subActionCallback;
			cacheAction.parentActionUUID = action.actionUUID;
			action.subActionQueue.add(cacheAction);
			body = body.replace(IRURL, "file://"+URL);
		}
		return body;
	}
	
	private void processRequestADAction(JallaTixAction action){
		actionMap.put(action.actionUUID, action);
		JallaTixReqAdMessage rAdMessage = new JallaTixReqAdMessage();
		rAdMessage.callback = callback;
		rAdMessage.params = action.params;
		action.messageQueue.add(rAdMessage);
		mtaMap.put(rAdMessage.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(rAdMessage);
	}
	
	
	
	private void processRequestADMessage(JallaTixReqAdMessage message){
		if(mtaMap.containsKey(message.messageUUID)){
			UUID actionUUID = mtaMap.get(message.messageUUID);
			if(actionMap.containsKey(actionUUID)){
				JallaTixAction action = actionMap.get(actionUUID);
				// The mapping is removed first, so a repeated message for the same UUID is ignored
				// at the containsKey check.
				mtaMap.remove(message.messageUUID);
				action.messageQueue.remove(message);
				
				int code = message.result.getInt("StatusCode");
				// Only 200 and 302 are accepted.
				if (code != 200 && code != 302) {
					processJallaTixActionError(action);
					return;
				}
				
				String body = null;
				
				try {
					body = EncodingUtils.getString(message.result.getByteArray("ResponseBody"), "UTF-8");
					if(body == null || body.length() == 0){
						processJallaTixActionError(action);
						return;
					}
					JSONObject json = new JSONObject(body);
					String template = json.getString("template");
					JSONArray dataJson = json.getJSONArray("data");
					body = JallaTixAdModuleHelper.parserTemplateCacheFromSourceUrl(template);
					// Every backslash is removed before the data is put into the template,
					// including escapes that toString writes into the JSON text.
					body = body.replace("[{#data#}]", dataJson.toString().replace("\\", ""));
				} catch (JSONException e) {
					e.printStackTrace();
					processJallaTixActionError(action);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					processJallaTixActionError(action);
					return;
				}
				
				if(body == null || body.length() == 0){
					processJallaTixActionError(action);
					return;
				}
				
				ArrayList<String> lpgCache = new ArrayList<String>();
				body = parserADResponseBody(body, action, lpgCache);
				if(null == body){
					processJallaTixActionError(action);
					return;
				}
				
				// Downloads go to the resource slot as message 1013. Completion is only reported
				// here if isActionFinish already holds.
				for(JallaTixAction subAction:action.subActionQueue){
					Message msg = handler.obtainMessage(JallaTixCode.Request_AD_Res_Action);
					msg.obj = subAction;
					msg.sendToTarget();
				}
				
				action.result.putString("BannerHTML", body);
				if(lpgCache.size() != 0){
					action.result.putStringArrayList("LpgCache", lpgCache);
				}
				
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
			// Filtered actions fail immediately, without any network request.
			if(filterJallaTixAction((JallaTixAction) msg.obj)){
				processJallaTixActionError((JallaTixAction) msg.obj);
			}else{
				processRequestADAction((JallaTixAction) msg.obj);
			}
		}else if (msg.obj instanceof JallaTixReqAdMessage) {
			processRequestADMessage((JallaTixReqAdMessage) msg.obj);
		}
	}
	
	
	
	private class ReqADMessageCallback implements
	IJallaTixMessageCallback {

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			// Posting back to the handler means responses are processed on the handler's thread.
			Message msg = handler.obtainMessage(JallaTixCode.Request_AD_Action);
			msg.obj = message;
			msg.sendToTarget();
		}

	}

}
