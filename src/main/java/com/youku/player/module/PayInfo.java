package com.youku.player.module;

import org.json.JSONObject;

/** The pay terms of a video, as the play address answers them. */
public class PayInfo {
	/** The free trial: "cannot" (no trial), "episodes" (the first episodes) or "time" (the first seconds). */
	public Trial trail = new Trial();
	public int show_paid;
	public String showname;
	public String[] payType = new String[0];

	public static class Trial {
		public String type;
		public int time;
		public int episodes;
		public String tip;
	}

	/** Whether a monthly subscription pays for this video. */
	public boolean supportMon() {
		for (String t : payType) {
			if ("mon".equals(t)) return true;
		}
		return false;
	}

	public static PayInfo parse(JSONObject o) {
		if (o == null) return null;
		PayInfo p = new PayInfo();
		p.show_paid = o.optInt("show_paid");
		p.showname = o.optString("showname", null);
		org.json.JSONArray types = o.optJSONArray("pay_type");
		if (types != null) {
			p.payType = new String[types.length()];
			for (int i = 0; i < types.length(); i++) p.payType[i] = types.optString(i);
		}
		JSONObject t = o.optJSONObject("trial");
		if (t != null) {
			p.trail.type = t.optString("type", null);
			p.trail.time = t.optInt("time");
			p.trail.episodes = t.optInt("episodes");
			p.trail.tip = t.optString("tip", null);
		}
		return p;
	}
}
