/*
 * Relays accelerometer-derived data to an MRAID ad. The constructor creates an
 * AccelerometerListener that is handed this controller, and onTilt, onHeadingChange and onShake
 * push each update into the ad view as injected JavaScript. The start and stop methods forward to
 * that listener. The last tilt values are cached so that getTilt can answer between updates, while
 * heading is read live from the listener.
 */
package com.zalmefen.controller;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalmefen.controller.listeners.AccelerometerListener;
import com.zalmefen.view.MraidView;

public class MraidSensorController extends MraidController {
    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CONSTANTS
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    final int 		    INTERVAL                = 1000;
    private static final String LOG_TAG         = "MraidSensorController";

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // STATE
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    private float 					mLastX;
    /**
     * These stay at 0 until the first onTilt call.
     */
    private float 					mLastY;
    private float 					mLastZ;
    private AccelerometerListener 	mAccel;

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTION
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    public MraidSensorController(MraidView mraidView, Context context) {
        super(mraidView, context);
        mLastX      = 0;
        mLastY      = 0;
        mLastZ      = 0;
        mAccel      = new AccelerometerListener(context, this);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // JAVASCRIPT INTERFACE
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public float getHeading() {
        Log.i(LOG_TAG, "getHeading: " + mAccel.getHeading());

        return mAccel.getHeading();
    }

    @JavascriptInterface
    public String getTilt() {
        // Each value is quoted as a string, as in { x : "0.5", y : "-9.8", z : "0.1"}.
        return "{ x : \"" + mLastX + "\", y : \"" + mLastY + "\", z : \"" + mLastZ + "\"}";
    }

    public void onHeadingChange(float heading) {
        // Radians to degrees
        String js = "window.mraidview.fireChangeEvent({ heading: " + (int)(heading * 57.29577951308232) + "});";

        Log.i(LOG_TAG, js);
        mMraidView.injectJavaScript(js);
    }

    public void onShake(){
        // Calls Mraid.gotShake directly instead of going through fireChangeEvent.
        mMraidView.injectJavaScript("Mraid.gotShake()");
    }

    public void onTilt(float x, float y, float z) {
        // The cache is updated before the script is built, so the event and later getTilt calls
        // report the same values.
        mLastX = x;
        mLastY = y;
        mLastZ = z;

        String js = "window.mraidview.fireChangeEvent({ tilt: " + getTilt() + "})";
        mMraidView.injectJavaScript(js);
    }

    public void startHeadingListener() {
        mAccel.startTrackingHeading();
    }

    public void startShakeListener() {
        mAccel.startTrackingShake();
    }

    public void startTiltListener() {
        mAccel.startTrackingTilt();
    }

    void stop() {}

    @Override
    public void stopAllListeners() {
        // Tracking of tilt, heading and shake is all stopped through the listener.
        this.mAccel.stopAllListeners();
    }

    public void stopHeadingListener() {
        mAccel.stopTrackingHeading();
    }

    public void stopShakeListener() {
        this.mAccel.stopTrackingShake();
    }

    public void stopTiltListener() {
        mAccel.stopTrackingTilt();
    }
}
