/*
 * Creates ad application contexts bound to this manager and holds the location they report. Each
 * context's getLocation reads this manager's field, so setLocation reaches every context it made.
 */
package com.zalmefen;

import android.location.Location;

import com.zalmefen.ad.interfaces.IAdApplicationContext;
import com.zalmefen.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {
	
	private Location mLocation;

	@Override
	public IAdApplicationContext getAdApplicationContext() {		
		// Each call returns a new context, so none of the earlier contexts' settings carry over.
		return new AdApplicationContext(this);
	}

	@Override
	public String getBuildVersion() {
		return "YouDoAdSDK Runtime --- 2015-09-08 16:59:42 -- 1412 -- master -- 42e1aa3b49846925d8865dd6937033beb218ee3a";
		
	}
	
	@Override
	public void setLocation(Location location)
	{
		this.mLocation=location;
	}
	
	@Override
	public Location getLocation()
	{
		return mLocation;
	}

	@Override
	public String getVersion() {
		return "1412";
	}
}
