/*
 * Acts as an invisible trampoline opened from push notifications, turning the tapped
 * notification's extras into a service start. It reads the "action" and "PushMsg" extras. DOWNLOAD
 * sends an open receipt and starts DownloadService with the "create" action plus video id and
 * name. PLAY and CHAT forward the message, and for CHAT also the chat_info extra, to
 * StartActivityService. Without a network connection it shows a tip and finishes before touching
 * the extras.
 */
package com.eltevel.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.eltevel.service.download.DownloadService;
import com.youku.util.Util;

public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("pushtest", "emptyactivity启动");
        // Requested before super.onCreate and with no content view ever set, so no title bar is
        // shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	if(!Util.hasInternet()){
    		Util.showTips(2131559107);
    		finish();
    		return;
    	}
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("PushMsg");
        Intent i = null;
        if (PushReceiver.ACTION_DOWNLOAD.equals(action)) {
            // pushMsg.type is passed as the notification id, so PushReceiver cancels the id 2046
            // plus the message type.
            PushReceiver.notificationOpenFeedback(pushMsg.mid, pushMsg.type, PushReceiver.ACTION_DOWNLOAD);
            i = new Intent();
            i.putExtra("PushMsg", pushMsg);
            i.putExtra("from", "push");
            i.putExtra("action", intent.getStringExtra("action"));
            i.setClass(this, DownloadService.class);
            i.setAction("create");
			// The message's itemcode is the video id the download service receives; title becomes
			// the video name.
			i.putExtra("videoId", pushMsg.itemcode);
			i.putExtra("videoName", pushMsg.title);
        } else if (PushReceiver.ACTION_PLAY.equals(action)) {
            i = new Intent();
            i.setClass(this, StartActivityService.class);
            i.putExtra("PushMsg", pushMsg);
            i.putExtra("from", "push");
            i.putExtra("action", intent.getStringExtra("action"));
        } else if (PushReceiver.ACTION_CHAT.equals(action)) {
            i = new Intent();
            i.setClass(this, StartActivityService.class);
            i.putExtra("from", "push");
            i.putExtra("PushMsg", pushMsg);
            i.putExtra("chat_info", intent.getSerializableExtra("chat_info"));
            i.putExtra("action", intent.getStringExtra("action"));
        }
        // A service is started and the activity finished only when the action matched one of the
        // three branches.
        if (i != null) {
            startService(i);
            finish();
        }
    }
}
