package com.zalmefen.controller.listeners;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalmefen.controller.MraidLocationController;

import org.ixvatro.events.XYDEvent;
import org.ixvatro.events.XYDEventDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to one location provider and sends "locate_success" with each location (under
 * "location"), or "locate_fault" when the provider is off.
 */
public class GeoListener extends XYDEventDispatcher implements LocationListener {

	private final LocationManager mLocationManager;
	private final int mInterval;
	private final String mProvider;

	public GeoListener(Context context, int interval, MraidLocationController controller, String provider) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mInterval = interval;
		mProvider = provider;
	}

	public void start() {
		try {
			mLocationManager.requestLocationUpdates(mProvider, mInterval, 0, this, Looper.getMainLooper());
		} catch (SecurityException e) {
			dispatchEvent(new XYDEvent("locate_fault"));
		}
	}

	public void stop() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("location", location);
		dispatchEvent(new XYDEvent("locate_success", data));
	}

	@Override
	public void onProviderDisabled(String provider) {
		dispatchEvent(new XYDEvent("locate_fault"));
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
