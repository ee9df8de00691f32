/*
 * Wraps a JSON extension object in an XNativeAdResponse built with a new XAdManagerContext.
 */
package com.zalmefen.vast;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.vo.XNativeAdResponse;

import org.json.JSONObject;

public class VAST2ATM {

	private XNativeAdResponse mAdResponse = null;
	
	public VAST2ATM(JSONObject vastExt) {
		mAdResponse = new XNativeAdResponse(new XAdManagerContext(), vastExt, false);
	}
}
