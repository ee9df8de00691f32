/*
 * Builds a video-ad tracking request as a query string. It holds the server URL, token, ad group
 * and ad ids, pid, a time stamp, device ID, tag, custom data, IMEI, location, a fixed number, the
 * deploy channel and further action parameters. The string is written to a uniquely named file
 * under the Track directory, and a message pointing at it is pushed to the net module, following
 * the same steps as the other track slots.
 */
package com.jallatix.android;

import android.os.Handler;
import android.text.format.Time;

import java.io.File;
import java.util.UUID;

class JallaTixTrackVideoAdSlot extends JallaTixTrackSlot{
	
	protected JallaTixTrackVideoAdSlot(Handler handler) {
		super(handler);
		this.messageCode = JallaTixCode.Track_VideoAd_Action;
	}

	@Override
	protected void processJallaTixAction(JallaTixAction action) {
		StringBuilder trackContent = new StringBuilder();
		
		//1
		trackContent.append(JallaTixConfigureModule.getInstance().getSVRUrl(""));
		
		//2
		trackContent.append("");
		
		//token
		trackContent.append("&token="+action.params.getString("Token"));
		
		//广告组
		trackContent.append("&adgroupid="+action.params.getString(""));
		
		//广告
		trackContent.append("&adid="+action.params.getString(""));
		
		//pid
		trackContent.append("&pid="+action.params.getString("pid"));
		
		Time t = new Time();
		// The zone is switched before setToNow, so the formatted &time value is in the zone given
		// here and not in the device's local zone.
		t.switchTimezone("GMT +0000");
		t.setToNow();
		
		//time
		trackContent.append("&time="+t.format(""));
		
		//uid
		trackContent.append("&uid="+JallaTixDeviceInfo.deviceID);
		
		//tag
		if(action.params.containsKey("Tag")){
			trackContent.append("&tag="+java.net.URLEncoder.encode(action.params.getString("Tag")));
		}
		else{
			trackContent.append("&tag=");
		}
		
		trackContent.append("");
		
		//cdata
		if(action.params.containsKey("CustomData")){
			trackContent.append("&cdata="+java.net.URLEncoder.encode(action.params.getString("CustomData")));
		}
		else{
			trackContent.append("&cdata=");
		}

		//mid(device imei)-------
		trackContent.append("&mid="+JallaTixDeviceInfo.imei);
		//location---------
		trackContent.append(""+java.net.URLEncoder.encode(JallaTixGPSModule.getInstance().getLocation()));
		trackContent.append(""+String.valueOf(23));
		//channel
		trackContent.append(""+java.net.URLEncoder.encode(JallaTixAppInfo.deployChannel));
		
		trackContent.append(""+action.params.getString(""));
		trackContent.append(""+action.params.getString(""));
		trackContent.append(""+action.params.getString(""));	
		
		String dumpPath = JallaTixAppInfo.packageDataDir+"/"+"Track";
		// The file name takes its epoch seconds from the same Time object used for &time. Adding a
		// UUID keeps it unique.
		dumpPath += "/"+String.valueOf(t.toMillis(true)/1000)+"_"+UUID.randomUUID().toString()+"";
		File dumpFile = new File(dumpPath);
		dumpFile.getParentFile().mkdirs();
		JallaTixFileUtility.writeStringToFile(dumpFile, trackContent.toString());
		JallaTixLog.d(getClass(), trackContent.toString());
		
		// actionMap holds the action under its UUID, and mtaMap links the new message's UUID back
		// to it before the message is pushed.
		actionMap.put(action.actionUUID, action);
		JallaTixTrackMessage trackMessage = new JallaTixTrackMessage();
		trackMessage.trackPath = dumpPath;
		trackMessage.callback = callback;
		action.messageQueue.add(trackMessage);
		mtaMap.put(trackMessage.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(trackMessage);
	}
}
