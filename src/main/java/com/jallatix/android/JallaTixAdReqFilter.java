package com.jallatix.android;

import android.text.format.Time;

class JallaTixAdReqFilter extends JallaTixFilter {
	
	private long lastRequestTime;
	private int effectRequestCount;
	
	public JallaTixAdReqFilter(){
		lastRequestTime = 0;
		effectRequestCount = 0;
	}

	@Override
	public boolean filterJallaTixAction(JallaTixAction action) {
		boolean isFilter = false;
		int requestCount = (Integer)JallaTixConfigureModule.getInstance().getConfigureData("intervalcountlimit");
		
		if(requestCount == 0){
			lastRequestTime = 0;
			return false;
		}
		
		Time time = new Time(); 
		time.setToNow(); 
		long thisTime = time.toMillis(true);
		
		if(thisTime - lastRequestTime <= 10000){
			effectRequestCount++;
		}else{
			lastRequestTime = thisTime;
			effectRequestCount = 1;
		}
		
		
		if(effectRequestCount>requestCount){
			isFilter = true;
		}
		return isFilter;
	}

}
