/*
 * Holds one tracking URL with an optional trigger time and monitoring-SDK code. toNativeJSONObject
 * writes it back under keys U, T and SDK, the same keys XAdInstance.fetchTrackings reads.
 */
package com.zalmefen.vo;

import com.zalmefen.vo.interfaces.IXAdAtmJsonFormatable;

import org.json.JSONException;
import org.json.JSONObject;

public class XAdHttpTracking implements IXAdAtmJsonFormatable {

	public final static int	TRACKING_TYPE_YOUDO_API		= 0x00;
	public final static int TRACKING_TYPE_MMA_SDK 		= 0x01;
	public final static int TRACKING_TYPE_ALIBABA_SDK 	= 0x02;
	public final static int TRACKING_TYPE_YOUDO_SDK 	= 0x09;
	
	private String id = "";
	private String uri;
	/**
	 * -1 means no trigger time; toNativeJSONObject omits any value of 0 or below.
	 */
	private int time = -1;//用于video时.表示什么时候 触发
	private int SDK =-1;//用于区分哪种监测单位

	public String getId() {
		return id;
	}

	/**
	 * The id defaults to the URI itself.
	 */
	public XAdHttpTracking(String anUri, int T, int sdk) {
		this(anUri, anUri, T, sdk);
	}

	public XAdHttpTracking(String anId, String anUri, int T, int sdk) {
		this.id = anId;
		this.uri = anUri;
		this.time = T;
		this.SDK = sdk;
	}

	public int getSDK() {
		return this.SDK;
	}

	public int getTime() {
		return this.time;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public JSONObject toNativeJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("U", getUri());
		} catch (JSONException e) {

		}
		try {
			// A time of 0 is dropped, like -1. An SDK code of 0 (TRACKING_TYPE_YOUDO_API) is still
			// written because that test uses >= 0.
			if (getTime() > 0) {
				obj.put("T", getTime());
			}
		} catch (JSONException e) {
		}
		try {
			if (getSDK() >= 0) {
				obj.put("SDK", getSDK());
			}
		} catch (JSONException e) {
		}

		return obj;
	}
}
