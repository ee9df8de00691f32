/*
 * Wraps one location fix taken when an action is created. createLocationData asks Tools for the
 * current location and returns null when there is none. The constructor also copies the latitude
 * and longitude as strings into the shared Device statics. write puts la and lo into the caller's
 * JSON object.
 */
package com.youku.analytics.data;

import android.content.Context;
import android.location.Location;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.utils.Tools;

import org.json.JSONObject;

/**
 * <p>
 * 位置信息
 */
public class LocationData implements IOJson {
	/**
	 * 地理位置纬度ATTRIBUTE
	 */
	protected static final String LATITUDE = "la";

	/**
	 * 地理位置经度ATTRIBUTE
	 */
	protected static final String LONGITUDE = "lo";

	/**
	 * 地理位置纬度
	 */
	private double mLatitude;

	/**
	 * 地理位置经度
	 */
	private double mLongitude;

	/**
	 * 定位时间
	 */
	private long mLocationTime;

	public LocationData() {
		super();
	}

	public LocationData(Location location) {
		if (location != null) {
			this.mLatitude = location.getLatitude();
			this.mLongitude = location.getLongitude();

			Device.latitude = new StringBuilder(String.valueOf(mLatitude))
					.toString();
			Device.longitude = new StringBuilder(String.valueOf(mLongitude))
					.toString();

			mLocationTime = location.getTime();
		}
	}

	public static LocationData createLocationData(Context cxt) {
		Location location = Tools.getLocation(cxt);
		if (location != null)
			return new LocationData(location);
		return null;
	}

	@Override
	public boolean isValid() {
		// A coordinate of exactly 0 or a missing fix time counts as invalid.
		return mLatitude != 0 && mLongitude != 0 && mLocationTime != 0;
	}

	@Override
	public void read(JSONObject json) throws Exception {
		// Only latitude and longitude are read, and the fix time is left as it was; an instance
		// made with the no-arg constructor and filled here keeps time 0, so isValid stays false.
		if (json != null) {
			try {
				if (json.has(LATITUDE))
					mLatitude = json.getDouble(LATITUDE);

				if (json.has(LONGITUDE))
					mLongitude = json.getDouble(LONGITUDE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setSession(String sessionid, long time) {

	}

	@Override
	public void write(JSONObject json) throws Exception {
		json.put(LATITUDE, mLatitude);
		json.put(LONGITUDE, mLongitude);
	}
}
