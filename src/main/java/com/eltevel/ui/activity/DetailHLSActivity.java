/*
 * Plays an HLS stream whose id comes from the "video_id" intent extra, on a screen forced to
 * landscape. onCreate reads the id, saves the old "video_lock" preference and sets it to true,
 * installs user and language providers on MediaPlayerDelegate, initializes the player view and
 * registers a battery receiver. Playback starts only in onInitializationSuccess, which builds the
 * small-screen and full-screen plugins and then calls goPlayVideo. The full-screen plugin is
 * shared by the battery receiver and by onPause and onResume, which remember whether it was
 * playing and restart it. onDestroy writes the saved lock value back and unregisters the receiver.
 */
package com.eltevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.Window;

import com.eltevel.android.Youku;
import com.eltevel.detail.plugin.hls.PluginFullScreenPlayHLS;
import com.eltevel.detail.plugin.hls.PluginSmallHLS;
import com.youku.config.Profile;
import com.youku.http.TudouURLContainer;
import com.youku.player.apiservice.ILanguageCode;
import com.youku.player.apiservice.IUserInfo;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

public class DetailHLSActivity extends YoukuBasePlayerActivity {

	private String id;

	private BatteryBroadcastReceiver batteryReceiver;
	/**
	 * Records whether the full-screen plugin was playing at the last onPause; onResume reads it.
	 */
	private boolean isplay;

	/**
	 * Holds the "video_lock" preference as it was before this screen overwrote it; onDestroy
	 * writes it back.
	 */
	boolean islock;

	PluginFullScreenPlayHLS mFullScreenPlay;

	PluginSmallHLS mplugsmall;

	YoukuPlayer mYoukuPlayer;
	YoukuPlayerView mYoukuPlayerView;
	/**
	 * Assigned only in onInitializationSuccess, and goPlayVideo needs it to be set.
	 */
	private MediaPlayerDelegate mediaPlayerDelegate;

	private void getIntentData() {
		Intent intent = getIntent();
		if(intent!=null){
			id = intent.getStringExtra("video_id");
		}
	}

	private void initPlayer() {

		// The old lock value is read first and true is stored after it. The preference then stays
		// locked while this screen is open, and onDestroy can put back the earlier value.
		islock = Youku.getPreferences().getBoolean("video_lock", false);
		Youku.savePreference("video_lock", true);
		setOrientLocked();

		// Each method reads UserBean or the Youku statics at call time rather than keeping values
		// from now, so a later login or VIP change is picked up.
		MediaPlayerDelegate.setIUserInfo(new IUserInfo() {

			@Override
			public String getCookie() {
				return Youku.COOKIE;
			}

			@Override
			public String getNumUserID() {
				return UserBean.getInstance().getUserId();
			}

			@Override
			public String getUserAgent() {
				return Youku.User_Agent;
			}

			@Override
			public String getUserID() {
				return UserBean.getInstance().getUserId();
			}

			@Override
			public boolean isLogin() {
				return UserBean.getInstance().isLogin();
			}

			@Override
			public boolean isVip() {
				return UserBean.getInstance().isVip;
			}
		});
		MediaPlayerDelegate.setILanguageCode(new ILanguageCode() {

			@Override
			public String getLanCode() {
				// Falls back to "guoyu" when no language preference is stored.
				return Youku.getPreference("language","guoyu");
			}
		});

	}
	
	 private void setOrientLocked() {

			// On Gingerbread and later, a display at 90 degrees rotation requests landscape, and
			// every other rotation, including 0 and 270, requests reverse landscape. Older
			// versions always request landscape.
			if (UIUtils.hasGingerbread()) {
				if (this.getWindowManager().getDefaultDisplay().getRotation()==Surface.ROTATION_90) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

	public void goPlayVideo() {
		mediaPlayerDelegate.playHLS(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903071);

		// The id has to be read here because playback starts later, in onInitializationSuccess,
		// and plays this id.
		getIntentData();

		initPlayer();
		setTitle("");
		mYoukuPlayerView = (YoukuPlayerView) this
				.findViewById(R.id.youkuPlayerView);

		mYoukuPlayerView.initialize(this, 0x2742, Profile.getPid(), Youku.versionName,
				Youku.User_Agent, false,
				TudouURLContainer.TIMESTAMP,
				"YOUR_PLAYER_SECRET");

		// 初始化屏幕电量状态机器
		batteryReceiver = new BatteryBroadcastReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state soon after registering.
		this.registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

	}

	/** 进入程序一开始加载播放器才会调用 */
	@Override
	public void onInitializationSuccess(YoukuPlayer provider) {
		// Playback is wired up here, not in onCreate, because the player instance only arrives
		// through this callback.
		super.onInitializationSuccess(provider);
		Logger.e("PlayFlow", "onInitializationSuccess 初始化成功");

		mYoukuPlayer = provider;
		// The delegate is fetched only now that the player exists, and it must be set before the
		// full-screen plugin and goPlayVideo use it.
		mediaPlayerDelegate = getMediaPlayerDelegate();
		mFullScreenPlay = new PluginFullScreenPlayHLS(this,
				this,
				mediaPlayerDelegate);
		mplugsmall = new PluginSmallHLS(this);
		mYoukuPlayer.getPlayerUiControl().setScreenChangeListener(this);
		mYoukuPlayer.getPlayerAdControl().setListener(this);
		// Both plugins are set before addPlugins, and playback starts only after that.
		this.setmPluginSmallScreenPlay(mplugsmall);
		this.setmPluginFullScreenPlay(mFullScreenPlay);
		this.addPlugins();
		
		goPlayVideo();
	}

	@Override
	public void setPadHorizontalLayout() {
	}

	@Override
	protected void onDestroy() {
		Logger.d("test1", "onDestroy islock = " + islock);
		// Restores the lock value saved in initPlayer. commit() writes it synchronously, before
		// the activity is torn down.
		Youku.getPreferences().edit().putBoolean("video_lock", islock).commit();
		super.onDestroy();

		// The null check and the reset to null keep a second pass from unregistering twice, which
		// would throw IllegalArgumentException.
		if (batteryReceiver != null) {
			this.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		// If the plugin has not been created yet, this counts as not playing.
		isplay = mFullScreenPlay != null && mFullScreenPlay.getIsplay();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts playback only when it was playing at pause time and the plugin exists.
		if (isplay && mFullScreenPlay != null) {
			mFullScreenPlay.startPlay();
		}
	}

	class BatteryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (mAction.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Multiplying before dividing keeps integer precision. For example, level 45 at
				// scale 100 gives 45, level 90 at scale 200 gives 45, and level 1 at scale 3 gives
				// 33 rather than 0.
				int level = intent.getIntExtra("level", 0)
						* 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int status = intent.getIntExtra(
						BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
				// Updates that arrive before onInitializationSuccess are dropped, because the
				// plugin is still null then.
				if (mFullScreenPlay != null) {
					mFullScreenPlay.setbattery(level, status);
				}
			}
		}

	}

	@Override
	public void onSmallscreenListener() {

	}

	@Override
	public void onFullscreenListener() {
	}

	/**
	 * Closes the screen; onDestroy then restores the lock preference and unregisters the battery
	 * receiver.
	 */
	public void onkeyback() {
		finish();
	}

}
