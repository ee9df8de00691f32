/*
 * Declares the contract for an ad context that is also an event dispatcher. It loads, shows and
 * hides an ad, and holds the ad's data, web view, layout container, app profile, timeout, location
 * and video playback state. It also receives activity lifecycle callbacks.
 */
package com.zalmefen.ad.interfaces;

import android.app.Activity;
import android.location.Location;
import android.widget.RelativeLayout;

import com.zalmefen.XAdSDKResource;
import com.zalmefen.view.MraidView;

import java.util.Map;

import org.json.JSONObject;
import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.events.IXYDEventDispatcher;

public interface IAdApplicationContext extends IXYDEventDispatcher
{
	/**
	 * String identifiers used as event types with the inherited dispatcher.
	 */
	public static final String AD_PREPARED="ad_prepared";
	public static final String AD_STOPED="ad_stop";
	public static final String AD_CLOSE="ad_close";
	public static final String AD_ERROR = "ad_error";
	public static final String VIDEO_PAUSE = "video_pause";
	public static final String VIDEO_RESUME = "video_resume";
	public static final String AD_VIEW_MODE_CHANGE = "ad_view_mode_change";
	
	IAdManager getAdManager();
	void show();
	int getTimeout();
	/**
	 * load declares a checked Exception, so callers must catch or rethrow it.
	 */
	void load() throws Exception;
	void hide();
	String getVerion();
	Activity getActivity();
	void setActivity(Activity activity);
	
	void setTimeout(int timeout);
	Location getLocation();
	IAdDataVO getAdData();
	/**
	 * Takes raw JSON, whereas getAdData returns the typed IAdDataVO.
	 */
	void setAdData(JSONObject data);
	MraidView getWebView();
	Map<String, Object> getAppProfile();
	void setAppProfile(Map<String, Object> appProfile);
	RelativeLayout getWMHtml5AdViewContainer();
	void setWMHtml5AdViewContainer(RelativeLayout wmHtml5AdViewContainer);
	
	/**
	 * Video timing is passed as doubles.
	 */
	public void setVideoAdDuration(double dtn);
	public void setVideoAdPlayheadTime(double time);
	public IOpenAdContants.VideoState getVideoState();
	public void setVideoState(IOpenAdContants.VideoState videoState);
	
	public XAdSDKResource getXAdSDKResource();
	public void setXAdSDKResource(XAdSDKResource xAdSDKResource);
	
	public void onStart();
	public void onResume();
	public void onPause();
	public void onRestart();
	
}
