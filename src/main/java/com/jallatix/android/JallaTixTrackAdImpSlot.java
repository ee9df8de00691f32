/*
 * Turns an ad impression action into a tracking query, saves it to a file under
 * packageDataDir/Track, and queues a JallaTixTrackMessage pointing at that file through
 * JallaTixNetModule. The action is put in actionMap and its message in mtaMap before the push, so
 * a completion that arrives at once can still find its owner.
 */
package com.jallatix.android;

import android.os.Handler;
import android.text.format.Time;

import java.io.File;
import java.net.URLEncoder;
import java.util.UUID;

class JallaTixTrackAdImpSlot extends  JallaTixTrackSlot {
    JallaTixTrackAdImpSlot(Handler hd){
        super(hd);
        messageCode = JallaTixCode.Track_ADImpression_Action;
    }

    @Override
    protected void processJallaTixAction(JallaTixAction action) {
        StringBuilder  builderSPC = new StringBuilder();
        builderSPC.append(JallaTixConfigureModule.getInstance().getSVRUrl("trcsvr"));
        builderSPC.append("ver="+"M1_03");
        builderSPC.append("&token="+action.params.getString("Token"));
        builderSPC.append("&adgroupid="+action.params.getString("AdGroupID"));
        builderSPC.append("&adid="+action.params.getString("AdID"));
        builderSPC.append("&pid="+action.params.getString("PublisherID"));
        Time  nowTime = new Time();
        // The time is taken in GMT and formatted as a 14-digit stamp running from year to second.
        nowTime.switchTimezone("GMT +0000");
        nowTime.setToNow();
        builderSPC.append("&time="+nowTime.format("%Y%m%d%H%M%S"));
        builderSPC.append("&uid="+JallaTixDeviceInfo.deviceID);
        builderSPC.append("&sv=5.5.5");
        // Without CustomData the cdata key is still sent, with an empty value.
        if(action.params.containsKey("CustomData") == true){
            builderSPC.append("&cdata="+ URLEncoder.encode(action.params.getString("CustomData")));
        }else{
            builderSPC.append("&cdata="+"");
        }
        builderSPC.append("&mid="+JallaTixDeviceInfo.imei);
        builderSPC.append("&loc="+ URLEncoder.encode(JallaTixGPSModule.getInstance().getLocation()));
        builderSPC.append("&oid="+String.valueOf(23));
        builderSPC.append("&ich="+URLEncoder.encode(JallaTixAppInfo.deployChannel));

        // Seconds since the epoch plus a random UUID keep two impressions in the same second from
        // sharing a file.
        String  currentTrackPath = JallaTixAppInfo.packageDataDir + "/" + "Track" + "/" + String.valueOf(nowTime.toMillis(true) / 1000) + "_" + UUID.randomUUID().toString() + ".dat";


        File file = new File(currentTrackPath);
        // The Track directory may not exist yet, and the file must be written before the message
        // that reads trackPath is queued.
        file.getParentFile().mkdirs();

        JallaTixFileUtility.writeStringToFile(file,builderSPC.toString());

        JallaTixLog.d(getClass(), builderSPC.toString());

        actionMap.put(action.actionUUID,action);
        JallaTixTrackMessage trackMessage = new JallaTixTrackMessage();
        trackMessage.trackPath = currentTrackPath;
        trackMessage.callback = callback;
        action.messageQueue.add(trackMessage);

        mtaMap.put(trackMessage.messageUUID,action.actionUUID);
        JallaTixNetModule.getInstance().pushJallaTixMessage(trackMessage);

    }
}
