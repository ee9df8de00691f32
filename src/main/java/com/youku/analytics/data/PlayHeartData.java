/*
 * Heartbeat record: after the inherited keys it always adds format, play time, screen state and
 * the full flag, and adds language and the anti-link values only when non-empty.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayHeartData extends PlayActionData {

	public PlayHeartData(Builder builder, ActionBaseData commonData) {
		super(builder, commonData);
		
	}
	
	@Override
	public void write(JSONObject object) throws Exception {
		super.write(object);
		
		// Both default to "", so a heartbeat with neither set still carries them as empty strings.
		object.put(CURRENT_FORMAT, mCurrentFormat);
		object.put(CURRENT_PLAY_TIME, mCurrentPlaytime);
		
		if (!TextUtils.isEmpty(mLanguage)) {
			object.put(LANGUAGE, mLanguage);
		}
		
		object.put(SCREEN_STATE, mScreenState);
		object.put(FULL, mFull);
		
		if (!TextUtils.isEmpty(mSid)) {
			object.put(SID, mSid);
		}
		
		if (!TextUtils.isEmpty(mCtype)) {
			object.put(CTYPE, mCtype);
		}
		
		if (!TextUtils.isEmpty(mEv)) {
			object.put(EV, mEv);
		}
				
		if (!TextUtils.isEmpty(mToken)) {
			object.put(TOKEN, mToken);
		}
		
		if (!TextUtils.isEmpty(mOip)) {
			object.put(OIP, mOip);
		}
		
	}
}
