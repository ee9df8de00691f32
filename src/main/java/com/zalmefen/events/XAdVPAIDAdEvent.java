/*
 * A VPAIDAdEvent that also carries the ad instance it concerns, set at construction and read
 * through getXAdInstance.
 */
package com.zalmefen.events;

import com.zalmefen.vo.XAdInstance;

import org.ixvatro.events.VPAIDAdEvent;

public class XAdVPAIDAdEvent extends VPAIDAdEvent {
	private XAdInstance mAdInstance;
	
	public XAdVPAIDAdEvent(String type, XAdInstance ins)
	{
		super(type);
		mAdInstance = ins;
	}

	public XAdInstance getXAdInstance() {
		return mAdInstance;
	}
}
