/*
 * Builds an ad delivery record from JSON that comes either fresh from the server or from a copy
 * this class saved (marked by XADSDK_ORIGIN_RS). setDataProvider parses trackings, cache state,
 * the creative's local file path and, last, the targeting. The deliverability checks depend on
 * that targeting. toNativeJSONObject writes the storage form back out. merge lets a newer server
 * copy replace this record's targeting, trackings and settings, while the delivery count and cache
 * percent stay as they are. mAdResponse must be set before parsing, because setDataProvider reads
 * the slot type through it.
 */
package com.zalmefen.vo;

import android.util.Log;

import com.zalmefen.XNativeAdManager;
import com.zalmefen.vo.formatter.XAdResponseBuilder;
import com.zalmefen.vo.interfaces.IXAdAtmJsonFormatable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixvatro.common.interfaces.Mergeable;
import org.ixvatro.common.util.URIUtil;
import org.ixvatro.constants.IOpenAdContants;

/**
 * 表示对应的广告投放
 *
 */
public class XAdInstance implements IXAdAtmJsonFormatable, Comparable<XAdInstance>, Mergeable<XAdInstance> {

	private static final String TAG = "XAdInstance";

	public boolean beMerged;
	public String source;
	public int deliveryedTimes;
	public String campaignID = "";
	
	/**
	 * 曝光监测
	 */
	public List<XAdHttpTracking> impression = new ArrayList<XAdHttpTracking>();
	/**
	 * 播放完成监测
	 */
	public List<XAdHttpTracking> complete = new ArrayList<XAdHttpTracking>();
	/**
	 * 播放进度监测
	 */
	public List<XAdHttpTracking> cuepoint = new ArrayList<XAdHttpTracking>();
	
	
	/**
	 * 优先级
	 */
	public int PRI = 0;

	/**
	 * 该广告后缀
	 */
	public String creativeSuffix = "";
	
	/**
	 * Measured on a 0–100 scale; 100 or more counts as fully cached.
	 */
	private float creativeCachedPercent;


	/**
	 * 需要更新资源
	 */
	public Boolean shouldUpdateCreativeAsset = false;

	/**
	 * 广告的远程URI
	 */
	public String creativeRemoteURL;
	
	/**
	 * 广告的本地URI
	 */
	public String creativeLocalURL;
	
	/**
	 * 广告的播放时间
	 */
	public int duration;
	
	/**
	 * 广告投放对象所包含的广告对象的广告id
	 */
	public String creativeID;
	
	public String AT;
	
	public String CF;	

	public String SDKID;	
	
	
	/**
	 * version id
	 */
	public String VID;
	
	private boolean mIsNative = false;
	
	public XAdInstance(final XNativeAdResponse mAdResponse,final JSONObject json) {
		// Must be assigned before setDataProvider, which calls mAdResponse.getAdSlotType().
		this.mAdResponse = mAdResponse;
		// Only the saved form written by toNativeJSONObject contains this key.
		mIsNative = (json.has("XADSDK_ORIGIN_RS"));
		source = mIsNative ? "native" : "online";
		// setDataProvider then replaces this with XADSDK_PCT_OF_CACHING, or with 0 when that key
		// is missing.
		setCreativeCachedPercent(isNative() ? 100 : 0);
		setDataProvider(json);
		beMerged = false;
	}

	private JSONObject mData;

	public Boolean isCreativeAssetCompletelyCached() {
		return getCreativeCachedPercent() >= 100;
	}

	public Boolean isDeliverableAd() {
		// With a cap of 3, an ad delivered 2 times can still go out, but at 3 it cannot. When FR
		// is missing the cap stays -1, so no count passes.
		return (!isRealZombieAd() && isCreativeAssetCompletelyCached() && (deliveryedTimes < mAdTargeting.frequencyCappingOfCampaign));
	}

	/**
	 * Also true when TM could not be parsed, since isUnDeliverableButNotOutOfTime returns false
	 * without a life cycle.
	 */
	public Boolean isRealZombieAd() {
		final Date nowTime = new Date();
		final boolean deliverable = mAdTargeting.isUnDeliverableButNotOutOfTime(nowTime);
		return (!deliverable);
	}

	public Boolean isFakeZombieAd() {
		// Still within its time window but the campaign cap is used up.
		if (deliveryedTimes >= mAdTargeting.frequencyCappingOfCampaign && !isRealZombieAd()) {
			return true;
		} else {
			return false;
		}
	}

	private XNativeAdResponse mAdResponse;

	public XNativeAdResponse getXAdResponse(){
		return mAdResponse;
	}

	/**
	 * 设置广告数据
	 * 
	 * @param data
	 */
	private void setDataProvider(final JSONObject data) {
		mData = data;
		try {
			PRI = mData.getInt("PRI");
		} catch (JSONException e) {
			PRI = 0;
		}
		try {
			// The key must match the spelling toNativeJSONObject writes, or saved counts reset to
			// 0.
			deliveryedTimes = mData.getInt("XADSDK_DEIVRED_TIMES");
		} catch (JSONException e) {
			deliveryedTimes = 0;
		}
		try {
			setCreativeCachedPercent(mData.getInt("XADSDK_PCT_OF_CACHING"));
		} catch (JSONException e) {
			setCreativeCachedPercent(0);
		}
		

		try {
			creativeSuffix = mData.getString("VQT");
		} catch (Exception e) {
			
		}
		try {
			/**
			 * version id
			 */
			VID = mData.getString("VID");
		} catch (Exception e) {
		}
		try {
			CF = mData.getString("CF");
		} catch (Exception e) {
		}
		
		
		try {
			SDKID = mData.getString("SDKID");
		} catch (Exception e) {
		}
		

		
		try {
			AT = mData.getString("AT");
		} catch (Exception e) {
		}		
		
		try {
			// A missing RST gives UNKNOWN; toNativeJSONObject later calls getValue() on this
			// field.
			mCreativeType = IOpenAdContants.CreativeType.parse(mData.getString("RST"));
		} catch (JSONException e) {
			mCreativeType = IOpenAdContants.CreativeType.UNKNOWN;
		}
		
		// Each list is empty when its key is missing, and holds only the leading entries when a
		// later entry is malformed.
		impression = fetchTrackings("SUS");
		complete = fetchTrackings("SUE");
		cuepoint = fetchTrackings("SU");
		
		try {
			// In the saved form, RS holds the local path, so the remote URL must come from
			// XADSDK_ORIGIN_RS.
			creativeRemoteURL = mIsNative ? mData.getString("XADSDK_ORIGIN_RS") : mData.getString("RS");
		} catch (JSONException e) {
			creativeRemoteURL = "";
		}
		
		try {
			duration = mData.getInt("AL");
		} catch (JSONException e) {
			// Integer.MIN_VALUE marks a missing AL and is written back as is.
			duration = Integer.MIN_VALUE;
		}
		try {
			creativeID = mData.getString("IE");
		} catch (JSONException e) {
			creativeID = null;
		}
		// Needs impression already parsed; with no impressions mTrackingProfile stays null.
		createTrackingProfile();
		if (impression.size() <= 0 ) {
			Log.i(TAG, "impression.size=" + impression.size() + ", slottype="+this.getXAdResponse().getAdSlotType().getValue() + ", isnative=" + isNative() + ", json=" +mData);
		}
		if (creativeID != null) {
			// Example: for a non-image creative with id 42, the name is the slot type value
			// followed by "_42". Image creatives add "_" plus the file name taken from the remote
			// URL.
			String suffix = "";
			if (IOpenAdContants.CreativeType.IMG == mCreativeType) {
				suffix = "_" + URIUtil.getFileName(creativeRemoteURL);
			}
			final String fileName = mAdResponse.getAdSlotType().getValue() + "_" + creativeID + suffix;
			// A name with '/', the platform separator or a NUL is rejected, so it cannot add
			// directory levels under the asset folder. creativeLocalURL then stays null.
			if (isPlainFileName(fileName)) {
				creativeLocalURL = XNativeAdManager.getInstance().getNativeAdAssetFolderPath() + fileName;
			} else {
				Log.e(TAG, "invalid local file name for creative: " + creativeID);
			}
		}
		
		// Built last; isDeliverableAd, isRealZombieAd and isFakeZombieAd dereference it.
		mAdTargeting = new XAdTargeting(mData);
	}

	/**
	 * Parses three sections of the ad JSON: DR (channels and video groups), TM (delivery life
	 * cycle) and FR (campaign frequency cap). Each section sits in its own try, so a bad section
	 * leaves the others parsed.
	 */
	public class XAdTargeting {
		private static final String TAG = "XAdInstance.XAdTargeting";
		public JSONObject originalDR;
		public JSONObject originalFR;
		public JSONArray originalTM;
		private JSONObject mObject;
		public List<String> channels = new ArrayList<String>();
		public Boolean isWhiteChannels;
		public List<String> whiteVideoGroups = new ArrayList<String>();
		public XAdNativeLifeCyc mNativeLifeCycOfCampaign;
		public List<FrequencyCapping> mFrequencyCapping4LifeCyc = new ArrayList<FrequencyCapping>();
		public int frequencyCappingOfCampaign = -1;
		public String campaignId;

		public XAdTargeting(final JSONObject json) {
			mObject = json;
			try {
				originalDR = mObject.getJSONObject("DR");
				// The first CHNL element is a mode flag: "1" means whitelist, anything else
				// blacklist. The rest are channels. So ["1","a","b"] allows only a and b, while
				// ["0","a"] blocks a.
				final JSONArray chan = originalDR.getJSONArray("CHNL");
				if (chan.length() > 0) {
					isWhiteChannels = Integer.parseInt((String) chan.get(0)) == 1;
					for (int i = 1; i < chan.length(); i++) {
						channels.add(chan.getString(i));
					}
				}
				// VG shares the try with CHNL, so a missing CHNL skips the video groups too.
				final JSONArray vg = originalDR.getJSONArray("VG");
				for (int i = 0; i < vg.length(); i++) {
					whiteVideoGroups.add(vg.getString(i));
				}

			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				originalTM = mObject.getJSONArray("TM");
				mNativeLifeCycOfCampaign = new XAdNativeLifeCyc(originalTM);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				originalFR = mObject.getJSONObject("FR");
				campaignId = originalFR.getString("ID"); 
				// Only the part of N before the first "_" is used. "3_1" gives a cap of 3, and "0"
				// or a negative value means no cap (Integer.MAX_VALUE).
				final String[] sourceFR = originalFR.getString("N").split("_");
				frequencyCappingOfCampaign = Integer.parseInt(sourceFR[0]) <= 0 ? Integer.MAX_VALUE : Integer.parseInt(sourceFR[0]);
				if (mNativeLifeCycOfCampaign != null) {
					// TM is parsed first so the life cycle exists here; without it no
					// FrequencyCapping entry is added.
					mFrequencyCapping4LifeCyc.add(new FrequencyCapping(mNativeLifeCycOfCampaign.calculateTotalDays(), frequencyCappingOfCampaign));
				}

				originalFR.put("ID", campaignId);
				// Writes the normalized cap back, so the saved FR holds "3" or "2147483647" rather
				// than the original string.
				originalFR.put("N", frequencyCappingOfCampaign + "");
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		public Boolean canTargeting2Channel(final String targetChannel) {
			// No channel list or no target channel means any channel is allowed. isWhiteChannels
			// is only read when the list is non-empty, which means CHNL set it.
			if (channels.size() <= 0 || targetChannel == null || "".equalsIgnoreCase(targetChannel)) {
				return true;
			}

			if (isWhiteChannels) {
				return channels.contains(targetChannel);
			} else {
				return !channels.contains(targetChannel);
			}
		}

		public Boolean canTargeting2Time(final Date time) {
			// Returns false when TM was not parsed.
			return mNativeLifeCycOfCampaign == null ? false : mNativeLifeCycOfCampaign.isDeliverableTime(time);
		}

		public Boolean isUnDeliverableButNotOutOfTime(final Date time) {
			return mNativeLifeCycOfCampaign == null ? false : mNativeLifeCycOfCampaign.isInTime(time);
		}

		/**
		 * Counts days and deliveries against limits. canDeliver stays true while costDays <=
		 * allowDays and costTimes < allowTimes, and both increase methods stop at their limit.
		 * With allowTimes 2, two calls to increaseTimes make canDeliver false.
		 */
		class FrequencyCapping {
			public int allowTimes;
			public int allowDays;
			private int costTimes;
			private int costDays;

			public FrequencyCapping(final int days, final int times) {
				allowDays = days;
				allowTimes = times;
				costDays = costTimes = 0;
			}

			public FrequencyCapping(final String days, final String times) {
				this(Integer.parseInt(days), Integer.parseInt(times));
			}

			public Boolean canDeliver() {
				return costDays <= allowDays && costTimes < allowTimes;
			}

			public void increaseDays() {
				if (costDays < allowDays) {
					costDays++;
				}
			}

			public void increaseTimes() {
				if (costTimes < allowTimes) {
					costTimes++;
				}
			}
		}

		/**
		 * Copies the cap and the raw DR, FR and TM. The parsed channels, video groups, life cycle
		 * and campaignId stay as they were.
		 */
		public void merge(XAdTargeting another){
			frequencyCappingOfCampaign = another.frequencyCappingOfCampaign;
			mFrequencyCapping4LifeCyc = another.mFrequencyCapping4LifeCyc;
			originalDR = another.originalDR;
			this.originalFR = another.originalFR;
			this.originalTM= another.originalTM;
		}
	}

	public XAdTargeting mAdTargeting;// 该广告的定向
	public IOpenAdContants.CreativeType mCreativeType;// 广告使用类型

	private static boolean isPlainFileName(final String fileName) {
		return fileName.indexOf('/') < 0 && fileName.indexOf(File.separatorChar) < 0
				&& fileName.indexOf('\0') < 0;
	}

	/**
	 * Each array element must be an object with U. T and SDK default to -1. A JSONException at
	 * element i ends the loop and keeps elements 0 to i-1.
	 */
	private List<XAdHttpTracking> fetchTrackings(final String typenamekey) {
		final List<XAdHttpTracking> theTrackings = new ArrayList<XAdHttpTracking>();
		try {
			final JSONArray trackings = mData.getJSONArray(typenamekey);
			JSONObject aTracking;
			for (int i = 0; i < trackings.length(); i++) {
				int time = -1;
				int sdk = -1;
				aTracking = (JSONObject)trackings.get(i);
				if(aTracking.has("T")){
					time = aTracking.getInt("T");
				}
				if(aTracking.has("SDK")){
					sdk = aTracking.getInt("SDK");
				}				
				theTrackings.add(new XAdHttpTracking(aTracking.getString("U"), time, sdk));
			}
		} catch (JSONException e) {
			Log.i(TAG, e.getMessage());
		}
		return theTrackings;
	}

	private void createTrackingProfile() {
		if(impression.size() > 0){
			// The profile is built from the query parameters of the first impression URL.
			mTrackingProfile = new XAdTrackingProfile(URIUtil.getAllQueryParameters(impression.get(0).getUri()));
		}
	}

	/**
	 * 广告专用探针
	 */
	public XAdTrackingProfile mTrackingProfile;

	public IOpenAdContants.CreativeType getCreativeType() {
		return mCreativeType;
	}

	public JSONObject toLiveJSONObject() {
		return XAdResponseBuilder.format(this, getXAdResponse().getAdSlotType());
	}

	/**
	 * A failure keeps the entries built before it.
	 */
	private JSONArray tracking2JSONArray(final List<XAdHttpTracking> trackings) {
		final JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < trackings.size(); i++) {
				array.put(trackings.get(i).toNativeJSONObject());
			}
		} catch (Exception e) {
		}
		return array;
	}

	@Override
	public JSONObject toNativeJSONObject() {
		// RS holds the local path and XADSDK_ORIGIN_RS the remote URL, so parsing this output
		// marks the instance native. With org.json, putting a null value removes the key, so a
		// null VID or IE is omitted.
		final JSONObject json = new JSONObject();
		try {
			json.put("XADSDK_DEIVRED_TIMES", deliveryedTimes);
			json.put("XADSDK_ORIGIN_RS", creativeRemoteURL);
			json.put("XADSDK_PCT_OF_CACHING", getCreativeCachedPercent());
			json.put("RS", creativeLocalURL);
			json.put("SUS", tracking2JSONArray(impression));
			json.put("SU", tracking2JSONArray(cuepoint));
			json.put("SUE", tracking2JSONArray(complete));
			// 以下是定向数据透传
			json.put("TM", mAdTargeting.originalTM);
			json.put("FR", mAdTargeting.originalFR);
			json.put("PRI", PRI);
			json.put("DR", mAdTargeting.originalDR);
			json.put("AL", duration);
			json.put("VQT", creativeSuffix);
			json.put("RST", mCreativeType.getValue());
			json.put("VID",VID);
			json.put("IE", creativeID);
			if(CF != null){
				json.put("CF", CF);
			}			
			if(SDKID != null){
				json.put("SDKID", SDKID);
			}			
			if(AT != null){
				json.put("AT", AT);
			}

		} catch (JSONException e) {
			Log.i(TAG, e.getMessage());
		}
		return json;
	}

	/**
	 * 测试用: 已投放次数、缓存百分比和广告id
	 * 
	 * @return
	 */
	public JSONObject toTestNativeJSONObject() {
		final JSONObject json = new JSONObject();
		try {
			json.put("XADSDK_DEIVRED_TIMES", deliveryedTimes);
			json.put("XADSDK_PCT_OF_CACHING", getCreativeCachedPercent());
			json.put("IE", creativeID);
		} catch (JSONException e) {
			Log.i(TAG, e.getMessage());
		}
		return json;
	}

	@Override
	public int compareTo(XAdInstance another) {
		// Higher PRI sorts first: comparing PRI 5 with PRI 2 gives 2 - 5 = -3.
		return another.PRI - PRI;
	}

	@Override
	public boolean canMerge2(XAdInstance instance) {
		// This class never sets campaignID from JSON, so two records that both keep "" match on
		// creativeID alone, ignoring case.
		return campaignID.equalsIgnoreCase(instance.campaignID) && creativeID.equalsIgnoreCase(instance.creativeID);
	}

	@Override
	public void merge(XAdInstance instance) {
		// Takes the other record's PRI, targeting, trackings and settings. deliveryedTimes and the
		// cache percent stay from this record.
		if(canMerge2(instance)){
			instance.beMerged = true;
			beMerged = true;
			//更新PRI
			this.PRI = instance.PRI;
			//更新定向
			this.mAdTargeting = instance.mAdTargeting;
			//更新监测
			this.impression = instance.impression;
			this.cuepoint = instance.cuepoint;
			this.complete = instance.complete;
			//更新本身的一些参数
			AT = instance.AT;
			CF = instance.CF;
			SDKID = instance.SDKID;
			this.creativeSuffix = instance.creativeSuffix;
			
			//更新广告的资源
			if(getXAdResponse().getAdSlotType().isLinear()){
				// For linear slots, a new asset is needed when VID differs: with VID "a" here and
				// "b" in the other record this is true, and both VID and remote URL are then
				// copied. If the slot is neither linear nor non-linear, the previous flag value
				// stays.
				this.shouldUpdateCreativeAsset = VID != null && !this.VID.equalsIgnoreCase(instance.VID);
			}
			if(getXAdResponse().getAdSlotType().isNonLinear()){
				this.shouldUpdateCreativeAsset = creativeRemoteURL != null && !this.creativeRemoteURL.equalsIgnoreCase(instance.creativeRemoteURL);
				// For non-linear slots, the local path is always taken from the other record, even
				// when the URL is unchanged.
				creativeLocalURL = instance.creativeLocalURL;
			}
			if (shouldUpdateCreativeAsset) {
				this.creativeRemoteURL = instance.creativeRemoteURL;
				this.VID = instance.VID;
			}
			
			// Rebuilt because the impression list was replaced.
			createTrackingProfile();
		}
	}

	public float getCreativeCachedPercent() {
		return creativeCachedPercent;
	}

	public void setCreativeCachedPercent(float creativeCachedPercent) {
		this.creativeCachedPercent = creativeCachedPercent;
	}
	
	public boolean isNative(){
		return mIsNative;
	}
}
