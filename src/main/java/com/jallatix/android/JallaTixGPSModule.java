/*
 * Keeps the device location as a "longitude latitude" string, starting at "0 0". The singleton,
 * created when the class loads, registers a JallaTixGPSTask with the task module if a
 * LocationManager exists; that task's run calls updateGPSLocation, which copies the last known fix
 * of the best enabled provider into location when the "enablelocation" setting allows it.
 * getLocation returns the latest string.
 */
package com.jallatix.android;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

class JallaTixGPSModule {

	/**
	 * Built during class initialization, so JallaTixAppInfo.appContext must already be set before
	 * the first getInstance call.
	 */
	private static JallaTixGPSModule ourInstance = new JallaTixGPSModule();

	public static JallaTixGPSModule getInstance() {
		return ourInstance;
	}

	private JallaTixGPSTask task;
	private String location;

	private JallaTixGPSModule() {
		// Any failure here, such as a null appContext, is swallowed, leaving task null and no
		// periodic update registered; location is still set to "0 0".
		try
		{
			LocationManager lm = (LocationManager) JallaTixAppInfo.appContext
					.getSystemService(Context.LOCATION_SERVICE);
			if(lm!=null){
				task = new JallaTixGPSTask();
				// Overrides the zero period set by the JallaTixGPSTask constructor.
				task.periodTime = 60 * 60L;
				JallaTixTaskModule.getInstance().registerJallaTixTask(task);
			}
		} catch (Exception e)
		{
		}
		location = "0 0";
	}

	@Override
	protected void finalize() throws Throwable
	{
		JallaTixTaskModule.getInstance().unregisterJallaTixTask(task);
		super.finalize();
	}

	public String getLocation()
	{
		return location;
	}

	public void updateGPSLocation(){
		// The configure value must be a Boolean, since it is cast and unboxed directly.
		if ((Boolean) JallaTixConfigureModule.getInstance().getConfigureData(
        		"enablelocation")) {
            LocationManager lm = (LocationManager) JallaTixAppInfo.appContext
                    .getSystemService(Context.LOCATION_SERVICE);
            // 获取最佳Provider
            String provider = lm.getBestProvider(new Criteria(), true);
            // Location变量保存现在的位置
            if (provider != null)
            {
            	// Uses only the cached last fix and asks for no new one; when none exists,
            	// location keeps its previous value.
            	Location gpsLocation = lm.getLastKnownLocation(provider);
            	if (gpsLocation != null)
            	{
            		location = String.valueOf(gpsLocation.getLongitude()) + " "
            				+ String.valueOf(gpsLocation.getLatitude());
            	}
            }
        }
	}
}
