/*
 * Caches landing-page files. A Request_LPG_Cache_Action carries local file URIs under "LpgCache",
 * and the text of each file is parsed for resource URLs, which become sub-actions. HTML pages go
 * back through the handler as Reeuest_LPG_Res_Action and other resources as Request_AD_Res_Action,
 * all with subActionCallback. As each sub-action finishes, its owner file is rewritten to point at
 * the cached copy. The parent action, held in actionMap, reports completion once isActionFinish
 * holds.
 */
package com.jallatix.android;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class JallaTixAdLPGSlot extends JallaTixSlot {
	JallaTixAdLPGSlot(Handler initHandler)
	{
		super(initHandler);
		messageCode = JallaTixCode.Request_LPG_Cache_Action;
	}
	
	/**
	 * Both parse helpers must succeed before any sub-action is queued. Only URLs that are not
	 * file-scheme and that appear literally in the body are queued. If a cache path cannot be
	 * generated, the loop stops and false is returned, while the sub-actions already queued stay
	 * queued.
	 */
	private boolean parserLPGResponseBody(URI lPGFileURI,JallaTixAction lpgCacheAction)
	{
		boolean ret   = false;
		
		String responseBody = JallaTixFileUtility.readStringFromFile(new File(lPGFileURI));
		LinkedList<String> urlArray = new LinkedList<String>();
		ret = JallaTixAdModuleHelper.parserCacheData(responseBody, urlArray);
		
		if (ret) 
		{
			ret = JallaTixAdModuleHelper.parserAdData(responseBody, urlArray);
			if (ret) 
			{
				for (int k = 0; k < urlArray.size(); k++) 
				{
					URI sourceURI = URI.create(urlArray.get(k));
					if (!sourceURI.getScheme().equals("file")) 
					{
						String sourceURL = urlArray.get(k);
						if (responseBody.indexOf(sourceURL) != -1) {
							StringBuilder targetURL = new StringBuilder();
							StringBuilder tempURL  = new StringBuilder();
							ret = JallaTixAdModuleHelper.generateCacheURLFormSourceURL(null, sourceURL, targetURL, tempURL);
							if (ret) 
							{
								JallaTixAction cacheURLAction = new JallaTixAction();
								// OwnerURL records which file to rewrite when this resource
								// finishes.
								cacheURLAction.params.putString("OwnerURL", lPGFileURI.getPath());
								cacheURLAction.params.putString("SourceURL",sourceURL);
								cacheURLAction.params.putString("TempURL",tempURL.toString());
								cacheURLAction.params.putString("TargetURL",targetURL.toString());
								
								cacheURLAction.callback = subActionCallback;
								cacheURLAction.parentActionUUID = lpgCacheAction.actionUUID;
								lpgCacheAction.subActionQueue.add(cacheURLAction);
							}
							else {
								break;
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	private void processRequestLPGCacheAction(JallaTixAction action)
	{
		// Registered first so that processSubActionFinish can find the parent by UUID.
		actionMap.put(action.actionUUID, action);
		
		// Without this key the action is reported as an error straight away.
		if (!action.params.containsKey("LpgCache")) {
			actionMap.remove(action.actionUUID);
			if (action.callback != null) {
				action.callback.onJallaTixActionError(action);
			}
			return ;
		}
		
		ArrayList<String> lpgFilePathArray = action.params.getStringArrayList("LpgCache");
		for (int i = 0; i < lpgFilePathArray.size(); i++) {
			URI lpgFilePath = URI.create(lpgFilePathArray.get(i));
			// Entries that are not file-scheme are ignored.
			if (lpgFilePath.getScheme().equals("file")) 
			{
				parserLPGResponseBody(lpgFilePath,action);
			}
		}
		
		Message msg;
		Iterator<JallaTixAction> actionIter = action.subActionQueue.iterator();
		while(actionIter.hasNext()) {
			JallaTixAction lpgAction = actionIter.next();
			String sourceUrl = lpgAction.params.getString("SourceURL");
			// 按文件后缀区分：html页面继续解析其资源，其余直接下载
			int second = sourceUrl.lastIndexOf(".");
			String postfix = sourceUrl.substring(second + 1);
			if (postfix.equals("html")||(postfix.equals("htm"))) {
				msg = handler.obtainMessage(JallaTixCode.Reeuest_LPG_Res_Action);
				msg.obj = lpgAction;
				msg.sendToTarget();
			}
			else {
				msg = handler.obtainMessage(JallaTixCode.Request_AD_Res_Action);
				msg.obj = lpgAction;
				msg.sendToTarget();
			}
		}
		
		// Also checked here, so a parent that is already finished after dispatch reports without
		// waiting for a sub-action callback.
		if (action.isActionFinish()) {
			actionMap.remove(action.actionUUID);
			if (action.callback != null) {
				action.callback.onJallaTixActionFinish(action);
			}
		}
	}
	
	@Override
	public void processMessage(Message msg)
	{
		if (msg.obj instanceof JallaTixAction) 
		{
			JallaTixAction action = (JallaTixAction)msg.obj;
			processRequestLPGCacheAction(action);
		}
	}
	
	@Override
	protected void processSubActionFinish(JallaTixAction subAction) 
	{
		// A sub-action whose parent is no longer registered is ignored.
		if (actionMap.containsKey(subAction.parentActionUUID)) {
			JallaTixAction action = actionMap.get(subAction.parentActionUUID);
			
			action.subActionQueue.remove(subAction);
			
			if (subAction.params.containsKey("OwnerURL")) {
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
}
