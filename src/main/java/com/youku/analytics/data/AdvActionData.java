/*
 * Play action record for ads: writes everything the parent writes, then adds the inherited c1 and
 * u2 values.
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class AdvActionData extends PlayActionData {

	public AdvActionData(PlayActionData.Builder builder, ActionBaseData basedata) {
		super(builder, basedata);
	}

	@Override
	public void write(JSONObject json) throws Exception {
		super.write(json);

		json.put("c1", mComplete);
		json.put("u2", mAdurl);
    }
}
