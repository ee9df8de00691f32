/*
 * Play-continue record: the inherited keys plus PLAYCODE, sent as "" when unset.
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class PlayContinueData extends PlayActionData {

	public PlayContinueData(Builder builder, ActionBaseData commonData) {
		super(builder, commonData);
	}

	@Override
	public void write(JSONObject object) throws Exception {
		super.write(object);
		
		object.put(PLAYCODE, mPlaycode);
	}
}
