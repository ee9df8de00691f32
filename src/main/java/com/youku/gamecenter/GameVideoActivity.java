/*
 * Plays a game video full screen and shows the related game beneath it with an action button.
 * onCreate reads the video id, orientation type, package name and title from the Intent, looks the
 * game up in the cache, and sets the orientation and views. It then asks GetVideoUrlService for
 * the video's details; on success getFinalUrl builds the playable address and play creates a
 * GameVideoPlayer bound to the SurfaceView and the bottom control bar. The playback position is
 * kept in mPosition across pause, error and retry, and a failure at any step switches to an error
 * view that retries when tapped. Showing or hiding the bottom bar also slides the top bar and the
 * game panel in or out.
 */
package com.youku.gamecenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Util;
import com.youku.analytics.data.Device;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.VideoUrlInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.player.GameVideoBottomView;
import com.youku.gamecenter.player.GameVideoBottomView.OnSmallButtonClickListener;
import com.youku.gamecenter.player.GameVideoPlayer;
import com.youku.gamecenter.player.GameVideoPlayer.OnLoadingStatusListener;
import com.youku.gamecenter.player.GameVideoTopView;
import com.youku.gamecenter.player.GameVideoTopView.OnBackButtonClickListener;
import com.youku.gamecenter.services.GetResponseService.FailedInfo;
import com.youku.gamecenter.services.GetVideoUrlService;
import com.youku.gamecenter.services.GetVideoUrlService.OnGetVideoUrlServiceListener;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.UIUtils;
import com.youku.gamecenter.util.UIUtils.AnimationActionListener;

import java.io.InputStream;

public class GameVideoActivity extends GameBaseActivity implements
		OnClickListener, GameVideoBottomView.OnBottomViewDisplayListener {

	/**
	 * Message codes for handler: show the loading spinner, hide it, or treat loading as timed out.
	 */
	private static final int SHOW_PROGRESS = 1;
	private static final int NOT_SHOW_PROGRESS = 2;
	private static final int TIME_OUT = 3;

	private SurfaceView mSurfaceView;
	private ProgressBar mVideoProgress;
	private GameVideoPlayer mMediaPlayer;

	// 和MediaPlayer通信
	private int mPosition;
	private String mVid;

	// 顶部view，底部view
	private GameVideoTopView mTopView;
	private GameVideoBottomView mBottomView;
	private View mErrorView;
	private String mTitle;

	// 底部游戏信息
	private View mGameLayout;
	private ImageView mGameIcon;
	private TextView mActionBtn;
	private TextView mGameName;
	GameInfo mGameInfo;
	private String mPackageName;

	/**
	 * Playable address built by getFinalUrl; rePlay reuses it when non-empty and only asks the
	 * service again when it is empty.
	 */
	private String mFinalUrl;

	// type区分横竖播放
	// 0:横屏播放 1:竖屏播放
	private int mType;

	// 处理加载进度与超时消息
	final Handler handler = new Handler() {
		// The handler is created with the activity, so loading callbacks post messages here
		// instead of changing views themselves. SHOW_PROGRESS only changes a spinner that is GONE.
		// TIME_OUT follows the error path in play: it shows the failure view, detaches the player
		// from the surface, keeps its last position for a retry and drops the player.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOW_PROGRESS:
				if (mVideoProgress.getVisibility() == View.GONE) {
					mVideoProgress.setVisibility(View.VISIBLE);
				}
				break;

			case NOT_SHOW_PROGRESS:
				mVideoProgress.setVisibility(View.GONE);
				break;

			case TIME_OUT:
				// 显示loading失败界面
				showFailedUI();

				mSurfaceView.getHolder().removeCallback(mMediaPlayer);
				// 记录位置，并释放MediaPlayer
				mPosition = mMediaPlayer.getLastDuration();
				releaseMediaPlayer();
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		};

	};

	@Override
	public void setLayout() {
		// Any value other than 0 picks the portrait layout; an Intent without "type" defaults to 0
		// and so opens the landscape layout.
		if (mType == 0) {
			// 横屏播放
			setContentView(R.layout.activity_game_video_land);
		} else {
			// 竖屏播放
			setContentView(R.layout.activity_game_video);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme, full-screen flags and Intent data are handled before super.onCreate. Window
		// features must be requested before any content is set, and mType must be known before
		// setLayout picks a layout.
		setTheme(R.style.GameCenterTheme_Tudou);
		setFullScreen();
		loadDatas();
		super.onCreate(savedInstanceState);
		setOrientation();
		initViews();
		// startPlay only starts the URL lookup; the player itself is created later in the success
		// callback.
		startPlay();
	}

	@Override
	protected void onDestroy() {
		Logger.d("VideoTest", "onDestroy");
		super.onDestroy();
		// The player is dropped after super.onDestroy, and the bottom bar is hidden and its
		// listener cleared.
		releaseMediaPlayer();
		mBottomView.hide();
		mBottomView.clearListener();
	}

	@Override
	protected void onPause() {
		Logger.d("VideoTest", "onPause");
		super.onPause();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			// mPosition is the one saved position. It is set here on pause, and from
			// getLastDuration in the error and timeout paths; onResume and play seek to it.
			mPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While mMediaPlayer is null (before play, or after a release), resuming does nothing
		// here.
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(mPosition);
			mMediaPlayer.start();
		}
	}

	private void loadDatas() {
		Intent intent = getIntent();
		mVid = intent.getStringExtra("vid");
		mType = intent.getIntExtra("type", 0);
		mPackageName = intent.getStringExtra("packagename");
		mTitle = intent.getStringExtra("title");
		initGameData();
	}

	private void initGameData() {
		// The game is looked up only when a package name was passed; otherwise mGameInfo stays
		// null, the panel keeps its default icon and the button is left as laid out.
		if (!TextUtils.isEmpty(mPackageName)) {
			mGameInfo = GameCenterModel.getGameInfoFromCache(mPackageName);
		}
	}

	// 设置全屏，并隐藏TitleBar和Notification
	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void setOrientation() {
		if (mType == 0) {
			// 横屏播放时，为横屏切换
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 竖屏播放时，为竖屏切换
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void initViews() {
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		mSurfaceView.setOnClickListener(this);
		mSurfaceView.setVisibility(View.GONE);
		mVideoProgress = (ProgressBar) findViewById(R.id.game_video_progress);

		mBottomView = (GameVideoBottomView) findViewById(R.id.game_video_bottom_view);
		mBottomView.setOnBottomViewDisplayListener(this);
		mBottomView
				.setmOnSmallButtonClickListener(new OnSmallButtonClickListener() {

					@Override
					public void handleSmallClick() {
						onBackPressed();
					}
				});

		mTopView = (GameVideoTopView) findViewById(R.id.game_video_top_view);
		mTopView.setTitle(mTitle);
		mTopView.setOnBackButtonClickListener(new OnBackButtonClickListener() {

			@Override
			public void handleBackClick() {
				onBackPressed();
			}
		});

		mErrorView = findViewById(R.id.game_video_loading_error_layout);
		mErrorView.setOnClickListener(this);

		mGameLayout = findViewById(R.id.rl_game_info);
		mGameLayout.setOnClickListener(this);
		mGameIcon = (ImageView) findViewById(R.id.game_icon);
		mGameIcon.setImageResource(R.drawable.game_list_item_default);
		// The default icon is set first and is only replaced when the cached game has a logo.
		if (mGameInfo != null && !TextUtils.isEmpty(mGameInfo.logo)) {
			ImageLoaderHelper.getInstance().displayGameIcon(mGameInfo.logo,
					mGameIcon);
		}

		mGameIcon.setOnClickListener(this);

		mActionBtn = (TextView) findViewById(R.id.action_button);
		mActionBtn.setOnClickListener(this);

		mGameName = (TextView) findViewById(R.id.game_name);
		if (mGameInfo != null) {
			mGameName.setText(mGameInfo.appname);
		}
		mGameName.setOnClickListener(this);
		updateActionUI(mGameInfo);

		setTitlePageName(getPageName());
	}

	private void updateActionUI(GameInfo gameInfo) {
		// A null game leaves the button untouched; otherwise its text, theme-dependent text color
		// and background all come from the game's current status.
		if (gameInfo == null) {
			return;
		}
		mActionBtn.setText(gameInfo.status.detailPageTitleId);
		mActionBtn
				.setTextColor(CommonUtils.getColorByTheme(this,
						gameInfo.status.homeFragmnetButtonTextColorId));
		mActionBtn.setBackgroundResource(gameInfo.status.actionButtonBg);
	}

	@Override
	public void onClick(View v) {
		if (v == mSurfaceView) {
			Logger.d("VideoTest", "surface view onClick");
			// Taps on the video toggle the bottom bar only while the player reports a playback
			// state; during loading or after a failure they are ignored.
			if (isInPlaybackState()) {
				if (mBottomView.isShowing()) {
					mBottomView.hide();
				} else {
					mBottomView.show();
				}
			}
		} else if (v == mErrorView) {
			// Retry from the error view: the spinner is shown, then rePlay runs.
			try {
				showLoadingUI();
				rePlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == mActionBtn || v == mGameIcon || v == mGameName
				|| v == mGameLayout) {
			// Every part of the game panel starts the same game action.
			ClickActionUtils.handleGameAction(this, mGameInfo,
					"50",
					0, "", false);
		}

	}

	private boolean isInPlaybackState() {
		// Returns false whenever the player has not been created yet or has been released.
		return (mMediaPlayer == null) ? false : mMediaPlayer
				.isInPlaybackState();
	}

	/**
	 * Example: if the first lookup failed, mFinalUrl is empty and the retry asks the service
	 * again; if playback failed after a good lookup, the same URL is played again from mPosition.
	 */
	public void rePlay() throws Exception {
		if (TextUtils.isEmpty(mFinalUrl)) {
			fetchVideoUrlInfo(mVid);
		} else {
			play();
		}
	}

	/**
	 * Each call creates a new player for mFinalUrl and wires it up. Loading events drive the
	 * spinner through handler, completion closes the activity, and an error shows the failure
	 * view, detaches the player from the surface, keeps its last position and drops it. The saved
	 * position is sought only when it is greater than 0. The player is then started, attached to
	 * the bottom bar and the surface, and the surface becomes visible and takes focus.
	 */
	public void play() throws Exception {
		mMediaPlayer = new GameVideoPlayer();
		mMediaPlayer.setDataSource(mFinalUrl);
		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

			}
		});

		mMediaPlayer.setOnLoadingListener(new OnLoadingStatusListener() {

			@Override
			public void onStartLoading() {
				// 发送消息
				handler.sendEmptyMessage(SHOW_PROGRESS);

			}

			@Override
			public void onEndLoading() {
				// 发送消息
				handler.sendEmptyMessage(NOT_SHOW_PROGRESS);

			}

		});

		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				finish();
			}
		});

		mMediaPlayer.setOnErroListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				showFailedUI();
				// 接收到错误信号，删除callback。记录位置，释放mediaplayer
				mSurfaceView.getHolder().removeCallback(mMediaPlayer);

				mPosition = mMediaPlayer.getLastDuration();
				releaseMediaPlayer();

				return true;
			}
		});

		if (mPosition > 0) {
			mMediaPlayer.seekTo(mPosition);
		}

		// 将底部控制条与MediaPlayer关联
		mMediaPlayer.setmMediaController(mBottomView);
		mMediaPlayer.start();

		mBottomView.setMediaPlayer(mMediaPlayer);

		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().addCallback(mMediaPlayer);
		mSurfaceView.setFocusable(true);
		mSurfaceView.setFocusableInTouchMode(true);
		mSurfaceView.requestFocus();
		mSurfaceView.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears the player's listeners and drops the reference; the null checks in onPause, onResume
	 * and isInPlaybackState then skip it.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.clearListener();
			mMediaPlayer = null;
		}
	}

	// 显示loading失败页面
	private void showFailedUI() {
		mVideoProgress.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mSurfaceView.setVisibility(View.GONE);
	}

	// 显示loading页面
	private void showLoadingUI() {
		// The surface stays hidden here; play makes it visible once a player exists.
		mVideoProgress.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	@Override
	public void onShow() {
		// Called by the bottom bar when it appears, so the top bar and game panel follow its
		// visibility; onHide does the reverse.
		if (mTopView != null) {
			mTopView.show();
		}

		if (mGameLayout != null) {
			showGameLayout();
		}
	}

	@Override
	public void onHide() {
		if (mTopView != null) {
			mTopView.hide();
		}

		if (mGameLayout != null) {
			hideGameLayout();
		}

	}

	@Override
	public void onGameInfoStatusChanged(String packageName) {
		super.onGameInfoStatusChanged(packageName);
		// Refreshes the button from the cached game object only when the change concerns this
		// video's game.
		if (packageName.equals(mPackageName)) {
			updateActionUI(mGameInfo);
		}
	}

	@Override
	String getPageName() {
		return "游戏视频";
	}

	private void startPlay() {
		fetchVideoUrlInfo(mVid);

	}

	private void fetchVideoUrlInfo(String vid) {

		// Without a video id there is nothing to look up, so the failure view is shown at once.
		if (TextUtils.isEmpty(vid)) {
			showFailedUI();
			return;
		}

		GetVideoUrlService mService = new GetVideoUrlService(this);
		String gameVideoUrl = mService.getUrl(vid);

		mService.fetchResponse(gameVideoUrl,
				new OnGetVideoUrlServiceListener() {

					@Override
					public void onSuccess(VideoUrlInfo videoUrlInfo) {

						// The spinner is hidden first; the player's loading callbacks can show it
						// again once play runs.
						mVideoProgress.setVisibility(View.GONE);

						getFinalUrl(videoUrlInfo);

						// getFinalUrl leaves mFinalUrl unchanged when the response lacks mp4_url
						// or mp4_field_id, and it is always empty when a lookup runs, so that case
						// ends here in the failure view.
						if (TextUtils.isEmpty(mFinalUrl)) {
							Logger.e("VideoTest", "=======没有高清视频=======");
							showFailedUI();
							return;
						}

						try {
							play();
							Logger.d("VideoTest", "====start to play video===");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(FailedInfo failedInfo) {
						Logger.e("VideoTest", "=======获取视频信息失败=======");
						showFailedUI();
					}
				});
	}

	// 获取最终能够播放的URL
	private void getFinalUrl(VideoUrlInfo videoInfo) {
		// Both mp4_field_id and mp4_url must be present; otherwise mFinalUrl is left as it was.
		if (videoInfo == null || TextUtils.isEmpty(videoInfo.mp4_field_id)
				|| TextUtils.isEmpty(videoInfo.mp4_url)) {
			return;
		}

		// The raw resource stream is passed to Util.getEncreptUrl along with the response fields;
		// the first branch also passes Device.gdid.
		InputStream aesKeyStream = getResources().openRawResource(R.raw.aes);
		if (isYoukuApp()) {
			mFinalUrl = Util.getEncreptUrl(videoInfo.mp4_url,
					videoInfo.mp4_field_id, videoInfo.token, videoInfo.oip,
					videoInfo.sid, aesKeyStream, Device.gdid);
		} else {
			mFinalUrl = Util.getEncreptUrl(videoInfo.mp4_url,
					videoInfo.mp4_field_id, videoInfo.token, videoInfo.oip,
					videoInfo.sid, aesKeyStream);
		}

		Logger.e("Test", "===finalUrl===" + mFinalUrl);
	}

	private void hideGameLayout() {
		// Only a visible panel is animated. It stays VISIBLE until the slide-out ends and is then
		// set GONE, so a showGameLayout call during the slide is ignored.
		if (mGameLayout.getVisibility() == View.VISIBLE) {
			// 隐藏到右侧
			UIUtils.pluginRightHide(mGameLayout,
					new AnimationActionListener() {

						@Override
						public void onAnimationEnd() {
							mGameLayout.setVisibility(View.GONE);
						}
					});
		}
	}

	private void showGameLayout() {
		// The panel is made visible before the slide-in starts so the animation can be seen;
		// nothing needs doing when it ends.
		if (mGameLayout.getVisibility() == View.GONE) {
			mGameLayout.setVisibility(View.VISIBLE);

			// 移动回原位
			UIUtils.pluginRightShow(mGameLayout,
					new AnimationActionListener() {

						@Override
						public void onAnimationEnd() {

						}
					});
		}
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

}
