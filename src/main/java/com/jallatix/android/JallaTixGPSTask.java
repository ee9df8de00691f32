/*
 * Task whose run refreshes the GPS module's location; the module sets its period.
 */
package com.jallatix.android;

class JallaTixGPSTask extends JallaTixTask{
	
	JallaTixGPSTask(){
		isRate=true;
		periodTime=0;
	}
	
	@Override
	public void run() {
		JallaTixGPSModule.getInstance().updateGPSLocation();
	}

}
