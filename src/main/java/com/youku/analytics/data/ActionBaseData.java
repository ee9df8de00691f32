/*
 * Captures, at construction, the fields common to every user action event: type, formatted time,
 * session, user id, network operator and type, headset state, an optional location and a counter
 * from AnalyticsImp. Event classes such as page views, custom events and errors wrap an instance,
 * delegate isValid and setSession to it, and call its write to put these fields into the same flat
 * JSON object as their own. Construction also overwrites the shared Device network and operator
 * values.
 */
package com.youku.analytics.data;

import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsImp;
import com.youku.analytics.Constants;
import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;
import com.youku.analytics.utils.Tools;

import org.json.JSONObject;

/**
 * <p>
 * 用户行为基类
 */
public class ActionBaseData implements IOJson {
	protected static final String TYPE = "t1";
	protected static final String TIME = "t2";
	protected static final String SESSION = "s1";
	protected static final String USERID = "u1";
	protected static final String LOGIN = "l";
	protected static final String OPERATOR = "o";
	protected static final String NETWORK = "n1";
	protected static final String NUMBER = "n2";
	protected static final String HEADSET = "hs";

	public ActionBaseData(Context cxt, String type, String session,
			String userID, long time) {
		this.mType = type;
		this.mSession = session;
		this.mUserID = userID;
		// Stores the value from Tools.getFormatTime followed directly by the time zone string; the
		// raw time is kept separately in mRealTime for the session check.
		this.mFormatTime = new StringBuilder(String.valueOf(Tools.getFormatTime(time))).append(
				Tools.getTimeZone()).toString();
		this.mRealTime = time;

		if (Constants.isTrackLocation) {
			mLocationData = LocationData.createLocationData(cxt);
		}
		this.mNetWorkType = Tools.getNetworkType(cxt);
		this.mOperator = Tools.getNetworkOperatorName(cxt);
		this.mHeadset = Tools.isWiredHeadsetOn(cxt);
		// Publishes the network state just read to the shared Device statics, so each new action
		// refreshes them.
		Device.network = mNetWorkType;
		Device.operator = mOperator;
		mNumber = AnalyticsImp.getInstance().setCount(cxt, time);
	}

	/**
	 * 用户类别，详见Constants
	 */
	protected String mType;

	/**
	 * 格式化后的时间
	 */
	protected String mFormatTime;

	/**
	 * 真实时间
	 */
	private long mRealTime;

	/**
	 * 当前会话ID
	 */
	private String mSession;

	/**
	 * 是否登录
	 */
	protected boolean isLogin;

	/**
	 * 登录用户ID
	 */
	private String mUserID;

	/**
	 * 位置数据
	 */
	private LocationData mLocationData;

	/**
	 * 网络提供商
	 */
	private String mOperator;

	/**
	 * 网络类型
	 */
	private String mNetWorkType;

	/**
	 * 头戴式耳机
	 */
	private boolean mHeadset;

	/**
	 * 计数（由AnalyticsImp.setCount得出）
	 */
	private int mNumber;

	@Override
	public boolean isValid() {
		return !TextUtils.isEmpty(mSession);
	}

	@Override
	public void read(JSONObject json) throws Exception {

	}

	@Override
	public void setSession(String sessionid, long time) {
		// The session is filled when none is set, or when a positive time is given and this event
		// happened more than Constants.sessionInternal after it; otherwise an existing session is
		// kept.
		if (mSession == null
				|| (time > 0 && mRealTime - time > Constants.sessionInternal)) {
			this.mSession = sessionid;
			Log.i("Fill session");
		}
	}

	@Override
	public void write(JSONObject json) throws Exception {
		json.put(TYPE, mType);
		json.put(TIME, mFormatTime);

		// l is true only when a user id is present; the isLogin field plays no part here.
		if (!TextUtils.isEmpty(mUserID)) {
			json.put(USERID, mUserID);
			json.put(LOGIN, true);
		} else {
			json.put(LOGIN, false);
		}

		if (!TextUtils.isEmpty(mOperator)) {
			json.put(OPERATOR, mOperator);
		}

		if (!TextUtils.isEmpty(mNetWorkType)) {
			json.put(NETWORK, mNetWorkType);
		}

		// If the session is still null, org.json's put removes s1 instead of storing a null value.
		json.put(SESSION, mSession);

		if (mLocationData != null) {
			// The location keys la and lo go into this same object, not into a nested one.
			mLocationData.write(json);
		}

		json.put(NUMBER, mNumber);

		json.put(HEADSET, mHeadset ? 1 : 0);
	}
}
