package com.youku.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's location between startGetLL and stopGetLL; the last one is in
 * mLocGPS_latitude and mLocGPS_longitude (0 until one is known).
 */
public class GetLocalGPS implements LocationListener {

	public static double mLocGPS_latitude = 0;
	public static double mLocGPS_longitude = 0;

	private final LocationManager manager;

	public GetLocalGPS(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startGetLL() {
		try {
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				manager.requestLocationUpdates(provider, 10000, 10, this);
			}
		} catch (SecurityException e) {
			Logger.e("GetLocalGPS", "no location permission", e);
		}
	}

	public void stopGetLL() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocGPS_latitude = location.getLatitude();
		mLocGPS_longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
