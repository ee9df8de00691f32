/*
 * Builds a tracking record for a system event and queues it for upload. The record is a query
 * string assembled from the configured server URL and from device, network, event, time, screen,
 * OS, language, app, timezone, channel, IMEI and location fields. It is written to a file under
 * the app's Track directory, and a message pointing at that file is pushed to the net module. The
 * static JallaTixAppInfo.activeTime acts as a session clock shared with other code: a matching
 * first event starts it, later events report elapsed seconds, and an "Out" event sets it back to
 * zero.
 */
package com.jallatix.android;

import android.os.Build;
import android.os.Handler;
import android.text.format.Time;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

class JallaTixTrackSystemSlot extends JallaTixTrackSlot{
	
	JallaTixTrackSystemSlot(Handler handler) {
		super(handler);
		this.messageCode = JallaTixCode.Track_System_Action;
	}
	
	@Override
	protected void processJallaTixAction(JallaTixAction action){
		StringBuilder trackContent = new StringBuilder();
		
		//1
		trackContent.append(JallaTixConfigureModule.getInstance().getSVRUrl(""));
		
		//2
		trackContent.append("");
		
		//3
		String deviceModel=Build.MODEL;
		// The one-argument URLEncoder.encode uses the platform default charset, so the model name
		// cannot break the query string.
		trackContent.append(""+java.net.URLEncoder.encode(deviceModel));	
		
		//4 pid
		trackContent.append("&pid="+action.params.getString("PublishID"));
		//5 uid
		trackContent.append("&uid="+JallaTixDeviceInfo.deviceID);		
		//6 网络
		trackContent.append(""+action.params.getString("Network"));
		//7 通信运营商
		trackContent.append(""+action.params.getString("Carrier"));
		//8
		trackContent.append("");
		//9 类型
		trackContent.append(""+action.params.getString("EventID"));
		//10 事件
		trackContent.append(""+java.net.URLEncoder.encode(action.params.getString("EventObject")));
		//11
		trackContent.append(""+action.params.getString("SystemEvent"));
		
		Time t = new Time();
		t.setToNow();
		
		//12
		/*计算活跃时间 如果为第一个激活需要激活时间通知服务器*/
		String activeTimeString = "";
		// A zero activeTime means no session is running. Only an event with the matching EventID
		// stamps the current time into it. Any other event leaves it at 0, so field 22 then
		// reports "0".
		if(JallaTixAppInfo.activeTime == 0){
			activeTimeString = "";
			trackContent.append(activeTimeString);

			if(action.params.getString("EventID") == "" ||
				"".equals(action.params.getString("EventID"))){
				JallaTixAppInfo.activeTime = t.toMillis(true);
			}
			
			activeTimeString = String.valueOf((JallaTixAppInfo.activeTime)/1000);
		}
		else{
			
			long curSeconds = t.toMillis(true);
			
			if(action.params.getString("EventID") == "CUSTOM" ||
					"CUSTOM".equals(action.params.getString("EventID"))){
				activeTimeString = "";
			}
			else{
				// Elapsed session seconds, truncated. For example, activeTime 1,000,000 ms and now
				// 1,090,500 ms give 90,500 / 1000 = 90.
				activeTimeString = String.valueOf((curSeconds - JallaTixAppInfo.activeTime)/1000);
			}
			trackContent.append(""+activeTimeString);

			// The start time is captured before an "Out" event can zero it, so field 22 still
			// carries the session's start in epoch seconds.
			String toSendActiveTimeString = String.valueOf((JallaTixAppInfo.activeTime)/1000);
			if(action.params.getString("EventID") == "Out" ||
				"Out".equals(action.params.getString("EventID"))){
				JallaTixAppInfo.activeTime = 0;
			}
			
			activeTimeString = toSendActiveTimeString;
		}
		
		//13
		trackContent.append(""+t.format(""));
		//14
		trackContent.append(""+JallaTixDeviceInfo.screenResolution);
		//15
		trackContent.append("");
		//16
		trackContent.append(""+Build.VERSION.RELEASE);
		
		//17
		trackContent.append(""+Locale.getDefault().getLanguage());
		
		//18
		trackContent.append(""+action.params.getString("AppVersion"));
		//19
		trackContent.append("");
		//20
		trackContent.append(""+t.format(""));
		
		//21 系统时区
		trackContent.append(""+Time.getCurrentTimezone());
		
		//22 在线时间
		trackContent.append(""+activeTimeString);
				
		//23 渠道Code
		trackContent.append(""+java.net.URLEncoder.encode(JallaTixAppInfo.deployChannel));
		
		//24 手机Imei
		trackContent.append("&mid="+JallaTixDeviceInfo.imei);
		//25
		trackContent.append(""+String.valueOf(1));
		//26
		trackContent.append(""+java.net.URLEncoder.encode(JallaTixGPSModule.getInstance().getLocation()));
		//27
		trackContent.append(""+String.valueOf(23));
		
		
		String dumpPath = JallaTixAppInfo.packageDataDir+"/"+"Track";
		// Epoch seconds plus a random UUID keep file names unique even when several events land in
		// the same second.
		dumpPath += "/"+String.valueOf(t.toMillis(true)/1000)+"_"+UUID.randomUUID().toString()+"";
		File dumpFile = new File(dumpPath);
		dumpFile.getParentFile().mkdirs();
		JallaTixFileUtility.writeStringToFile(dumpFile, trackContent.toString());
		JallaTixLog.d(getClass(), trackContent.toString());
		
		// The action is stored under its UUID, and the message UUID is mapped back to the action
		// UUID, so a result arriving for the message can be traced to its action. The file is
		// written before the push so the path the message carries already exists.
		actionMap.put(action.actionUUID, action);
		JallaTixTrackMessage trackMessage = new JallaTixTrackMessage();
		trackMessage.trackPath = dumpPath;
		trackMessage.callback = callback;
		action.messageQueue.add(trackMessage);
		mtaMap.put(trackMessage.messageUUID, action.actionUUID);
		JallaTixNetModule.getInstance().pushJallaTixMessage(trackMessage);
	}
}
