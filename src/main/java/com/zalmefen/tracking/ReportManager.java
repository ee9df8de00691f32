/*
 * Holds a queue of tracking URLs in memory, mirrors it to a local file and sends the entries over
 * HTTP. getInstance returns one shared instance. Each public method does nothing until init has
 * succeeded. A daemon timer sends the queue every minute, and new URLs also trigger a send. After
 * each send, what remains of the queue is written back to the file, and init reloads that file on
 * the next start. All access to the queue is synchronized on the instance.
 */
package com.zalmefen.tracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.ixvatro.common.util.Utils;

public class ReportManager {
	private static final String TAG = "ReportManager";
	
	private static ReportManager self;
	private Context mContext;
	private LocalDataProcessor ldProcessor;
	private NetworkDataProcessor ndProcessor;
	
	/**
	 * URLs waiting to be sent, in the order they were added; guarded by the instance lock.
	 */
	private List<String> cacheList = new ArrayList<String>();
	/**
	 * Set only after the file load, network setup and timer scheduling all succeed. A failure
	 * leaves it false, so a later init call runs the setup again.
	 */
	private boolean isInit = false;

	private static final long REPORT_TASK_DELAY = 60 * 1000;
	private static final long REPORT_TASK_PERIOD = 60 * 1000;
	private static final String REPORT_TASK_NAME = "report_data_task";
	
	
	private ReportManager(NetworkDataProcessor ndProcessor, LocalDataProcessor ldProcessor) {
		this.ndProcessor = ndProcessor;
		this.ldProcessor = ldProcessor;
	}
	
	public static ReportManager getInstance() {
		synchronized(ReportManager.class) {
			if(self == null) {
				self = new ReportManager(new NetworkDataProcessor(), new LocalDataProcessor());
			}
			return self;
		}
	}
	
	/**
	 * Returns false when no context has been set; otherwise returns the online flag from Utils.
	 */
	private boolean isOnLine(){
		Boolean retStatus = false;
		if( mContext == null ){
			Log.i(TAG, retStatus + "---a");
			return retStatus;
		}
		retStatus = Utils.getMraidNetworkType(mContext).isOnline() ? true : false;
		Log.i(TAG, retStatus + "---b");
		return retStatus;
	}
	
	private void sendXAdHttpTracking() {
		synchronized(this) {
			if(isInit) {
				try{
					if(cacheList != null && cacheList.size() > 0) {
						Iterator<String> it = cacheList.iterator();
						// Connectivity is checked before each entry, so going offline ends the
						// send and leaves the rest of the queue. An entry is removed once invoke
						// returns, whatever status it gave.
						while(it.hasNext() && isOnLine()) {
							ndProcessor.invoke(it.next());
							it.remove();
						}
					}
					
					rsyncLocalFile();
					
				}catch(Exception e){}
			}
		}
	}

	/**
	 * The context is replaced on every call, even after initialization; the rest of the setup runs
	 * only once.
	 */
	public void init(Context context, String localFile, int connTimeout, int readTimeout, int retryTimes) {
		synchronized(this) {
			this.mContext = context;
			if(!isInit) {
				try {
					ldProcessor.init(localFile);
					List<String> list = ldProcessor.readData();
					if(list != null && list.size() > 0) {
						cacheList.addAll(list);
					}
					
					ndProcessor.init(connTimeout, readTimeout, retryTimes);
					
					// The timer thread is a daemon, so it does not keep the process alive.
					Timer updateTimer = new Timer(REPORT_TASK_NAME,true);
					// The first run waits 60 s plus a random 0–29,999 ms, for example 60,000 +
					// 12,345 = 72,345 ms, and then repeats every 60 s.
					int nDelayRand = new Random().nextInt(30 * 1000);
					updateTimer.schedule(new ReportTask(), REPORT_TASK_DELAY + nDelayRand, REPORT_TASK_PERIOD);
					
					isInit = true;
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Overwrites the file with the current queue; an empty queue leaves the file empty.
	 */
	public void rsyncLocalFile() {
		synchronized(this) {
			if(isInit) {
				try{
					if(cacheList != null) {
						ldProcessor.writeData(cacheList);
					}
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Null and empty strings are dropped before queuing. The send still runs for an empty list, so
	 * it also sends entries queued earlier.
	 */
	public void sendXAdHttpTracking(List<String> list) {
		synchronized(this) {
			if(isInit) {
				try{
					if(list != null && list.size() > 0) {
						for(String item : list) {
							if(item != null && !"".equals(item)) {
								cacheList.add(item);
							}
						}
					}
					
					sendXAdHttpTracking();
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Runs on the timer thread; the instance lock in sendXAdHttpTracking keeps it from overlapping
	 * the public calls.
	 */
	private class ReportTask extends TimerTask {

		@Override
		public void run() {
			sendXAdHttpTracking();
		}
	}
}
