/*
 * Play-end record: after the inherited keys it writes timing, per-quality counts and durations,
 * format, screen and P2P state. Language, the anti-link values and free time are added only when
 * non-empty.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayEndData extends PlayActionData {

	public PlayEndData(Builder builder, ActionBaseData commonData) {
		super(builder, commonData);
		
	}
	
	@Override
	public void write(JSONObject object) throws Exception {
		super.write(object);
		
		// Written unconditionally: a null value drops the key, as happens to these twelve until
		// setPlayEndInfo runs, while an empty-string default such as mCurrentFormat is sent as "".
		object.put(ADV_BEFORE_DURATION, mAdvBeforeDuration);
		object.put(BEFORE_DURATION, mBeforeDuration);
		object.put(VIDEO_TIME, mVideoTime);
		object.put(DURATION, mDuration);
		object.put(PLAY_LOAD_EVENTS, mPlayLoadEvents);
		object.put(PLAY_RATES, mPlayRates);
		object.put(PLAY_EXPERIENCE, mPlayExperience);
		object.put(PLAY_SD_TIMES, mPlaySDTimes);
		object.put(PLAY_SD_DURATION, mPlaySDDuration);
		object.put(PLAY_HD_TIMES, mPlayHDTimes);
		object.put(PLAY_HD_DURATION, mPlayHDDuration);
		object.put(PLAY_HD2_TIMES, mPlayHD2Times);
		object.put(PLAY_HD2_DURATION, mPlayHD2Duration);
		object.put(COMPLETE, mComplete);
		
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
		
		if (!TextUtils.isEmpty(mFreeTime)) {
			object.put(FREE_TIME, mFreeTime);
		}
		
		object.put(P2PVERSION, mP2PVersion);
		// Sent as 1 or 0; setIsP2P(true) gives "ip1": 1.
		object.put(ISP2P, isP2P ? 1 : 0);
	}
}
