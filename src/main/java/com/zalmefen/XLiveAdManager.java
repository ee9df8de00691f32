/*
 * Declares an event-dispatching live ad manager with a request-resolved event name and a public
 * context field. The constructor ignores its arguments and every method body is empty, so calls
 * have no effect.
 */
package com.zalmefen;

import android.app.Activity;

import org.ixvatro.events.IXYDEventDispatcher;
import org.ixvatro.events.XYDEventDispatcher;

public class XLiveAdManager extends XYDEventDispatcher implements IXYDEventDispatcher {	

	public static final String EVENT_REQUEST_RESLOVED= "XAdManager.EVENT_REQUEST_RESLOVED";
	
	public XAdManagerContext mAdManagerContext;
	
	public void beginContentVideoDownload(){
		
	}
	public void pauseContentVideoDownload(){
		
	}
	public XLiveAdManager(Activity activity,Boolean newDownloadThread, int initialPlaybackBufferDuration, String avs, String site, String pid, String rst){
		
	}

	public void submitRequest(){

	}
	private void doLiveAdsRequest(){

	}
}
