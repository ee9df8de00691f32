package com.zalmefen.vo.formatter;

import com.zalmefen.vo.XAdHttpTracking;
import com.zalmefen.vo.XAdInstance;

import org.ixvatro.constants.IOpenAdContants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes an ad in the form the ad server sends it to players ("live" ATM JSON), with the cached
 * creative as its resource when it is whole.
 */
public class XAdResponseBuilder {

	public static JSONObject format(XAdInstance ad, IOpenAdContants.AdSlotType adSlotType) {
		JSONObject json = new JSONObject();
		try {
			json.put("P", adSlotType.getIntCode());
			json.put("IE", ad.creativeID);
			json.put("VID", ad.VID);
			json.put("RST", ad.getCreativeType().getValue());
			json.put("RS", ad.isCreativeAssetCompletelyCached() && ad.creativeLocalURL != null
					? ad.creativeLocalURL : ad.creativeRemoteURL);
			json.put("AL", ad.duration);
			json.put("PRI", ad.PRI);
			json.put("VQT", ad.creativeSuffix);
			json.put("SUS", toArray(ad.impression));
			json.put("SUE", toArray(ad.complete));
			json.put("SU", toArray(ad.cuepoint));
			json.putOpt("AT", ad.AT);
			json.putOpt("CF", ad.CF);
			json.putOpt("SDKID", ad.SDKID);
		} catch (JSONException e) {
			// every value above is a plain one
		}
		return json;
	}

	private static JSONArray toArray(List<XAdHttpTracking> trackings) {
		JSONArray array = new JSONArray();
		for (XAdHttpTracking tracking : trackings) {
			array.put(tracking.toNativeJSONObject());
		}
		return array;
	}
}
