package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayStartData extends PlayActionData {
	
	public PlayStartData(Builder builder, ActionBaseData commonData) {
		super(builder, commonData);
		
	}

	@Override
	public void write(JSONObject object) throws Exception {
		super.write(object);
		
		// mSource has no key of its own and goes out under the referring-page key.
		object.put(REFER_PAGE, mSource); // rp1
		object.put(PLAYTYPE, mPlaytype);
		object.put(VIDEO_TIME, mVideoTime); 
		object.put(PLAYCODE, mPlaycode);
		object.put(CURRENT_FORMAT, mCurrentFormat);
		object.put(START_PLAY_TIME, mStartPlaytime);
		object.put(CONTINUE_PLAY, mContinuePlay);
		object.put(FULL, mFull);
		object.put(VIDEO_OWNER, mVideoOwner); 
		// Booleans become numbers: setReplay(true) gives "rp": 1, and isVip below follows the same
		// rule.
		object.put(REPLAY, mReplay ? 1 : 0);
		
		// These ids default to null and each is sent only when non-empty, so an unset playlist or
		// show adds no key.
		if (!TextUtils.isEmpty(mChannelId)) {
			object.put(CHANNEL_ID, mChannelId);
		} 
		
		if (!TextUtils.isEmpty(mSChannelId)) {
			object.put(S_CHANNEL_ID, mSChannelId);
		}
		
		if (!TextUtils.isEmpty(mPlaylistId)) {
			object.put(PLAYLIST_ID, mPlaylistId);
		}
		if (!TextUtils.isEmpty(mPlaylistChannelId)) {
			object.put(PLAYLIST_CHANNEL_ID, mPlaylistChannelId);
		} 
		if (!TextUtils.isEmpty(mSPlaylistChannelId)) {
			object.put(S_PLAYLIST_CHANNEL_ID, mSPlaylistChannelId);
		} 
		if (!TextUtils.isEmpty(mShowId)) {
			object.put(SHOW_ID, mShowId);
		}
		if (!TextUtils.isEmpty(mShowChannelId)) {
			object.put(SHOW_CHANNEL_ID, mShowChannelId);
		} 
		if (!TextUtils.isEmpty(mSShowChannelId)) {
			object.put(S_SHOW_CHANNEL_ID, mSShowChannelId);
		} 
		
		if (!TextUtils.isEmpty(mFreeTime)) {
			object.put(FREE_TIME, mFreeTime);
		}
		
		// These default to "" and are always sent, as empty strings when unset.
		object.put(SCREEN_STATE, mScreenState);
		object.put(ISVIP, isVip ? 1 : 0);
		object.put(PAY_STATE, mPayState);
		object.put(PLAY_STATE, mPlayState);
		object.put(COPYRIGHT, mCopyright);
		object.put(TRAILER, mTailers);

		// Same empty checks as the end and heartbeat records, so a partial setAntiLink call sends
		// only the values it filled.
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
		
		if (!TextUtils.isEmpty(mLanguage)) {
			object.put(LANGUAGE, mLanguage);
		}
	}
}
