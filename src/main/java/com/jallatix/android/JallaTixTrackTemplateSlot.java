/*
 * Queues a tracking request whose whole content is a URL supplied in the action's "trackUrl"
 * parameter. The URL is written to a file named by epoch seconds and a random UUID under the Track
 * directory. The action and message are then registered in the inherited maps, and the message is
 * pushed to the net module.
 */
package com.jallatix.android;

import android.os.Handler;
import android.text.format.Time;

import java.io.File;
import java.util.UUID;

class JallaTixTrackTemplateSlot extends JallaTixTrackSlot{
	protected JallaTixTrackTemplateSlot(Handler handler) {
		super(handler);
		this.messageCode = JallaTixCode.Track_Template_Action;
	}

	@Override
	protected void processJallaTixAction(JallaTixAction action) {
		
		String trackUrl = action.params.getString("trackUrl");
		// A null, empty or literal "null" URL ends processing here. No file is written, no map
		// entry is made and nothing is queued.
		if(trackUrl == null || trackUrl.equals("") || trackUrl.equals("null"))
		{
			return;
		}
		
		StringBuilder trackContent = new StringBuilder();
		
		//1
		trackContent.append(trackUrl);
		
		Time t = new Time();
		t.setToNow();
		
		String dumpPath = JallaTixAppInfo.packageDataDir+"/"+"Track";
		dumpPath += "/"+String.valueOf(t.toMillis(true)/1000)+"_"+UUID.randomUUID().toString()+"";
		File dumpFile = new File(dumpPath);
		dumpFile.getParentFile().mkdirs();
		JallaTixFileUtility.writeStringToFile(dumpFile, trackContent.toString());
		JallaTixLog.d(getClass(), trackContent.toString());
		
		// The message UUID is mapped to the action UUID so that a later result for the message can
		// find its action in actionMap.
		actionMap.put(action.actionUUID, action);
		JallaTixTrackMessage trackMessage = new JallaTixTrackMessage();
		trackMessage.trackPath = dumpPath;
		trackMessage.callback = callback;
		action.messageQueue.add(trackMessage);
		mtaMap.put(trackMessage.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(trackMessage);
	}
}
