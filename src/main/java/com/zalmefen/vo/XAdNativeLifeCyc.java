package com.zalmefen.vo;

import org.ixvatro.common.util.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The periods a campaign runs in, from its TM array: each entry is "start_end" in seconds since
 * the epoch, e.g. "1700000000_1700086400".
 */
public class XAdNativeLifeCyc {

	private final List<long[]> mPeriods = new ArrayList<long[]>();

	public XAdNativeLifeCyc(JSONArray tm) throws JSONException {
		for (int i = 0; i < tm.length(); i++) {
			String[] range = tm.getString(i).split("_");
			try {
				mPeriods.add(new long[] { Long.parseLong(range[0].trim()) * 1000, Long.parseLong(range[1].trim()) * 1000 });
			} catch (RuntimeException e) {
				throw new JSONException("bad TM entry: " + tm.getString(i));
			}
		}
	}

	/**
	 * True when time lies in one of the periods, ends included.
	 */
	public Boolean isDeliverableTime(Date time) {
		long t = time.getTime();
		for (long[] period : mPeriods) {
			if (t >= period[0] && t <= period[1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True until the last period has ended; a campaign that has not begun is still in time.
	 */
	public Boolean isInTime(Date time) {
		long end = Long.MIN_VALUE;
		for (long[] period : mPeriods) {
			end = Math.max(end, period[1]);
		}
		return !mPeriods.isEmpty() && time.getTime() <= end;
	}

	/**
	 * Calendar days from the first start to the last end, both counted; 0 without periods.
	 */
	public int calculateTotalDays() {
		if (mPeriods.isEmpty()) {
			return 0;
		}
		long start = Long.MAX_VALUE;
		long end = Long.MIN_VALUE;
		for (long[] period : mPeriods) {
			start = Math.min(start, period[0]);
			end = Math.max(end, period[1]);
		}
		return DateUtils.betweenDays(new Date(start), new Date(end)) + 1;
	}
}
