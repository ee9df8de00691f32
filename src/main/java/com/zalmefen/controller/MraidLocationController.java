/*
 * Supplies device location to an MRAID ad. The constructor creates a GeoListener for each of the
 * GPS and network providers that exists, and attaches one shared result listener to each for
 * success and fault events. startLocationListener and stopLocationListener keep a count of
 * callers, so the providers start with the first caller and stop when the count returns to zero,
 * while stopAllListeners resets everything at once. A successful fix is injected into the ad's
 * page as a location change event, and a fault is logged at most once until reporting is
 * re-enabled. getLastKnownLocation and getLocationParams read cached fixes from the enabled
 * providers.
 */
package com.zalmefen.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.zalmefen.controller.listeners.GeoListener;
import com.zalmefen.view.MraidView;

import java.util.List;

import org.ixvatro.events.IXYDEvent;
import org.ixvatro.events.IXYDEventListener;

public class MraidLocationController extends MraidController {
    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CONSTANTS
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    final int                   INTERVAL            = 1000;
    private static final String LOG_TAG             = "MraidLocationController";

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // STATE
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    private GeoListener 		    mGps;
    private GeoListener 		    mNetwork;
    /**
     * Becomes true only when provider lookup and listener setup finish without a
     * SecurityException; both lookup methods return nothing while it is false.
     */
    private boolean 			    hasPermission   = false;
    private LocationManager 	    mLocationManager;
    private LocationResultListener	mLocationResultListener;
    /**
     * Number of outstanding start calls; the providers run only while it is above zero.
     */
    private int 					mLocListenerCount;
    /**
     * Defaults to true and is set and read only through the two allowLocationServices overloads.
     */
    private boolean                 allowLocationServices;

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTION
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    public MraidLocationController(MraidView adView, Context context) {
        super(adView, context);

        mLocationResultListener     = new LocationResultListener();
        allowLocationServices          = true;

        // If a SecurityException occurs partway through, any listener already created is kept
        // while hasPermission stays false.
        try {
            this.mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            if (this.mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                mGps = new GeoListener(context, INTERVAL, this, LocationManager.GPS_PROVIDER);
                mGps.addEventListener("locate_success", mLocationResultListener);
                mGps.addEventListener("locate_fault", mLocationResultListener);
            }

            if (this.mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                mNetwork  = new GeoListener(context, INTERVAL, this, LocationManager.NETWORK_PROVIDER);
                mNetwork.addEventListener("locate_success", mLocationResultListener);
                mNetwork.addEventListener("locate_fault", mLocationResultListener);
            }

            hasPermission = true;

        } catch (SecurityException sec) {
            // Location permission may be missing; hasPermission stays false
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // INTERNAL HELPER METHODS
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    private static String formatLocation(Location loc) {
        // Produces text such as "{ lat: 52.5, lon: 13.4, acc: 20.0}", with unquoted keys.
        String geo = "{ lat: "  + loc.getLatitude() +
                ", lon: "  + loc.getLongitude() +
                ", acc: "  + loc.getAccuracy() + "}";

        return geo;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // JAVASCRIPT INTERFACE
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    public void allowLocationServices(boolean useLocationServices) {
        allowLocationServices = useLocationServices;
    }

    public boolean allowLocationServices() {
        return allowLocationServices;
    }

    public void fail()  {
        Log.e(LOG_TAG, "Location can't be determined");
    }

    /**
     * Walks the enabled providers in the order returned and keeps the first cached fix that is not
     * null. It returns null without permission or when no provider has a fix.
     */
    public Location getLastKnownLocation() {
        Location matchingLocation = null;

        Log.i(LOG_TAG, "getLocation: hasPermission: " + hasPermission);

        if (hasPermission == true) {
            List<String> matchingProviders = mLocationManager.getProviders(true);

            for(String provider: matchingProviders){
                matchingLocation = mLocationManager.getLastKnownLocation(provider);
                if (matchingLocation != null) {
                    break;
                }
            }

            Log.i(LOG_TAG, "getLocation: " + matchingLocation);
        }

        return matchingLocation;
    }

    /**
     * There are three outcomes: null without permission, an empty string when there is permission
     * but no fix, and otherwise a fragment with longitude first, such as "&lng=13.4&lat=52.5".
     */
    public String getLocationParams() {
        String params = null;

        Location matchingLocation = null;

        Log.i(LOG_TAG, "getLocation: hasPermission: " + hasPermission);

        if (hasPermission == true) {
            List<String> matchingProviders = mLocationManager.getProviders(true);

            for(String provider: matchingProviders){
                matchingLocation = mLocationManager.getLastKnownLocation(provider);
                if (matchingLocation != null) {
                    break;
                }
            }

            Log.i(LOG_TAG, "getLocation: " + matchingLocation);

            if (matchingLocation != null) {
                params = "&lng=" + matchingLocation.getLongitude() + "&lat=" + matchingLocation.getLatitude();
            } else {
                params = "";
            }
        }
        return params;
    }

    public void startLocationListener() {
        // Every start re-enables fault reporting, even when the providers are already running.
        mLocationResultListener.allowLocateFailReporting = true;

        // The providers are started only when the count goes from 0 to 1. Each listener is then
        // given the application context's stored location straight away.
        if (this.mLocListenerCount == 0) {
            if (mNetwork != null) {
                mNetwork.start();
                mNetwork.onLocationChanged(mMraidView.getAdApplicationContext().getLocation());
            }

            if (mGps != null) {
                mGps.start();
                mGps.onLocationChanged(mMraidView.getAdApplicationContext().getLocation());
            }
        }

        this.mLocListenerCount++;
    }

    @Override
    public void stopAllListeners() {
        // Resets the count to zero whatever its value was.
        this.mLocationResultListener.allowLocateFailReporting = false;
        this.mLocListenerCount = 0;

        // Each stop is wrapped in its own try block, so a provider listener that was never created
        // does not prevent the other from stopping.
        try {
            this.mGps.stop();
        } catch (Exception ex) {

        }
        try {
            this.mNetwork.stop();
        } catch (Exception ex) {

        }
    }

    public void stopLocationListener() {
        this.mLocationResultListener.allowLocateFailReporting = false;
        // The providers stop only when the count reaches exactly zero. Extra stops push the count
        // below zero, after which the next start only brings it back to zero and does not start
        // the providers.
        this.mLocListenerCount--;

        if (this.mLocListenerCount == 0) {
            if (mNetwork != null) mNetwork.stop();
            if (mGps != null) mGps.stop();
        }
    }

    public void success(Location loc)  {
        // A null fix is ignored, so no change event is sent for it.
        if (loc != null) {
            String js = "window.mraidview.fireChangeEvent({ location: " + formatLocation(loc) + "})";
            Log.i(LOG_TAG, js);
            mMraidView.injectJavaScript(js);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CALLBACK
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    class LocationResultListener implements IXYDEventListener {
        /**
         * Ensures a location failure is reported at most once until reporting is allowed again
         */
        public Boolean allowLocateFailReporting = true;

        public LocationResultListener() {
            allowLocateFailReporting = true;
        }

        /**
         * A success turns off fault reporting until the next startLocationListener call. For
         * example, fault then fault logs once, and success then fault logs nothing.
         */
        @Override
        public void run(IXYDEvent eve) {
            if ("locate_success".equalsIgnoreCase(eve.getType())) {
                allowLocateFailReporting = false;
                Location loc = (Location)eve.getData().get("location");
                success(loc);
            }

            if ("locate_fault".equalsIgnoreCase(eve.getType()) && allowLocateFailReporting) {
                allowLocateFailReporting = false;
                fail();
            }
        }
    }
}
