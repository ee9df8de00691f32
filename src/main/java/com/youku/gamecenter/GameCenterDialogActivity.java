/*
 * Non-WiFi download confirmation shown as an activity. It reads the DownloadInfo passed under the
 * "downloadinfo" extra and asks whether to continue. Confirming starts that download through
 * DownloadManager and closes the activity. Cancelling just closes it.
 */
package com.youku.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.ActivityInfo;

import com.youku.gamecenter.download.DownloadInfo;
import com.youku.gamecenter.download.DownloadManager;

public class GameCenterDialogActivity extends Activity {

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final DownloadInfo info = getIntent().getParcelableExtra("downloadinfo");
	
		 Dialog dialog = new AlertDialog.Builder(this).setMessage("您当前处于非WiFi网络环境，请确定是否继续下载？").setPositiveButton("确定", new OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	 DownloadManager.getInstance(getApplicationContext()).start(info);
	            	 GameCenterDialogActivity.this.finish();
	            }
	        }).setNegativeButton("取消", new OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	GameCenterDialogActivity.this.finish();
	            }
	        }).create();
	 
	        // Back presses and outside taps cannot dismiss the dialog, so the activity only
	        // finishes through one of the two buttons.
	        dialog.setCancelable(false);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		
	};
}
