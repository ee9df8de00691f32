package com.eltevel.detail;

import org.json.JSONArray;
import org.json.JSONObject;

/** A vote's counts per option, read from the vote result answer. */
public class VoteResultResult {
	public int total;
	public int[] counts = new int[0];

	public static VoteResultResult create(String text) {
		try {
			JSONObject o = new JSONObject(text);
			JSONObject data = o.optJSONObject("data");
			if (data == null) return null;
			VoteResultResult r = new VoteResultResult();
			JSONArray a = data.optJSONArray("counts");
			if (a != null) {
				r.counts = new int[a.length()];
				for (int i = 0; i < a.length(); i++) {
					r.counts[i] = a.optInt(i);
					r.total += r.counts[i];
				}
			}
			return r;
		} catch (Exception e) {
			return null;
		}
	}
}
