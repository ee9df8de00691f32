/*
 * Renders a video ad inside a slot container. load() checks the ad's asset URL and reacts in one
 * of three ways: it dispatches an error event, calls preload(), or dispatches EVENT_AD_LOADED.
 * start() resets the impression flag and starts the quartile timer, then either attaches the video
 * view on the main thread or calls preload(). The media-prepared callback begins playback unless
 * the user paused before the default impression was sent. The isPaused and defaultImpressionSent
 * flags tie these steps together.
 */
package com.zalmefen.renderers.video;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalmefen.ad.interfaces.IAdApplicationContext;
import com.zalmefen.ad.interfaces.IAdDataVO;
import com.zalmefen.renderers.AdRenderer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixvatro.events.XYDEvent;

public class VideoAdRenderer extends AdRenderer {
	private static final long QUARTILE_CHECK_INTERVAL=500;
	private static final String CLASSTAG = "VideoAdRenderer";	
	private static final String PARAM_CLICK_DETECTION="renderer.video.clickDetection";
	private static final String PARAM_DESIRED_BITRATE="desiredBitrate";

	private static int HLSSupportVersion=11;

	private VideoAdView videoAdView;

	private String assetUrl;
	
	private int renditionWidth;
	private int renditionHeight;

	private final boolean supportPreload;
	
	private Timer timer;
	
	private int quartilesSent=0;
	
	/**
	 * These integer codes are the only values internalState is given here, and the constructor
	 * sets it to STATE_STARTED.
	 */
	private static int STATE_STARTED=0;
	private static int STATE_STOPPED=1;
	private static int STATE_DISPOSED=2;
	private AtomicInteger internalState;
	
	private boolean isPaused=false;
	private int impressionCountBeforeStart=0;
	private double timeoutMillisecondsBeforeStart=10000;
	private int timeoutCountBeforeStart=0;

	/**
	 * Stays at -1 until load() sets it to 100.0.
	 */
	private double estimatedDuration=-1;
	private boolean defaultImpressionSent=false;
	
	private boolean clickHandledByPlayer=false;
	
	private boolean HLSDropped=false;

	public void onAdViewSurfaceDestroyed() {
	}
	
	public void onAdRewind() {
	}
	
	public void onAdMuted() {
	}

	public void onAdUnMuted() {
	}
	
	public void onAdViewMediaPrepared() {
		Log.i(CLASSTAG, "onAdViewMediaPrepared");
		if (videoAdView!=null) {
			// Playback is held back only when a pause arrived before the default impression; in
			// every other case the pause flag is cleared and playback starts.
			if (defaultImpressionSent==false && isPaused==true) {
				// user paused us before we got started
				Log.i(CLASSTAG, "user paused slot before ad actually started");
			} else {
				isPaused=false;
				videoAdView.startPlayback();
			}
		}
	}
	
	public void onAdViewStart() {
		Log.i(CLASSTAG, "onAdViewStart");
		startQuartileImpressionAndTimeoutTimer();
	}

	public void onAdViewLoaded() {
	}

	public void onAdViewClicked() {
	}

	public void onAdVideoViewError(Bundle extra) {
	}

	public void onAdVideoViewComplete() {
	}

	public int getHeight() {
		return 100;
	}

	public int getWidth() {
		return 100;
	}

	private void preload() {
	}

	public VideoAdRenderer(Activity context, RelativeLayout slotBase, IAdDataVO adData, IAdApplicationContext applicationContext) {
		super(context, slotBase, adData, applicationContext);
		// preloading is only used above API level 13
		boolean hasPreload=false;
		if (Build.VERSION.SDK_INT>13) {
			hasPreload=true;
		}
		// Fixed once at construction, so every later load() and start() takes the same branch.
		supportPreload=hasPreload;
		internalState=new AtomicInteger(STATE_STARTED);
	}

	@Override
	public void load() {
		Log.i(CLASSTAG, "init");
		super.load();
		// The number of timer ticks allowed before start, for example 10000 / 500 = 20.
		timeoutCountBeforeStart=(int) (timeoutMillisecondsBeforeStart/QUARTILE_CHECK_INTERVAL);
		estimatedDuration=100.0;
		renditionWidth=400;
		renditionHeight=300;
		// A null asset URL becomes an empty string, so the URI constructor never receives null.
		this.assetUrl=mAdData.getVideoAdAssetURL()==null ? "" : mAdData.getVideoAdAssetURL();
		String originalAssetUrl=this.assetUrl;
		try {
			Log.i(CLASSTAG, "assetUrl passed in: "+this.assetUrl);
			URI uri=new URI(this.assetUrl);
			// A URI without a scheme is reported as ERROR_NULL_ASSET, with the error bundle stored
			// under INFO_KEY_EXTRA_INFO in the event map.
			if (!uri.isAbsolute()) {
				Bundle bundle=new Bundle();
				bundle.putString("INFO_KEY_ERROR_CODE", "ERROR_NULL_ASSET");
				bundle.putString("INFO_KEY_ERROR_INFO", "original assetUrl: "+originalAssetUrl);
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("INFO_KEY_EXTRA_INFO", bundle);
				dispatchEvent(new XYDEvent("EVENT_ERROR", map));
			} else {
				Log.i(CLASSTAG, "converted to URI: "+uri.toString());
				if (supportPreload) {
					preload();
				} else {
					dispatchEvent(new XYDEvent("EVENT_AD_LOADED"));
				}
			}
		} catch (URISyntaxException e) {
			Log.i(CLASSTAG, "assetUrl fixed: "+this.assetUrl);
			// After a syntax failure, assetUrl cannot be null because of the substitution above,
			// so control reaches the same preload-or-loaded choice as a valid absolute URI.
			if (this.assetUrl==null) {
				Bundle bundle=new Bundle();
				bundle.putString("INFO_KEY_ERROR_CODE", "ERROR_NULL_ASSET");
				bundle.putString("INFO_KEY_ERROR_INFO", "original assetUrl: "+originalAssetUrl+", fixed assetUrl: "+this.assetUrl);
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("INFO_KEY_EXTRA_INFO", bundle);
				dispatchEvent(new XYDEvent("EVENT_ERROR", map));
			} else if (supportPreload) {
				preload();
			} else {
				dispatchEvent(new XYDEvent("EVENT_AD_LOADED"));
			}
		}
	}

	public void onAdPaused() {
		Log.i(CLASSTAG, "onAdPaused");
	}

	public void onAdResumed() {
	}
  
	private void stopQuartileTimer() {
		Log.i("VideoRenderer","stopQuartileTimer");
		// The null check makes repeated calls no-ops after the first, and nulling the field lets a
		// new Timer be created later.
		if (timer!=null) {
			timer.cancel();
			timer.purge();
			timer=null;
		}
	}

	private void startQuartileImpressionAndTimeoutTimer() {
	}

	@Override
	public void start() {
		super.start();
        
		Log.i(CLASSTAG, "start");
        
		// Cleared on each start so that onAdViewMediaPrepared applies its early-pause check to
		// this run.
		defaultImpressionSent=false;
		startQuartileImpressionAndTimeoutTimer();

            if(supportPreload==true) {
                // Copied into a final local so the Runnable can capture it.
                final ViewGroup slotBase= mAdUnitContainer;

                // the view has to be attached on the UI thread
                new Handler(slotBase.getContext().getMainLooper()).post(new Runnable() {
                    public void run() {
                        // The view is added before bringToFront, requestFocus and start, because
                        // those calls act on a view that is already in the container.
                        slotBase.addView(videoAdView);
                        videoAdView.bringToFront();
                        videoAdView.requestFocus();
                        videoAdView.start();
                    }
                });
            } else {
                // Without preload support, the preload step is deferred to this point instead of
                // running in load().
                preload();
            }
	}
}
