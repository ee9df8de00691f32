/*
 * Full-screen overlay for HLS live playback. It builds the controller views and forwards player
 * events to the loading, brightness, volume and audio helpers. The constructor needs a fixed
 * order: views and helpers are created first, brightness and volume are read after that, and only
 * then are touch handling and system-UI hiding wired up. Taps on the container go through a
 * GestureDetector that toggles the header and right controls. mHandler lets the system-UI hider
 * and the user-action helper show the controller (what 1) or hide it (what 2). When live info
 * arrives, its status decides whether playback starts automatically, waits behind a cover with a
 * play button, or shows a tip and an alert.
 */
package com.eltevel.detail.plugin.hls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailHLSActivity;
import com.eltevel.android.R;
import com.youku.fullscreen.SystemUiHider;
import com.youku.phone.detail.plugin.fullscreen.BatteryView;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.goplay.GoplayException;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.util.Util;

import java.util.Calendar;

public class PluginFullScreenPlayHLS extends PluginOverlay {

	FullScreenHLSLoading progressLoading;
	FullScreenUserActionHLS userAction;
	public FullScreenBrightHLS bright;
	public FullScreenAudioHLS audio;
	public FullScreenVolumeHLS volume;
	public View errorPage;

	YoukuBasePlayerActivity mActivity;

	LayoutInflater mLayoutInflater;
	Context context;
	View containerView;
	boolean stopUserAction;
	View container;
	private View settingBright;
	private View settingVolume;
	private SharedPreferences sp;
	private int curBrightness;
	private int maxBrightness = 255, maxVolume;
	/**
	 * Volume steps are multiplied by zoom before they reach the audio and volume helpers. With a
	 * maximum of 15 steps, the helpers see a range of 0 to 225. Brightness uses _zoom, which is 1,
	 * so it stays unscaled.
	 */
	private final int zoom = 15;
	private final int _zoom = 1;
	private View retry;
	View play_controller_logo;
	ImageView wifi;
	private TextView video_title;
	TextView time;
	TextView batteryTv;
	BatteryView battery;
	private View play_layout;
	private View play_controller_header;
	private View play_controller_right;
	private ImageView hls_play_btn;
	private ImageView hls_play_img;
	private boolean isGesture = true;
	private SystemUiHider mSystemUiHider;
	private static final int HIDER_FLAGS = 6;
	private GestureDetector mGestureDetector = null;


	/**
	 * The DetailHLSActivity is stored as mActivity before initView runs, because the audio and
	 * brightness helpers built there take it.
	 */
	public PluginFullScreenPlayHLS(Context context, DetailHLSActivity a, MediaPlayerDelegate mediaPlayerDelegate) {
		super(context, mediaPlayerDelegate);

		this.context = context;
		this.mActivity = a;
		mLayoutInflater = LayoutInflater.from(context);

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		containerView = mLayoutInflater.inflate(R.layout.mediacontroller_hls, null);
		// initView must run before initVolumeAndBright, which calls into bright, audio and volume.
		// It must also run before addContainerClickListener, whose touch listener uses
		// mGestureDetector.
		initView();
		initVolumeAndBright();
		addView(containerView);
		setupmSystemUiHider(a);
		addContainerClickListener();
	}

	private void addContainerClickListener() {
		if (isGesture) {
			// The detector sees each event first, and a consumed event stops there. Otherwise the
			// listener reports down and up to onDown and onUp and returns false, so the view still
			// gets its normal handling.
			container.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mGestureDetector.onTouchEvent(event))
						return true;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						PluginFullScreenPlayHLS.this.onDown();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						onUp();
					}
					return false;
				}
			});
		}

	}


	private int directionalLock;
	private float portraitLimitSlope = 4.0f;
	private float landscapeLimitSlope = 0.25f;

	private class FullScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning true consumes a double tap without any action, so it neither toggles the
		 * controller nor falls through to the touch listener.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (isGesture) {
				doClickContainer();
			} else
				return true;
			return true;
		}

	};

	/**
	 * The header's visibility stands for the whole controller: visible means hide it along with
	 * the system UI, and anything else means show it.
	 */
	private void doClickContainer() {
		if (play_controller_header.getVisibility() == VISIBLE) {
			hideControllerAndSystemUI();

		} else {
			showController();
		}
	}

	private boolean isstart;

	private float offsetY = 0;

	private void endGesture() {
		if (!mMediaPlayerDelegate.isADShowing && !firstLoaded) {
		}
	}

	@Override
	public void newVideo() {
	}

	/**
	 * Refreshes the header's network icon and clock; it runs each time the controller is shown.
	 * The hour is not padded and the minute is: 9 h 5 min shows as "9:05", and 14 h 30 min as
	 * "14:30".
	 */
	private void feshstatData() {
		if (Util.hasInternet()) {
			if (Util.isWifi())
				wifi.setImageResource(R.drawable.fullscreen_wifi);
			else
				wifi.setImageResource(R.drawable.fullscreen_3g);
		} else
			wifi.setImageResource(R.drawable.fullscreen_nonet);

		long _time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(_time);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		if (min < 10)
			time.setText(hour + ":0" + min);
		else
			time.setText(hour + ":" + min);

	}

	/**
	 * Resizing waits until the delegate has video info. It runs from onRealVideoStart.
	 */
	private void firstLoadStuff() {
		Logger.d("plugin", "firstLoadStuff");
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
			resizeMediaPlayer();
		}
	}

	@Override
	public void back() {
	}

	@Override
	public void OnVideoSizeChangedListener(int width, int height) {
	}

	@Override
	public void OnCurrentPositionChangeListener(int currentPositon) {
		// Once the position advances, the black cover is removed so the video shows.
		black.setBackgroundDrawable(null);
	}

	boolean firstLoaded;

	@Override
	public void OnSeekCompleteListener() {

	}

	boolean isRealVideoStart;

	@Override
	public void onRealVideoStart() {

		// This flag lets onPluginAdded tell whether playback has really begun when the overlay is
		// re-added.
		isRealVideoStart = true;

		firstLoadStuff();
	}

	@Override
	public void onRealVideoStarted() {
	}

	@Override
	public void onCompletionListener() {

	}

	@Override
	public void OnPreparedListener() {

	}

	@Override
	public void onVideoChange() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onPlayReleateNoRightVideo() {

	}

	@Override
	public void OnTimeoutListener() {
		Util.showTips(R.string.timeout);
		showAlert();
	}

	@Override
	public void onPlayNoRightVideo(GoplayException errorCode) {

	}

	/**
	 * A tip is shown only when video info exists, and only for the error codes matched below. Code
	 * 1006 needs both a connection and a high-end device, while code 1 applies only to devices
	 * that are not high-end. showAlert runs for every error, and returning false leaves the error
	 * unhandled for the caller.
	 */
	@Override
	public boolean onErrorListener(int what, int extra) {
		Logger.d("test3", "onErrorListener hls what = " + what + " extra = " + extra);
		if (mMediaPlayerDelegate.videoInfo != null) {
			if (what == 1005) {
				if (Util.hasInternet()) {
					Util.showTips("网络不稳定，请稍后再试 ");
				}
			} else if (what == 1006) {
				if (Util.hasInternet() && Youku.isHighEnd) {
					Util.showTips("网络不稳定，请稍后再试 ");
				}
			} else if (what == 2004) {
				if (Util.hasInternet()) {
					Util.showTips("网络不稳定，请稍后再试 ");
				} else {
					Util.showTips("当前无网络连接，请检查您的网络");
				}
			} else if (!Youku.isHighEnd && what == 1) {
				Util.showTips(R.string.hard);
			}
		}

		showAlert();
		return false;
	}

	/**
	 * Picks the error text by play type: "local" videos get the native-error message and all
	 * others the timeout message.
	 */
	private void showAlert() {
		Logger.d("plugin", "showAlert");
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
				&& "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
			alertRetry(mActivity, R.string.player_error_native);
		} else {
			alertRetry(mActivity, R.string.Player_error_timeout);
		}

	}

	@Override
	public void onVideoInfoGetting() {

	}

	@Override
	public void onVideoInfoGetFail(boolean z) {
		progressLoading.hideLoading();
		showAlert();
	}

	View black;

	@Override
	public void onVideoInfoGetted() {
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.mLiveInfo != null)
			progressLoading.setTitle(mMediaPlayerDelegate.videoInfo.mLiveInfo.title);
		progressLoading.hideLoading();
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.mLiveInfo != null) {
			video_title.setText(mMediaPlayerDelegate.videoInfo.mLiveInfo.title);
			if (mMediaPlayerDelegate.videoInfo.mLiveInfo.status == 1) {
				isstart = true;
				if (mMediaPlayerDelegate.videoInfo.mLiveInfo.autoplay == 0) {
					play_layout.setVisibility(View.VISIBLE);
					isstart = false;
					if (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.mLiveInfo.picurl)) {
						ImageLoader.getInstance().displayImage(mMediaPlayerDelegate.videoInfo.mLiveInfo.picurl, hls_play_img);
					}

					hls_play_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							play_layout.setVisibility(View.GONE);
							startPlay();
						}
					});
				}
			} else if (mMediaPlayerDelegate.videoInfo.mLiveInfo.status == 0) {
				Util.showTips("当前直播未开始，请先观看其他视频。");
				showAlert();
			} else if (mMediaPlayerDelegate.videoInfo.mLiveInfo.status == -1) {
				Util.showTips("当前直播已结束，请继续观看其他视频。");
				showAlert();
			}
		}

	}

	/**
	 * Starting needs live info, so a press before onVideoInfoGetted has filled it does nothing.
	 */
	public void startPlay() {
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.mLiveInfo != null) {
			progressLoading.showLoading();
			mMediaPlayerDelegate.start();
		}

	}

	@Override
	public void setVisible(boolean isShowing) {

	}

	/**
	 * Reads the system brightness, with -1 when the setting is absent, and the music stream
	 * volume, then hands both to the helpers. For example, a maximum of 15 steps with 7 current
	 * gives 225 and 105 to the audio and volume helpers, and offsetY becomes 105.
	 */
	public void initVolumeAndBright() {
		curBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && audioManager.getMode() == -2) {
			audioManager.setMode(0);
		}
		int curr_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		bright.initBrightness(maxBrightness * _zoom, curBrightness * _zoom);

		audio.initVolume(maxVolume * zoom, curr_volume * zoom, zoom);

		volume.initVolume(maxVolume * zoom, curr_volume * zoom, zoom);

		offsetY = curr_volume * zoom;
		_offsetY = curBrightness * _zoom;

	}

	public void alertRetry(final Activity a, final int errorResId) {

		// Nothing is posted once the activity is finishing.
		if (a.isFinishing())
			return;
		a.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Removing the pending hide before posting a new one keeps the panel visible until 500 ms
	 * after the last call, so repeated adjustments do not make it flicker. showVolumeView works
	 * the same way for the volume panel.
	 */
	protected void showBrightView() {
		settingBright.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(hideBrightRunnable);
		mHandler.postDelayed(hideBrightRunnable, 500);

	}

	protected void showVolumeView() {
		settingVolume.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(hideVolumeRunnable);
		mHandler.postDelayed(hideVolumeRunnable, 500);
	}

	Runnable hideBrightRunnable = new Runnable() {

		@Override
		public void run() {
			settingBright.setVisibility(View.GONE);

		}

	};

	/**
	 * Message 1 shows the controller and message 2 hides it along with the system UI. The
	 * system-UI hider sends 1, and the handler is also passed to FullScreenUserActionHLS.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showController();
				return;
			case 2:
				hideControllerAndSystemUI();
				return;
			default:
				return;
			}
		};
	};

	Runnable hideVolumeRunnable = new Runnable() {

		@Override
		public void run() {

			settingVolume.setVisibility(View.GONE);

		}

	};

	private float _offsetY = 0;

	@Override
	public void onDown() {
	}

	@Override
	public void onUp() {
	}

	/**
	 * mSystemUiHider exists only when hasVirtualButtonBar is true, and setFullscreenCompatibility
	 * checks that same condition before using it.
	 */
	void hideControllerAndSystemUI() {
		stopUserAction = false;
		hideController();
		if (mMediaPlayerDelegate.isFullScreen) {
			setFullscreenCompatibility();
		}
	}

	private void showController() {
		container.setVisibility(VISIBLE);
		play_controller_right.setVisibility(VISIBLE);
		play_controller_header.setVisibility(VISIBLE);
		feshstatData();
	}

	/**
	 * The percentage text is built from batteryStatus alone: 80 shows as "80%". Either view may be
	 * missing from the layout, hence the null checks.
	 */
	public void setbattery(int batteryStatus, int batteryPoint) {
		if (battery != null) {
			Logger.d("Youku", "onDraw battery number = " + batteryStatus);
			battery.setNumber(batteryStatus, batteryPoint);
		}
		if (batteryTv != null) {
			batteryTv.setText(batteryStatus + "%");
		}
	}

	void hideController() {

		play_controller_right.setVisibility(View.GONE);
		play_controller_header.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdateListener(int precent) {
	}

	@Override
	public void onLoadingListener() {
		progressLoading.showLoading();
	}

	@Override
	public void onLoadedListener() {
		progressLoading.hideLoading();
		black.setBackgroundDrawable(null);
	}

	@Override
	public void onStart() {

	}

	public void resizeMediaPlayer() {
		mActivity.resizeMediaPlayer(100);
	}

	public boolean getIsplay() {
		// Reports playing while the delegate plays, and also while isstart is set, which is only
		// for live status 1 with autoplay.
		if (mMediaPlayerDelegate.isPlaying() || isstart) {
			return true;
		}
		return false;
	}

	@Override
	public void onADplaying() {
	}

	@Override
	public void onPluginAdded() {
		// After an orientation change, once real playback has begun, the black cover is restored
		// and the delegate's flag is cleared so the next add does not repeat this. If started but
		// paused or not playing, the seek loading is hidden and the cover stays black.
		super.onPluginAdded();
		if (mMediaPlayerDelegate.onChangeOrient && isRealVideoStart) {
			black.setBackgroundResource(com.syravel.apps.R.color.black);
			mMediaPlayerDelegate.onChangeOrient = false;
		} else
			black.setBackgroundDrawable(null);
		if (isRealVideoStart) {
			if (mMediaPlayerDelegate.isPause || !mMediaPlayerDelegate.isPlaying()) {
				progressLoading.seekLoadingContainerView.setVisibility(View.GONE);
				black.setBackgroundResource(com.syravel.apps.R.color.black);
			}
		}
	}

	@Override
	public void onNotifyChangeVideoQuality() {
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean hasVirtualButtonBar() {
		if (Build.VERSION.SDK_INT >= 18) {
			ViewConfiguration vc = ViewConfiguration.get(context);
			return (vc.hasPermanentMenuKey()) ? false : true;
		}
		return false;
	}

	private void setFullscreenCompatibility() {
		if (hasVirtualButtonBar()) {
			mSystemUiHider.hide();
		}
	}

	private void setupmSystemUiHider(DetailHLSActivity a) {

		if (hasVirtualButtonBar()) {
			mSystemUiHider = SystemUiHider.getInstance(a, containerView, HIDER_FLAGS);
			mSystemUiHider.setup();
			// Showing the system UI also shows the controller through message 1. Hiding it drops
			// any pending message 1 that has not yet been handled.
			mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
				@Override
				public void onVisibilityChange(boolean visible) {
					if (visible) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.removeMessages(1);
					}
				}
			});
		}
	}

	/**
	 * container has to be found before the right and header controls, and the header before the
	 * wifi, time and battery views, because each lookup searches inside its parent.
	 */
	private void initView() {
		
		mGestureDetector = new GestureDetector(context, new FullScreenGestureListener());

		this.play_layout = containerView.findViewById(R.id.play_layout);
		this.hls_play_btn = (ImageView) containerView.findViewById(R.id.hls_play_btn);
		this.hls_play_img = (ImageView) containerView.findViewById(R.id.hls_play_img);
		userAction = new FullScreenUserActionHLS(mHandler, this);
		progressLoading = new FullScreenHLSLoading(containerView, "12345", this);
		progressLoading.initSeekLoading();
		settingBright = containerView.findViewById(R.id.setting_detail_bright);
		settingVolume = containerView.findViewById(R.id.setting_detail_volume);
		container = containerView.findViewById(R.id.mediacontroller_hls_rl_container);
		audio = new FullScreenAudioHLS(containerView, mActivity, userAction, zoom);
		bright = new FullScreenBrightHLS(containerView, mActivity);
		volume = new FullScreenVolumeHLS(containerView, zoom);

		black = containerView.findViewById(R.id.detail_player_black);

		this.play_controller_right = container.findViewById(R.id.play_controller_right);
		this.play_controller_header = container.findViewById(R.id.play_controller_header);

		errorPage = containerView.findViewById(R.id.play_error);

		retry = errorPage.findViewById(R.id.go_retry);
		video_title = (TextView) container.findViewById(com.youku.gamecenter.R.id.video_title);
		wifi = (ImageView) play_controller_header.findViewById(R.id.play_controller_wifi);
		time = (TextView) play_controller_header.findViewById(R.id.play_controller_time);

		batteryTv = (TextView) play_controller_header.findViewById(R.id.battery_tv);
		battery = (BatteryView) play_controller_header.findViewById(R.id.battery);

		OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopUserAction = false;
				doClickContainer();
			}
		};
		// Tapping the error page toggles the controller like a container tap. The retry button
		// asks the activity to replay instead.
		errorPage.setOnClickListener(ocl);
		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.replay(true);

			}
		});


		play_controller_logo = containerView.findViewById(R.id.play_controller_logo);
		play_controller_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopUserAction = false;
			}
		});

		// The status data is filled in once here, and the controller then starts hidden until the
		// first tap.
		feshstatData();
		hideController();

	}

	private void initViewstate() {

	}

	@Override
	public void onClearUpDownFav() {

	}

	@Override
	public void onFavor() {
	}

	@Override
	public void onUnFavor() {
	}

	@Override
	public void onVolumnUp() {

	}

	@Override
	public void onVolumnDown() {

	}

	@Override
	public void onMute(boolean isMute) {

	}
}
