/*
 * Task that, on each run, pushes a new empty action under the Track_DeviceInfo_Action code to the
 * track module.
 */
package com.jallatix.android;

class JallaTixDeviceInfoTask extends JallaTixTask{
	
	JallaTixDeviceInfoTask(){
		isRate=true;
		periodTime=0;
	}
	
	@Override
	public void run() {
		JallaTixAction action=new JallaTixAction();
		JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_DeviceInfo_Action, action);
	}

}
