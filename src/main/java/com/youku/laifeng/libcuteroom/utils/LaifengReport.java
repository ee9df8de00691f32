/*
 * Reports an activity resume to the server on a background thread, counting successful reports in
 * CommonSettingRecode and skipping the request once that count reaches three.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.util.Log;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.loader.DataLoader;
import com.youku.laifeng.libcuteroom.model.loader.LOADTYPE;

public class LaifengReport {
	private final static String TAG = "LaifengReport";
	private static Object lockResume = new Object();
	
	public static void reportActivityResume(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Holding the lock across the check, the request and the increment stops two
				// threads both reporting when the count stands at two.
				synchronized (lockResume) {
					
					if(CommonSettingRecode.getInstance().getTodayUpdateCount() < 3){
						
						if(LaiFengContant.DEBUG){
							Log.d(TAG, "reportActivityResume start");
						}
						
						DataLoader loader = DataLoader.getLoader();
						
						// Only extra data equal to SUCCESS is counted; any other result leaves the
						// count alone, so a later call tries again.
						if(loader.getResposne(RestAPI.getInstance().REPORT_ACTIVITY_RESUME, null, LOADTYPE.HTTP_GET).getExtraData().equals("SUCCESS")){
							
							CommonSettingRecode.getInstance().addTodayUpdateCount();
							
							if(LaiFengContant.DEBUG){
								Log.d(TAG, "reportActivityResume success");
							}
						}else{
							
							if(LaiFengContant.DEBUG){
								Log.e(TAG, "reportActivityResume failed");
							}
						}
					}
				}
			}
		}).start();
	}
}
