/*
 * Full-screen activity that shows an ad either as a video player or, for any other "type" extra,
 * as a web page. The ad view that launched it is looked up in the static sAdViewMap by the id
 * extra, told when the window opens, and told and removed again in onDestroy. In video mode a
 * Timer ticks every 100 ms and posts through mHandler to refresh a seconds-remaining label. Play,
 * pause and completion events become tracking actions, and the back key is held behind a confirm
 * dialog until playback ends or fails. seekTime and dialogShowing carry the playback position and
 * dialog state across pause, resume and recreation.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public final class JallaTixActivity extends Activity {

	/**
	 * Keys under which the playback position in milliseconds and the dialog flag are saved and
	 * restored across recreation.
	 */
	private static final String BUNDLE_SEEK_TIME = "seek_time";
	private static final String BUNDLE_DIALOG_SHOWING = "dialog_showing";
	
	private static final int DIALOG_WARNING_ID = 0;
	
	/**
	 * Intent extra holding the key into sAdViewMap; a missing extra reads as 0.
	 */
	public static final String EXTRA_ADVIEW_ID = "adview_id";
	
	/**
	 * Ad views keyed by the id passed in EXTRA_ADVIEW_ID; onCreate only reads an entry, and
	 * onDestroy removes it after firing the hide-window event.
	 */
	static final ConcurrentHashMap<Integer, JallaTixAdView> sAdViewMap = 
		new ConcurrentHashMap<Integer, JallaTixAdView>(4);
	
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
			new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    
	/**
	 * Suffix appended to the remaining-seconds count, the Chinese for "seconds".
	 */
	private static final String videoSecondsText = " 秒";
	private static final String videoWillResumeText = "";

	/**
	 * These statics are shared by every instance; onVideoViewDestroy resets streamingVideo and
	 * videoError so the next video starts clean.
	 */
	private static boolean streamingVideo = false;

	/**
	 * Suppresses tracking in videoTrack once playback has failed; completion clears it.
	 */
	private static boolean videoError = false;
	/**
	 * Set on a configuration change and consumed by the next play event, which then sends no
	 * tracking.
	 */
	private static boolean ConfigurationChange = false;
	private TextView overlayText = null;
	private static int textSize = 16;
	
	private String customData;
	private String pid;
	private String adID;
	private String adGroupID;
	private String token;
	
	private JallaTixVideoView mVideoView;
	private String videoPath = "";
	RelativeLayout jallaTixVideoView;

	private int timeRemaining = 0;
	/**
	 * Back is intercepted with the warning dialog until completion or error sets this.
	 */
	private boolean allowBackKey = false;
	/**
	 * Playback position in milliseconds, as read from getCurrentPosition and passed back to
	 * seekTo.
	 */
	private int seekTime = 0;
	/**
	 * True while the cancel-playback warning is up, or was up when state was saved; startVideo
	 * then seeks without starting.
	 */
	private boolean dialogShowing = false;
	Dialog dialog;
	private Timer timer = null;
	/**
	 * Created with the activity, so its posts run on the main thread where views may be touched.
	 */
	final Handler mHandler = new Handler();
	final private String imageUrl = null;

	JallaTixAdWebChromeClient jallaTixAdWebChromeClient;
	private JallaTixAdPageWebView mainView;
	private int mAdViewId;
	
	/**
	 * Posted by RemainingTime; the null check matters because a tick already queued can run after
	 * onVideoViewDestroy has cleared the label.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			if (overlayText != null) {
				overlayText.setText(getRemainingVideoTime() + videoSecondsText);
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ConfigurationChange = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so before either branch below
		// sets content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		// The hardware-acceleration flag exists from API 11, so it is set only on those versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		final Intent intent = getIntent();
		final String type = intent.getStringExtra("type");
		mAdViewId = intent.getIntExtra(EXTRA_ADVIEW_ID, 0);
		
		// With no entry for the id, no listener is told; the entry stays in the map until
		// onDestroy.
		JallaTixAdView adView = sAdViewMap.get(mAdViewId);
		if (adView != null) {
			if (adView.mListener != null) {
				adView.mListener.onJallaTixAdViewPopupWindow(adView);
			}
		}
		// The extra is a numeric string: "1" locks to sensor portrait, "2" to sensor landscape,
		// anything else leaves it unspecified; a non-numeric value makes parseInt throw.
		if(intent.hasExtra("orientation")){
			final int iOrientation = Integer.parseInt(intent.getStringExtra("orientation"));
			int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			switch(iOrientation){
				case 1:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
					break;
				case 2:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
					break;
			}
			this.setRequestedOrientation(orientation);
		}
		// The "type" extra must be present; "vad" builds the video player, any other value the web
		// page.
		if(type.equals("vad")){

			// Restores position and dialog flag after recreation, so startVideo stays paused at
			// the old spot instead of restarting from 0.
			if (savedInstanceState != null) {
				seekTime = savedInstanceState.getInt(BUNDLE_SEEK_TIME);
				dialogShowing = savedInstanceState.getBoolean(BUNDLE_DIALOG_SHOWING);
			}

			jallaTixVideoView = new RelativeLayout(this);
			jallaTixVideoView.setLayoutParams(COVER_SCREEN_PARAMS);
			setContentView(jallaTixVideoView);
			
			// Always false here, so initVideoView loads "lpg" as a file path rather than parsing
			// it as a URI.
			streamingVideo = false;

			videoPath = intent.getStringExtra("lpg");
			pid = intent.getStringExtra("pid");
			adID = intent.getStringExtra("adid");
			adGroupID = intent.getStringExtra("adgroupid");
			token = intent.getStringExtra("token");
			if(intent.hasExtra("customdata"))
			{
				customData = intent.getStringExtra("customdata");
			}

			initVideoView();
		}else{
			// JallaTixAdPage builds the page from the intent; the chrome client's custom view is
			// what back and onPause hide.
			mainView = new JallaTixAdPage(this, intent);
			jallaTixAdWebChromeClient = new JallaTixAdWebChromeClient(this);
			mainView.setWebChromeClient(jallaTixAdWebChromeClient);
			
			this.registerForContextMenu(mainView);

			setContentView(mainView);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only web views get a menu: unknown and text-field hits get none, and an image hit gets
		// its URL as header plus a "save image" item that hands the URL to Download; other hit
		// types add no items.
		if (v instanceof WebView) {
			WebView wv = (WebView)v;
			WebView.HitTestResult htr = wv.getHitTestResult();   
			if (htr == null) 
				return;
			
			int htrtype = htr.getType();
			if (htrtype == WebView.HitTestResult.UNKNOWN_TYPE || htrtype == WebView.HitTestResult.EDIT_TEXT_TYPE)
				return;
			
			String imageUrl = htr.getExtra();
	        switch (htrtype) {   
	        case WebView.HitTestResult.IMAGE_TYPE:   
	        	if (htrtype==WebView.HitTestResult.IMAGE_TYPE)
	        		menu.setHeaderTitle(imageUrl);
            	menu.add(0, 0, 0, "保存图片").setOnMenuItemClickListener(new Download(this, imageUrl)); 
	        default:   
	        	break;   
	        }   
	        super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/**
	 * Passes the URL to JallaTixApkService as "lpg" inside an "ExtraData" bundle. Failures are
	 * printed and swallowed, and the click is always consumed.
	 */
	private class Download implements MenuItem.OnMenuItemClickListener{
        private final Activity mActivity;
        private final String mText;
        public Download(final Activity activity,final String text) {
        	this.mActivity = activity;
        	this.mText = text;
        }
        public boolean onMenuItemClick(MenuItem item) {
        	try {
        		Intent intent = new Intent(mActivity, JallaTixApkService.class);
        		Bundle bundle = new Bundle();
        		bundle.putInt("action", 5);
        		bundle.putString("lpg", mText);
        		intent.putExtra("ExtraData", bundle);
        		mActivity.startService(intent);
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
            return true;
        }
    }
	
	/**
	 * Turns play and pause into tracking codes "1" and "2", except that the first play after a
	 * configuration change only clears the flag.
	 */
	class IMediaPlayPauseListener implements JallaTixVideoView.MediaPlayPauseListener {

		@Override
		public void onMediaPlay() {
			if (ConfigurationChange) {
				ConfigurationChange = false;
			}else {
				videoTrack("1");
			}
		}

		@Override
		public void onMediaPause() {
			videoTrack("2");
		}
		
	}

	class IOnPreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer arg0) {
			
		}

	}

	/**
	 * Completion sends code "2", re-enables tracking and frees the back key so it no longer shows
	 * the warning.
	 */
	class IOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			videoTrack("2");
			videoError = false;
			allowBackKey = true;
		}

	}

	/**
	 * An error blocks further tracking, frees the back key and stops the countdown ticks;
	 * returning false reports the error as not handled here.
	 */
	class IOnErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			videoError = true;
			allowBackKey = true;
			if (timer != null) {timer.cancel();}
			return false;
		}

	}

	/**
	 * Seconds left, rounded down: a duration of 30000 ms at position 12500 ms gives 17500 / 1000 =
	 * 17; a negative difference is clamped to 0.
	 */
	private int getRemainingVideoTime() {
		if (mVideoView == null) {
			return 0;
		} else {
			int time = (mVideoView.getDuration() - mVideoView
					.getCurrentPosition()) / 1000;
			
			return time < 0 ? 0 : time;
		}
	}
	
	/**
	 * Views are built only on the first call, then reused; removeAllViews first detaches them so
	 * the addView calls at the end do not fail on views that already have a parent.
	 */
	private void initVideoView() {
		jallaTixVideoView.removeAllViews();
		jallaTixVideoView.setBackgroundColor(Color.BLACK);

		if (mVideoView == null && overlayText == null) {
			mVideoView = new JallaTixVideoView(this);
			
			mVideoView.setOnPreparedListener(new IOnPreparedListener());
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.setOnCompletionListener(new IOnCompletionListener());
			mVideoView.setOnErrorListener(new IOnErrorListener());

			mVideoView.setMediaPlayPauseListener(new IMediaPlayPauseListener());

			// streamingVideo picks URI parsing for a stream, otherwise a file path.
			if (streamingVideo)
				mVideoView.setVideoURI(Uri.parse(videoPath));
			else
				mVideoView.setVideoPath(videoPath);

			RelativeLayout.LayoutParams videoRlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			videoRlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoView.setLayoutParams(videoRlp);

			// Read right after the source is set and used only for the log lines below.
			timeRemaining = mVideoView.getDuration() / 1000;
			JallaTixLog.i(this.getClass(), "mVideoView.getDuration(): " + mVideoView.getDuration());
			JallaTixLog.i(this.getClass(), "timeRemaining: " + timeRemaining);

			overlayText = new TextView(this);
			overlayText.setTextSize(textSize);
			overlayText.setTypeface(Typeface.create("default",Typeface.BOLD),Typeface.BOLD);
			RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The countdown label sits on the bottom edge over the centred video.
			overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			overlayText.setLayoutParams(overlayParams);
		} 

		startVideo();

		jallaTixVideoView.addView(mVideoView);
		jallaTixVideoView.addView(overlayText);
	}

	/**
	 * Resumes from a millisecond position; used when the warning dialog is left by "continue" or
	 * by cancelling.
	 */
	private void seekToStart(int seekTime) {
		mVideoView.seekTo(seekTime);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	/**
	 * With dialogShowing set, it only seeks to the saved position and stays paused so the warning
	 * can be answered; otherwise it plays from 0. Any earlier timer is cancelled so just one
	 * ticker runs, first after 500 ms, then every 100 ms.
	 */
	private void startVideo() {
		mVideoView.requestFocus();
		if (dialogShowing) {
			mVideoView.seekTo(seekTime);
		}
		else {
			mVideoView.seekTo(0);
			mVideoView.start();
		}

		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new RemainingTime(), 500, 100);
	}

	/**
	 * Runs on the Timer's thread, so it only posts the label update to the main thread.
	 */
	private class RemainingTime extends TimerTask {
		public void run() {
			mHandler.post(mUpdateResults);
		}
	}

	/**
	 * Builds the warning only while dialogShowing is set; otherwise it hands back the current
	 * dialog field unchanged. "Continue" and cancelling both dismiss, resume from seekTime and
	 * clear the flag, while "stop" ends playback and finishes the activity. Any other id clears
	 * the field and returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		if(!dialogShowing){
			return dialog;
		}
		switch (id) {
		case DIALOG_WARNING_ID:
			dialog =  new AlertDialog.Builder(this)
					.setTitle("取消播放?")
					.setMessage("视频未播放完毕,是否要取消播放视频?")
					.setNegativeButton(
							"继续播放",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									seekToStart(seekTime);
									dialogShowing = false;
								}
							})
					.setPositiveButton(
							"不再播放",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mVideoView.stopPlayback();
									mVideoView.clearFocus();
									finish();
								}
							}).create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					seekToStart(seekTime);
					dialogShowing = false;
				}
			});
			dialog.show();
			dialogShowing = true;
			return dialog;
		}
		dialog = null;
		return dialog;
	}

	/**
	 * Back first closes a custom web view if one is showing. In video mode, before completion or
	 * error it pauses at the current position and shows the warning; afterwards a still-playing
	 * video is stopped, its timer cancelled and the activity finished. Every other case goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (jallaTixAdWebChromeClient != null && jallaTixAdWebChromeClient.isCustomViewShowing()){
				jallaTixAdWebChromeClient.onHideCustomView();
	    		return true;
			}
			if (mVideoView != null) {
				if (!allowBackKey) {
					seekTime = mVideoView.getCurrentPosition();
					mVideoView.pause();
					dialogShowing = true;
					showDialog(DIALOG_WARNING_ID);
					return true;
				}
				else if (mVideoView.isPlaying()) {
					mVideoView.stopPlayback();
					mVideoView.clearFocus();
					if (timer != null) {
						timer.cancel();
					}
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Video teardown runs first, then the ad view is told the window hid and its map entry is
		// dropped, so a later launch with the same id finds no old entry.
		onVideoViewDestroy();
		JallaTixAdView adView = sAdViewMap.get(mAdViewId);
		if (adView != null) {
			if (adView.mListener != null) {
				adView.mListener.onJallaTixAdViewHideWindow(adView);
			}
			sAdViewMap.remove(mAdViewId);
		}
		// The web view is taken out of its parent before destroy so it is no longer in the view
		// hierarchy when torn down.
		if (mainView != null && mainView.getParent() != null){
			((ViewGroup)(mainView.getParent())).removeView(mainView);
            mainView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only video mode saves state; the position is read before pausing so it matches where
		// playback stood.
		if (mVideoView != null) {
			seekTime = mVideoView.getCurrentPosition();
			JallaTixLog.i(this.getClass(), "*** onSaveInstanceState ***");
			JallaTixLog.i(this.getClass(), "dialogShowing: " + dialogShowing + ", seekTime: " + seekTime);
			outState.putBoolean(BUNDLE_DIALOG_SHOWING, dialogShowing);
			outState.putInt(BUNDLE_SEEK_TIME, seekTime);
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
		}
	}

	/**
	 * Cancels the ticker, unhooks the play/pause listener, drops view references and resets the
	 * static flags. Any exception is logged rather than thrown, so onDestroy still goes on.
	 */
	protected void onVideoViewDestroy() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (mVideoView != null) {
				mVideoView.destroyDrawingCache();
				mVideoView.setMediaPlayPauseListener(null);
				mVideoView = null;
			}
			if (overlayText != null) {
				overlayText.destroyDrawingCache();
				overlayText = null;
			}
			streamingVideo = false;
			videoError = false;
			if (jallaTixVideoView != null) {
				jallaTixVideoView.removeAllViews();
				jallaTixVideoView = null;
			}
		}catch (Exception e)
		{
			JallaTixLog.e(this.getClass(), e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The position is saved only while playing, so a paused video keeps the seekTime recorded
		// when it was paused.
		if (mVideoView != null && mVideoView.isPlaying()) {
			seekTime = mVideoView.getCurrentPosition();
			JallaTixLog.e(this.getClass(), "seekTime: " + seekTime);
			mVideoView.pause();
		}
		if (jallaTixAdWebChromeClient != null && jallaTixAdWebChromeClient.isCustomViewShowing()){
			jallaTixAdWebChromeClient.onHideCustomView();
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mVideoView != null){
			// A seekTime of 0 means no position was recorded, so playback is left as it is.
			if (seekTime > 0) {
				JallaTixLog.i(this.getClass(), "seekTime: " + seekTime);
				mVideoView.seekTo(seekTime);
				// keep paused while the warning dialog is on screen
				if (!dialogShowing || dialog == null || !dialog.isShowing()) {
					mVideoView.start();
				}
			}
		}
	}
	
	/**
	 * Adds back, forward and close items with icons from assets. If an asset fails to open, its
	 * item is already added without an icon, the items after it are skipped and the exception is
	 * swallowed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			menu.add(0, 0, 0, "后退").setIcon(
					Drawable.createFromStream(getAssets().open("jallatix/back.png"), null));
			menu.add(0, 1, 0, "前进").setIcon(
					Drawable.createFromStream(getAssets().open("jallatix/foward.png"), null));
			menu.add(0, 2, 0, "关闭").setIcon(
					Drawable.createFromStream(getAssets().open("jallatix/close.png"), null));
		}catch (IOException e) {
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Back and forward act only on the web page and do nothing in video mode; close finishes the
	 * activity in either mode; unknown ids go to the default handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				if (mainView != null) {
					mainView.goBack();
				}
				break;
			case 1:
				if (mainView != null) {
					mainView.goForward();
				}
				break;
			case 2:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Sends one tracking action with ad ids, token, optional custom data, publisher id and the
	 * position and duration in whole seconds; for example, 12500 ms into 30400 ms gives ct "12"
	 * and wt "30". Nothing is sent after an error or when the duration is under one second.
	 */
	private void videoTrack(String veString) {
		if (!videoError) {
			int iDuration = mVideoView.getDuration() / 1000;
			if (iDuration == 0) return;
			
			JallaTixAction action = new JallaTixAction();
    		action.params.putString("AdGroupID", adGroupID);
    		action.params.putString("AdID", adID);
    		action.params.putString("Token", token);
    		if (customData != null)
    		{
    			action.params.putString("CustomData", customData);
    		}
       		action.params.putString("ve", veString);
       		action.params.putString("ct", String.valueOf(mVideoView.getCurrentPosition() / 1000));
       		action.params.putString("wt",String.valueOf(iDuration));
       		action.params.putString("pid", pid);
       		
       		// Handed to the track module under the video-ad action code.
       		JallaTixTrackModule.getInstance().pushJallaTixAction(JallaTixCode.Track_VideoAd_Action, action);
       		
    		JallaTixAction videoLog = new JallaTixAction();
    		videoLog.params.putString("EventType", String.valueOf(2));
    		videoLog.params.putString("Token", token);
    		videoLog.params.putString("AdID", adID);
    		videoLog.params.putString("AdGroupID", adGroupID);
    		videoLog.params.putString("Tag", "");
    		if (customData != null)
    		{
    			videoLog.params.putString("CustomData", customData);
    		}
    		videoLog.params.putString("PublisherID", pid);
		}
	}
}
