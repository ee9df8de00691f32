/*
 * Play-request record: the inherited keys plus the play type, sent as "" when unset.
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class PlayRequestData extends PlayActionData {

	public PlayRequestData(Builder builder, ActionBaseData commonData) {
		super(builder, commonData);
		
	}
	
	@Override
	public void write(JSONObject object) throws Exception {
		super.write(object);
		
		object.put(PLAYTYPE, mPlaytype);
	}
}
