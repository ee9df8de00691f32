package com.zalmefen.vo;

import android.util.Log;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.filter.IXAdFilter;
import com.zalmefen.filter.XAdChannelFilter;
import com.zalmefen.filter.XAdCycFilter;
import com.zalmefen.filter.XAdFrequencyCappingFilter;
import com.zalmefen.filter.XAdPRIFilter;
import com.zalmefen.filter.XAdVideoGroupFilter;

import org.ixvatro.constants.IOpenAdContants;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ads of one slot, as {"P": slot code, "VAL": [ad, ...]}: those stored on the device and
 * those merged in from the ad server. The filtered list holds the ads that may be shown now, best
 * first.
 */
public class XNativeAdResponse {

	private static final String TAG = "XNativeAdResponse";

	public XAdManagerContext managerContext;

	private final IOpenAdContants.AdSlotType mAdSlotType;
	private final boolean mIsNative;
	private final List<XAdInstance> mAds = new ArrayList<XAdInstance>();
	private List<XAdInstance> mFiltedAds = new ArrayList<XAdInstance>();

	public XNativeAdResponse(XAdManagerContext managerContext, JSONObject data, boolean isNative) {
		this.managerContext = managerContext;
		mIsNative = isNative;
		IOpenAdContants.AdSlotType type = IOpenAdContants.AdSlotType.parse(data.optInt("P", IOpenAdContants.AdSlotType.UNKNOWN.getIntCode()));
		mAdSlotType = type == null ? IOpenAdContants.AdSlotType.UNKNOWN : type;
		JSONArray val = data.optJSONArray("VAL");
		if (val != null) {
			for (int i = 0; i < val.length(); i++) {
				JSONObject ad = val.optJSONObject(i);
				if (ad != null) {
					mAds.add(new XAdInstance(this, ad));
				}
			}
		}
		refreshFiltedAds();
	}

	public IOpenAdContants.AdSlotType getAdSlotType() {
		return mAdSlotType;
	}

	public boolean isNative() {
		return mIsNative;
	}

	public synchronized List<XAdInstance> getAllXAds() {
		return new ArrayList<XAdInstance>(mAds);
	}

	public synchronized List<XAdInstance> getFiltedAds() {
		return mFiltedAds;
	}

	public synchronized void setFiltedAds(List<XAdInstance> ads) {
		mFiltedAds = ads;
	}

	/**
	 * Runs every ad through the filters again: time, channel, video group, frequency cap, then
	 * sorts by priority.
	 */
	public synchronized void refreshFiltedAds() {
		mFiltedAds = new ArrayList<XAdInstance>(mAds);
		IXAdFilter[] filters = { new XAdCycFilter(this), new XAdChannelFilter(this), new XAdVideoGroupFilter(this),
				new XAdFrequencyCappingFilter(this), new XAdPRIFilter(this) };
		for (IXAdFilter filter : filters) {
			filter.filter();
		}
	}

	/**
	 * The best ad that may be shown now, counted as delivered once more; null when there is none.
	 */
	public synchronized XAdInstance retrieveBestXAd() {
		refreshFiltedAds();
		if (mFiltedAds.isEmpty()) {
			return null;
		}
		XAdInstance best = mFiltedAds.get(0);
		best.deliveryedTimes++;
		return best;
	}

	/**
	 * Takes in the ad server's answer for this slot: an ad it already holds is updated (targeting,
	 * tracking, creative), a new one is added. False when the answer holds no ad list.
	 */
	public synchronized boolean merge(JSONObject response) {
		JSONArray val = response.optJSONArray("VAL");
		if (val == null) {
			Log.i(TAG, "no VAL in " + response);
			return false;
		}
		for (int i = 0; i < val.length(); i++) {
			JSONObject json = val.optJSONObject(i);
			if (json == null) {
				continue;
			}
			XAdInstance incoming = new XAdInstance(this, json);
			if (incoming.creativeID == null) {
				continue;
			}
			XAdInstance held = null;
			for (XAdInstance ad : mAds) {
				if (ad.creativeID != null && ad.canMerge2(incoming)) {
					held = ad;
					break;
				}
			}
			if (held != null) {
				held.merge(incoming);
			} else {
				mAds.add(incoming);
			}
		}
		refreshFiltedAds();
		return true;
	}

	/**
	 * Drops the ads whose campaigns are over.
	 */
	public synchronized void removeZombieAds() {
		for (Iterator<XAdInstance> it = mAds.iterator(); it.hasNext();) {
			if (it.next().isRealZombieAd()) {
				it.remove();
			}
		}
		refreshFiltedAds();
	}

	public synchronized JSONObject toNativeJSONObject() {
		JSONArray val = new JSONArray();
		for (XAdInstance ad : mAds) {
			val.put(ad.toNativeJSONObject());
		}
		return slotJSON(val);
	}

	public synchronized JSONObject toTestNativeJSONObject() {
		JSONArray val = new JSONArray();
		for (XAdInstance ad : mAds) {
			val.put(ad.toTestNativeJSONObject());
		}
		return slotJSON(val);
	}

	private JSONObject slotJSON(JSONArray val) {
		JSONObject json = new JSONObject();
		try {
			json.put("P", mAdSlotType.getStringCode());
			json.put("VAL", val);
		} catch (JSONException e) {
			// plain values
		}
		return json;
	}

	public String toString() {
		return "XNativeAdResponse [slot=" + mAdSlotType + ", ads=" + mAds.size() + ", deliverable=" + mFiltedAds.size() + "]";
	}
}
