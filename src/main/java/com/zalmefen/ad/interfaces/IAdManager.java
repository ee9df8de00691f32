/*
 * Manager contract that holds a location and exposes its ad context and version strings.
 */
package com.zalmefen.ad.interfaces;

import android.location.Location;

public interface IAdManager 
{
	void setLocation(Location loc);
	Location getLocation();
	IAdApplicationContext getAdApplicationContext();
	String getBuildVersion();
	String getVersion();
}
