/*
 * Holds what one ad needs (host activity, view container, ad data, resource ids, timeout, app
 * profile) and turns renderer callbacks into dispatched events. Callers set the container,
 * activity, ad data and resource object, and register listeners for "ad_prepared", "ad_stop" and
 * "ad_error", before load(). load() checks each of these and then builds and loads a
 * CloseableMraidAdRenderer. Show, hide, playhead and duration calls go to that renderer once it
 * exists and are ignored before load. onRestart sets a flag that onResume uses to replay the
 * static jsQueue into the web view.
 */
package com.zalmefen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.widget.RelativeLayout;

import com.zalmefen.ad.interfaces.IAdApplicationContext;
import com.zalmefen.ad.interfaces.IAdDataVO;
import com.zalmefen.ad.interfaces.IAdManager;
import com.zalmefen.renderers.mraid.CloseableMraidAdRenderer;
import com.zalmefen.view.MraidView;
import com.zalmefen.vo.AdDataVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.events.IXYDEventDispatcher;
import org.ixvatro.events.XYDEvent;
import org.ixvatro.events.XYDEventDispatcher;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AdApplicationContext extends XYDEventDispatcher implements IXYDEventDispatcher,IAdApplicationContext { 
	
	private Map<String,Object> mAppProfile=new HashMap<String,Object>();
	private IAdManager mAdManager;
	private RelativeLayout mMraidAdDisplay;
	private Activity hostActivity;
	/**
	 * Returned by getTimeout until setTimeout replaces it.
	 */
	private int mTimeout=5;	
	private XAdSDKResource mXAdSDKResource;
	private IOpenAdContants.VideoState mVideoState;
	/**
	 * Stays null until load() succeeds. Most callers check it first, but getWebView does not, so
	 * getWebView must not be called before load.
	 */
	public CloseableMraidAdRenderer mMraidViewRenderer=null;	
    /**
     * Static, so one queue is shared by every instance; onResume empties it only after a restart.
     */
    public static ArrayList<String> jsQueue=null;
    private String userAgent ;
    /**
     * Set by onRestart and cleared by the next onResume.
     */
    private Boolean isRestart;
    
    /**
     * Returns true for every ad unit type.
     */
    public static Boolean support(IOpenAdContants.AdUnitType adUnitType)
    {    	
    	// computed but currently not used: every ad unit type is reported as supported
    	boolean fullScreenNotSupport=(Build.VERSION.RELEASE.equalsIgnoreCase("4.4")||Build.VERSION.RELEASE.equalsIgnoreCase("4.4.0")||Build.VERSION.RELEASE.equalsIgnoreCase("4.4.2")||Build.VERSION.RELEASE.equalsIgnoreCase("4.4.3")||Build.VERSION.RELEASE.equalsIgnoreCase("4.4.4"));
    	return true;
    }
    
    public AdApplicationContext(IAdManager adManager)
    {
    	// Starts IDLE; onShow reads this state to choose which event to send.
    	mVideoState=IOpenAdContants.VideoState.IDLE;
    	isRestart=false;
    	mAdManager=adManager;    	   	
    }
    
    /**
     * Maps each renderer callback to an event dispatched by this context, so listeners registered
     * here receive renderer activity.
     */
    CloseableMraidAdRenderer.EventHandler mWMraidAdRendererEventHandler=new CloseableMraidAdRenderer.EventHandler(){

		@Override
		public void onClose()
		{
			// "ad_stop" is one of the three listeners load() insists on, so a close always reaches
			// a listener.
			AdApplicationContext.this.dispatchEvent(new XYDEvent("ad_stop"));
		}

		@Override
		public void onError()
		{
			XYDEvent event=new XYDEvent("ad_error");
			AdApplicationContext.this.dispatchEvent(event);

		}

		@Override
		public void onHide()
		{
		}

		@Override
		public void onReady()
		{
			XYDEvent event=new XYDEvent("ad_prepared");
			AdApplicationContext.this.dispatchEvent(event);
		}

		@Override
		public void onShow()
		{
			String type;
			// PAUSED gives "video_pause"; any other state, IDLE included, gives "video_resume".
			if(getVideoState()==IOpenAdContants.VideoState.PAUSED)
			{
				type="video_pause";
			}
			else
			{
				type="video_resume";
			}
			
			XYDEvent event=new XYDEvent(type);			
			AdApplicationContext.this.dispatchEvent(event);
		}

		@Override
		public void onViewModeChange(IOpenAdContants.ViewMode currentAdvanceState,
				IOpenAdContants.ViewMode nextAdvanceState)
		{
			XYDEvent event=new XYDEvent("ad_view_mode_change");
			// Both modes go in as their getValue() results, under "oldViewMode" and "newViewMode".
			event.data.put("oldViewMode", currentAdvanceState.getValue());
			event.data.put("newViewMode", nextAdvanceState.getValue());
			AdApplicationContext.this.dispatchEvent(event);
		}
    	
    };

	@Override
	public Map<String, Object> getAppProfile()
	{
		return mAppProfile;
	}

	@Override
	public IAdDataVO getAdData()
	{
		return dataVO;
	}

	@Override
	public Location getLocation()
	{
		return mAdManager.getLocation();
	}

	@Override
	public IAdManager getAdManager()
	{
		return mAdManager;
	}

	@Override
	public RelativeLayout getWMHtml5AdViewContainer()
	{
		return mMraidAdDisplay;
	}

	@Override
	public int getTimeout()
	{
		return mTimeout;
	}

	@Override
	public MraidView getWebView()
	{
		return mMraidViewRenderer.getWebView();
	}

	@Override
	public XAdSDKResource getXAdSDKResource()
	{		
		return mXAdSDKResource;
	}

	@Override
	public void setAppProfile(Map<String, Object> value)
	{
		this.mAppProfile=value;
		
	}
	

	@Override
	public void setWMHtml5AdViewContainer(RelativeLayout value)
	{
		this.mMraidAdDisplay=value;
		// Runs on every set, so each new container becomes transparent; a null value throws here.
		this.mMraidAdDisplay.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void setTimeout(int value)
	{
		this.mTimeout=value;
		
	}	
	
	@Override
	public Activity getActivity()
	{
		return hostActivity;
	}

	@Override
	public void setActivity(Activity activity)
	{
		// A null activity is ignored and the previous one is kept.
		if(activity!=null)		
		{
			hostActivity=activity;	
			
            String versionName = "unknown";
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // The recorded value is versionCode turned into a string, e.g. 7 becomes "7"; if
                // lookup fails it stays "unknown".
                versionName = String.valueOf(info.versionCode);
            } catch (NameNotFoundException e) {
                // keep "unknown" as the version
            }
        	// Each call appends again; package com.example.app with versionCode 7 adds
        	// ";com.example.app/7".
        	userAgent = userAgent + ";" + activity.getPackageName() + "/" + versionName;
		}
	}

	protected IAdDataVO dataVO;

	@Override
	public void setAdData(JSONObject value)
	{		
		// Each call replaces the previous ad data with a new object built from the JSON.
		dataVO=new AdDataVO(value);
	}

	@Override
	public void setXAdSDKResource(XAdSDKResource value)
	{
		this.mXAdSDKResource=value;
	}

	@Override
	public String getVerion() {
		return "YouDoAdSDK Runtime --- 2015-09-08 16:59:42 -- 1412 -- master -- 42e1aa3b49846925d8865dd6937033beb218ee3a";
	}

	@Override
	public IOpenAdContants.VideoState getVideoState() {
		return mVideoState;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void load() throws Exception {

		// Checks run in this order and the first failure throws, so the message names the one
		// setter or listener still missing.
		if(mMraidAdDisplay == null)
		{
			throw new Exception("please set html5 ad container via setWMHTML5AdViewContainer");
		}
		
		if(hostActivity==null)
		{
			throw new Exception("please set the current Activity via setActivity");
		}
		
		if(dataVO == null)
		{
			throw new Exception("please set the current ad-data via setAdData");
		}
		
		if(hasEventListener("ad_prepared")==false)
		{
			throw new Exception("please add listener for AD_PREPARED");
		}
		
		if(hasEventListener("ad_stop")==false)
		{
			throw new Exception("please add listener for AD_STOPED");
		}
		
		
		if(hasEventListener("ad_error")==false)
		{
			throw new Exception("please add listener for AD_ERROR");
		}
		
		if(mXAdSDKResource==null)
		{
			throw new Exception("please invoke setXAdSDKResource correctly");
		} 
		
		// Each load builds a new renderer, passing this context and the handler that turns its
		// callbacks into events.
		mMraidViewRenderer=new CloseableMraidAdRenderer(hostActivity,mMraidAdDisplay, dataVO, this,mWMraidAdRendererEventHandler);
		
		mMraidViewRenderer.load();
	}

	public void play() {
	}

	@Override
	public void hide() {
		if(mMraidViewRenderer!=null)
		{
            mMraidViewRenderer.hide(IOpenAdContants.MessageSender.APP);
		}
	}

	@Override
	public void show() {
		if(mMraidViewRenderer!=null)
		{
			mMraidViewRenderer.show(IOpenAdContants.MessageSender.APP);
		}
	}

	@Override
	public void setVideoAdPlayheadTime(double playheadTime) {
		if(mMraidViewRenderer!=null)
		{
			mMraidViewRenderer.setVideoAdPlayheadTime(playheadTime);
		}		
	}

	@Override
	public void setVideoAdDuration(double duration) {
		if(mMraidViewRenderer!=null)
		{
			mMraidViewRenderer.setVideoAdDuration(duration);
		}		
	}

	@Override
	public void setVideoState(IOpenAdContants.VideoState videoState) {
		// Only stores the state; it changes which event the next onShow sends.
		mVideoState=videoState;		
	}

	@Override
	public void dispose()
	{
		// Releases the dispatcher first, then the renderer's web view if a renderer exists.
		super.dispose();
		if(mMraidViewRenderer!=null)
		{
			getWebView().dispose();
		}
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onRestart()
	{
		// Marks that the activity restarted, so the next onResume replays queued scripts.
		isRestart=true;		
	}

	@Override
	public void onPause()
	{
		if(mMraidViewRenderer!=null)
		{
			// Hides the web view itself rather than calling the renderer's hide.
			mMraidViewRenderer.getWebView().hide(IOpenAdContants.MessageSender.APP);
		}		

	}

	/** 
	 * After a restart, injects the queued JavaScript into the web view and shows it again.
	 */
	@Override
	public void onResume()
	{		
		if(jsQueue!=null && getWebView()!=null && isRestart)
		{
			// The static field is nulled before injecting, so the queued scripts run once, in list
			// order.
			ArrayList<String> copyJsQueue=jsQueue;
			jsQueue=null;
			for(int index=0;index<copyJsQueue.size();index++)
			{
				getWebView().injectJavaScript(copyJsQueue.get(index));
			}
			
			copyJsQueue.clear();
		}
		
		// Cleared whether or not scripts were replayed, so a resume without a restart skips the
		// replay.
		if(isRestart)
		{
			isRestart=false;
		}	

		if(mMraidViewRenderer!=null)
		{
			// Runs on every resume once a renderer exists, undoing the hide done in onPause.
			mMraidViewRenderer.getWebView().show(IOpenAdContants.MessageSender.APP);
		}
	}
}
