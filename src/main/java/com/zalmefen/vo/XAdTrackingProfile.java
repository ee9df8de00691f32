package com.zalmefen.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of an ad's first impression URL, which name the ad to the tracking side.
 */
public class XAdTrackingProfile {

	public final Map<String, String> parameters;

	public XAdTrackingProfile(Map<String, String> parameters) {
		this.parameters = parameters == null ? new HashMap<String, String>() : parameters;
	}
}
