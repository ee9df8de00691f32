package com.zalmefen.vo;

import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.constants.IOpenAdContants.AdSlotType;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The responses of all slots, stored together as {slot value: slot response}.
 */
public class XNativeAdResponsePackage {

	private final List<XNativeAdResponse> mResponses;

	public XNativeAdResponsePackage(List<XNativeAdResponse> responses) {
		mResponses = responses;
	}

	/**
	 * The response of the slot; null when the package holds none for it.
	 */
	public XNativeAdResponse getXAdResponseByAdSlotType(AdSlotType adSlotType) {
		for (XNativeAdResponse response : mResponses) {
			if (response.getAdSlotType() == adSlotType) {
				return response;
			}
		}
		return null;
	}

	public XNativeAdResponse getDisplayXAdResponse() {
		return getXAdResponseByAdSlotType(AdSlotType.DISPLAY);
	}

	public XNativeAdResponse getPrerollXAdResponse() {
		return getXAdResponseByAdSlotType(AdSlotType.PREROLL);
	}

	public XNativeAdResponse getPauserollXAdResponse() {
		return getXAdResponseByAdSlotType(AdSlotType.PAUSEROLL);
	}

	public List<XAdInstance> getAllXAds() {
		List<XAdInstance> all = new ArrayList<XAdInstance>();
		for (XNativeAdResponse response : mResponses) {
			all.addAll(response.getAllXAds());
		}
		return all;
	}

	/**
	 * The ads whose creative is whole on the device.
	 */
	public List<XAdInstance> getCachedAdCreativeAsset() {
		List<XAdInstance> cached = new ArrayList<XAdInstance>();
		for (XAdInstance ad : getAllXAds()) {
			if (ad.isCreativeAssetCompletelyCached()) {
				cached.add(ad);
			}
		}
		return cached;
	}

	public List<XAdInstance> getCachedVideoAdCreativeAsset() {
		List<XAdInstance> cached = new ArrayList<XAdInstance>();
		for (XAdInstance ad : getCachedAdCreativeAsset()) {
			if (ad.getCreativeType() == IOpenAdContants.CreativeType.VIDEO) {
				cached.add(ad);
			}
		}
		return cached;
	}

	public void removeZombieAds() {
		for (XNativeAdResponse response : mResponses) {
			response.removeZombieAds();
		}
	}

	public JSONObject toNativeJSONObject() {
		JSONObject json = new JSONObject();
		for (XNativeAdResponse response : mResponses) {
			put(json, response.getAdSlotType().getValue(), response.toNativeJSONObject());
		}
		return json;
	}

	public JSONObject toTestNativeJSONObject() {
		JSONObject json = new JSONObject();
		for (XNativeAdResponse response : mResponses) {
			put(json, response.getAdSlotType().getValue(), response.toTestNativeJSONObject());
		}
		return json;
	}

	private static void put(JSONObject json, String key, JSONObject value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// a plain key
		}
	}

	public String toString() {
		return "XNativeAdResponsePackage " + mResponses;
	}
}
