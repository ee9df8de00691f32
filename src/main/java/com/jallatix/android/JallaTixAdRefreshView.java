package com.jallatix.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base class for ad views that reload on a timer. It reuses one task and re-registers it each time
 * it is scheduled.
 */
abstract class JallaTixAdRefreshView extends JallaTixAdView{

	private JallaTixAdTask task;

	private Integer adRefreshInterval = 4;

	protected JallaTixAdRefreshView(Context context, int adWidth, int adHeight) {
		super(context, adWidth, adHeight, (byte) 0);
	}

	protected JallaTixAdRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void initJallaTixAdView(Context context) {
		super.initJallaTixAdView(context);
		boolean adSwitch = (Boolean) JallaTixConfigureModule.getInstance()
				.getConfigureData("adswitch");
		// Whichever branch runs, the monitor task ends up registered with delay 15.
		if (adSwitch) {
			sendADRequest();
		} else {
			registerMoniterAd(15);
		}
		registerMoniterAd(15);
	}

	@Override
	void onDestroy() {
		unregisterAdTask();
		// Removes the handler from the task before the task is dropped.
		if (task != null) {
			task.cbHandler = null;
			task = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onLoadAdFinish() {
		super.onLoadAdFinish();
		Integer intervalSwitchType = (Integer)JallaTixConfigureModule.getInstance()
				.getConfigureData("intervalswitchtype");
		// When intervalswitchtype is 1, the configured intervaltime replaces the view's own
		// interval. A time of 7200 means no refresh, and only the monitor task is kept.
		int time = JallaTixEnviroment.getAdRefreshTime(adRefreshInterval);
		if(intervalSwitchType == 1){
			time = (Integer)JallaTixConfigureModule.getInstance().getConfigureData("intervaltime");
		}
		
		if(time == 7200){
			registerMoniterAd(15);
		}else{
			registerRefreshAd(time);
		}
	}
	
	@Override
	protected void requestADFinish(JallaTixAction action){
		unregisterAdTask();
		super.requestADFinish(action);
	}

	@Override
	protected boolean requestADFromDE() {
		unregisterAdTask();
		boolean ret = true;
		// When refresh is off, no request is made, but true is still returned and the monitor is
		// re-armed.
		if(checkAdInterval()){
			ret = super.requestADFromDE();
		}
		if(ret){
			registerMoniterAd(15);
		}
		return ret;
	}
	
	private boolean checkAdInterval(){
		Integer intervalSwitchType = (Integer)JallaTixConfigureModule.getInstance()
				.getConfigureData("intervalswitchtype");
		int time = JallaTixEnviroment.getAdRefreshTime(adRefreshInterval);
		if(intervalSwitchType == 1){
			time = (Integer)JallaTixConfigureModule.getInstance().getConfigureData("intervaltime");
		}
		return time != 7200;
	}

	public Integer getAdRefreshInterval() {
		return adRefreshInterval;
	}

	public void setAdRefreshInterval(Integer adRefreshInterval) {
		this.adRefreshInterval = adRefreshInterval;
	}

	/**
	 * The task is unregistered before it is registered again, so the shared task is only scheduled
	 * once, with the new delay.
	 */
	private void registerMoniterAd(int delayTime) {
		if (task == null) {
			task = new JallaTixAdTask(mainHandler);
		} else {
			JallaTixTaskModule.getInstance().unregisterJallaTixTask(task);
		}
		task.delayTime = delayTime;
		JallaTixTaskModule.getInstance().registerJallaTixTask(task);
	}

	private void registerRefreshAd(int delayTime) {
		if (task == null) {
			task = new JallaTixAdTask(mainHandler);
		} else {
			JallaTixTaskModule.getInstance().unregisterJallaTixTask(task);
		}
		task.delayTime = delayTime;
		JallaTixTaskModule.getInstance().registerJallaTixTask(task);
	}

	private void unregisterAdTask() {
		if (task != null) {
			JallaTixTaskModule.getInstance().unregisterJallaTixTask(task);
		}
	}

}
