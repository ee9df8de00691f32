package com.zalmefen.vo.parameter;

import android.content.Context;

import com.youku.config.ServerSetting;
import com.zalmefen.XAdManagerContext;

import org.ixvatro.common.util.Utils;
import org.ixvatro.constants.IOpenAdContants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of one slot's request to the native ad server: the slot, the app, the device and the
 * stream type the ads are wanted for.
 */
public class XNativeHttpRequestParameter {

	private static final String AD_SERVER_URL = "http://ad.api.3g.clips.example/adv/native";

	public String mOpenUDID = "";
	public String rst = "mp4";
	public String avs = "";
	public String site = "1";
	public String pid = "";

	private final XAdManagerContext mAdManagerContext;
	private final Context mContext;
	private final IOpenAdContants.AdSlotType mAdSlotType;

	public XNativeHttpRequestParameter(XAdManagerContext adManagerContext, Context context, IOpenAdContants.AdSlotType adSlotType) {
		mAdManagerContext = adManagerContext;
		mContext = context;
		mAdSlotType = adSlotType;
	}

	public IOpenAdContants.AdSlotType getAdSlotType() {
		return mAdSlotType;
	}

	/**
	 * The ad server's address, without the query (see toObject).
	 */
	public String getURL() {
		return ServerSetting.url(AD_SERVER_URL);
	}

	public Map<String, String> toObject() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("p", mAdSlotType.getStringCode());
		map.put("site", site == null ? "" : site);
		map.put("pid", pid == null ? "" : pid);
		map.put("avs", avs == null ? "" : avs);
		map.put("rst", rst == null ? "" : rst);
		map.put("ouid", mOpenUDID == null ? "" : mOpenUDID);
		map.put("sdkv", mAdManagerContext.XADSDK_VERSION);
		map.put("dvw", String.valueOf(mAdManagerContext.mScreenSize.width));
		map.put("dvh", String.valueOf(mAdManagerContext.mScreenSize.height));
		map.put("net", Utils.getNetworkTypeEnum(mContext).getValue());
		return map;
	}
}
