/*
 * Serializes a player event into a JSON object. The parent PlayActionData write runs first, then
 * this override adds its own keys. Video time, screen state, event, gestures and action begin/end
 * are always put; the channel, playlist, show and free-time ids are put only when non-empty.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayerData extends PlayActionData {
	public PlayerData(PlayActionData.Builder builder, ActionBaseData actionBaseData) {
		super(builder, actionBaseData);
	}

	@Override
	public void write(JSONObject object) throws Exception {
		super.write(object);
		object.put("v1", mVideoTime);
		
		// An empty or null id is skipped, so its key is absent from the object rather than holding
		// an empty string.
		if(!TextUtils.isEmpty(mChannelId)) {
			object.put("c2", mChannelId); 
		}
		
		if(!TextUtils.isEmpty(mPlaylistId)) {
			object.put("p4", mPlaylistId); 
		}
		
		if(!TextUtils.isEmpty(mPlaylistChannelId)) {
			object.put("p5", mPlaylistChannelId); 
		}
		
		if(!TextUtils.isEmpty(mShowId)) {
			object.put("s4", mShowId); 
		}
		
		if(!TextUtils.isEmpty(mShowChannelId)) {
			object.put("s5", mShowChannelId); 
		}
		
		if(!TextUtils.isEmpty(mFreeTime)) {
			object.put("ft1", mFreeTime); 
		}
		
		object.put("ss", mScreenState);

		object.put("e2", mEvent);
		
		object.put("pg", mPlayGestures);
		
		object.put("ab",mActionBegin);
		object.put("ae",mActionEnd);
	}

	
}
