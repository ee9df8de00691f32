/*
 * Holds ad fields parsed from a JSON object and exposes some of them through the IAdDataVO
 * getters. The constructor fills only AL, the HTML5 asset URL (key BRS) and RS. The other public
 * fields keep their defaults unless set elsewhere.
 */
package com.zalmefen.vo;

import android.util.Log;

import com.zalmefen.ad.interfaces.IAdDataVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvatro.constants.IOpenAdContants;

public class AdDataVO implements IAdDataVO {
	public static final String TAG = "AdDataVO";
	public String VC;
	public String CU;
	public String JS;
	public ArrayList<String> SU;
	public int AT;
	public String RST;
	public String RS;
	public int H;
	public int W;
	public ArrayList<HashMap<String, String>> SUS;
	public int ST;
	public int AL;
	public int contentVideoDuration;
	public ArrayList<HashMap<String, String>> SUE;
	public ArrayList<HashMap<String, String>> CUM;
	public int VT;
	public int CF;
	public String wmHtml5AdContent;
	public String wmHtml5AdAssetURL;

	/**
	 * The lists are created before the null check, so they are never null, even for null input.
	 * The three reads share one try block: if AL is missing, getInt throws and BRS and RS stay
	 * null.
	 */
	public AdDataVO(JSONObject jsonObj) {
		SU = new ArrayList<String>();
		SUS = new ArrayList<HashMap<String, String>>();
		SUE = new ArrayList<HashMap<String, String>>();
		CUM = new ArrayList<HashMap<String, String>>();

		if (jsonObj == null) {
			return;
		}
		try {
			AL = jsonObj.getInt("AL");
			wmHtml5AdAssetURL = jsonObj.getString("BRS");
			RS = jsonObj.getString("RS");
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public double getVideoAdDuration() {
		// Widens the int AL, so a missing AL yields 0.0.
		return AL;
	}

	@Override
	public String getVideoAdAssetURL() {
		return RS;
	}

	@Override
	public String getHTML5AdContent() {
		return wmHtml5AdContent;
	}

	@Override
	public String getHTML5AdAssetURL() {
		return wmHtml5AdAssetURL;
	}

	@Override
	public IOpenAdContants.ApiFramework getApiFramework() {
		return IOpenAdContants.ApiFramework.FULL_PACKAGE_OF_MOBILE_RICH_AD_INTERFACE;
	}
}
