/*
 * Small-screen playback overlay that sits over a player delegate: it inflates its own layout,
 * wires the play, pause, full-screen and retry controls, and switches panels (loading, retry, end
 * page, pay fragment, 3G hint) in response to player callbacks. A typical run for one video is
 * onVideoInfoGetting, then onVideoInfoGetted or onVideoInfoGetFail, then onLoadingListener and
 * onLoadedListener, then repeated position updates, then onCompletionListener or onErrorListener.
 * Touches on the gesture layer go through a GestureDetector; the first scroll of each touch locks
 * it to brightness, seeking or volume until the finger lifts. Shared flags such as firstLoaded,
 * isRealVideoStart, disableController, error and thumbMoving gate what each callback may do. Views
 * and the host activity are only set up by the two-argument constructor.
 */
package com.youku.phone.detail.plugin;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.android.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.plugin.fullscreen.FullScreenBright;
import com.youku.phone.detail.plugin.fullscreen.FullScreenUtils;
import com.youku.phone.detail.plugin.fullscreen.FullScreenVolume;
import com.youku.player.Track;
import com.youku.player.base.PlayType;
import com.youku.player.goplay.GoplayException;
import com.youku.player.goplay.Profile;
import com.youku.player.module.PayInfo;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.Orientation;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.AnalyticsWrapper;
import com.youku.player.util.PlayerPreference;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;
import com.youku.widget.AlwaysMarqueeTextView;
import com.youku.widget.Loading;

/**
 * Overlay plugin whose host context must be a DetailActivity, because the two-argument constructor
 * casts to it. Much UI work here is posted to that activity's UI thread, since player callbacks
 * may arrive on other threads.
 */
public class PluginSmall extends PluginOverlay {
    /**
     * Volume indicator created in initGesture; it is seeded with the music-stream range multiplied
     * by zoom.
     */
    public FullScreenVolume volume;
    View pos_line, play_controller_center_time_layout;
    private final String TAG = "PluginSmall";
    private LinearLayout nextLayout, replayLayout;
    View black_music_bg;
    private boolean isPayVideoShow = false;
    private View retryView, indexShowView;
    private DetailActivity context;
    private View containerView;
    private RelativeLayout loadingInfoLayout;
    private RelativeLayout controlLayout;
    private View controlLayoutGesture;
    private LinearLayout mContainerLayout;
    private TextView indexCom, indexFav, indexSch;
    private View indexBlankLeft, indexBlankRight;
    private ImageButton indexClose;
    private AlwaysMarqueeTextView title;
    SeekBar videoBar;
    /**
     * Reset to 0 by clearPlayState and onCompletionListener.
     */
    int count = 0;
    private View seekLoadingContainerView;// loading
    private TextView playNameTextView;
    /**
     * Set by onVideoInfoGetFail and cleared by onVideoInfoGetted; while set, single taps on the
     * "net" path do not toggle the controls.
     */
    private boolean infoFail = false;// 获取视频信息是否失败
    private SeekBar sb_detail_play_progress_hide;
    private Loading infoSeekBar, playLoadingBar;
    private ImageButton userPlayImageButton;
    private ImageButton downloadImageButton;
    private ImageButton moreImageButton;
    private TextView time, total_time;
    private View play;
    private boolean firstLoaded = false;
    /**
     * Set only by onRealVideoStart and cleared whenever a new video or end page starts; for
     * non-"net" play types, taps toggle controls and back() re-enables them only once this is
     * true.
     */
    boolean isRealVideoStart = false;// 真正开始播放，黑屏结束之时
    private FrameLayout playerView;
    private RelativeLayout padInteractLayout;
    private ImageButton mBtnPlay3GOnLine, play_pauseButton, mBtnFullScreen;
    private View mHint3GOnLineLayout;
    /**
     * Brightness indicator created in initGesture and seeded with the 0..255 brightness range.
     */
    public FullScreenBright bright;
    private SharedPreferences sp;
    /**
     * Holds the last "what" code passed to onErrorListener.
     */
    private int playErrorMsg = 0;// 错误信息
    /**
     * Captured in onPause from the retry panel's visibility so that back() can show the retry
     * panel again after leaving full screen.
     */
    private boolean isRetry = false;// 是否重新加载
    private LinearLayout goRetry;// 重新加载
    public boolean mIsNoRight = false;
    private TextView mNoRightHint;
    private TextView mRegisterNum, mLicenseNum;
    /**
     * Set in onVideoInfoGetted when the video has a register or license number; the position
     * listener shows them only while this is true.
     */
    private boolean mIsNeedRegisterNumOrLicenseNum;
    /**
     * Reset to 0 for each new video; while it is at most 2, the position listener reapplies the
     * register/license layout even when the show state has not changed.
     */
    private int mCurrentPositionChangeTimes = 0;

    /**
     * Updates progress through onCurrentPostionUpdate first, then decides whether the register and
     * license numbers are shown: only in the first 5000 ms and only if the video has them. It does
     * the layout work only when that decision changes or while the change counter is at most 2.
     * Margins scale with the overlay: on a 1000 x 560 overlay the right margin is 35, the top
     * margin 22 and the bottom margin 78.
     */
    @Override
    public void OnCurrentPositionChangeListener(int currentPositon) {
        onCurrentPostionUpdate(currentPositon);
        boolean show = false;
        if (currentPositon < 5000) {
            show = mIsNeedRegisterNumOrLicenseNum;
        }
        if ((show != mIsRegisterOrLicenseShow) || (mCurrentPositionChangeTimes <= 2)) {
            if (show) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRegisterNum.getLayoutParams();
                params.rightMargin = (int) (0.035 * getWidth());
                params.topMargin = (int) (0.04 * getHeight());
                params = (FrameLayout.LayoutParams) mLicenseNum.getLayoutParams();
                params.rightMargin = (int) (0.035 * getWidth());
                params.bottomMargin = (int) (0.14 * getHeight());
                mRegisterNum.setVisibility(View.VISIBLE);
                mLicenseNum.setVisibility(View.VISIBLE);
                // The corner numbers replace the watermark while shown; the else branch puts the
                // watermark back through setWaterMarkVisibility.
                water_mark_bg.setVisibility(View.GONE);
            } else {
                mRegisterNum.setVisibility(View.GONE);
                mLicenseNum.setVisibility(View.GONE);
                setWaterMarkVisibility();
            }
        }
        // Remembers the latest decision so the next call can detect a change.
        mIsRegisterOrLicenseShow = show;
    }
    /**
     * Show state applied on the previous position update.
     */
    private boolean mIsRegisterOrLicenseShow;

    @Override
    public void OnPreparedListener() {
        Logger.e(TAG, " OnPreparedListener()");
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
        if (videoBar != null && mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
            sb_detail_play_progress_hide.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
        }
    }

    @Override
    public void OnSeekCompleteListener() {
    }

    @Override
    public void OnTimeoutListener() {
        Logger.e(TAG, "OnTimeoutListener");
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (context != null) {
                        if (context.isFinishing())
                            return;
                        hideLoading();
                        showRetryLayout();
                    }
                }
            });
            Logger.e(TAG, " OnTimeoutListener()");
        }
    }

    @Override
    public void OnVideoSizeChangedListener(int what, int extra) {
    }
    private float portraitLimitSlope = 4f;
    private float landscapeLimitSlope = 0.25f;
    private boolean isShowWindow = false;
    /**
     * Cleared back to 0 on touch up or cancel and in doPause; onScroll sets it only while it is 0.
     */
    private int directionalLock = 0; // 手势方向锁定 0:无 1:亮度 2:进度 3:音量
    /**
     * True while the seek bar thumb or a horizontal gesture is moving; onCurrentPostionUpdate then
     * leaves the bar and time text alone so playback does not overwrite the drag.
     */
    boolean thumbMoving = false;
    /**
     * Running volume gesture value in zoomed units, clamped to 0..maxVolume*zoom; for example,
     * volume 7 of 15 starts it at 105 within 0..225.
     */
    private float offsetY = 0;
    /**
     * Running brightness gesture value, clamped to 0..maxBrightness*_zoom, which is 0..255.
     */
    private float _offsetY = 0;
    /**
     * Scroll pixels per volume step: with a max volume of 15 the gesture range is 225 px, and the
     * indicator gets offsetY / 15.
     */
    private final int zoom = 15;
    private final int _zoom = 1;
    private int curBrightness = 0;
    private int maxBrightness = 255;
    private int maxVolume;
    /**
     * These four positions use -1 as "no gesture in progress"; endGesture puts them back to -1.
     */
    private int duration = -1;
    private int position = -1;
    private int currentPosition = -1;
    private int _currentPosition = -1;
    /**
     * Milliseconds moved per pixel of horizontal scroll; a move of 3 px to the right gives
     * distanceX -3 and adds 15,000 ms.
     */
    private int progress_zoom = 5000;
    private View settingBright, settingVolume;
    TextView playGestureCenterTime, playGestureCenterTime_line;
    private boolean isGesture = true;
    private boolean isLoading;
    /**
     * Time of the last tap or gesture end, from System.currentTimeMillis.
     */
    protected long lastInteractTime = 0;

    /**
     * Reads the system brightness (-1 if the setting is absent) and the music-stream volume, then
     * seeds both indicators and the running offsets from them so a gesture starts from the current
     * level. It puts an audio manager whose mode is MODE_INVALID back to MODE_NORMAL before
     * reading the volume.
     */
    public void initVolumeAndBright() {
        curBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getMode() == AudioManager.MODE_INVALID) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        bright.initBrightness(maxBrightness * _zoom, curBrightness * _zoom);
        volume.initVolume(maxVolume * zoom, currentVolume * zoom, zoom);
        offsetY = currentVolume * zoom;
        _offsetY = curBrightness * _zoom;
    }

    /**
     * Needs containerView, so it must run after the layout is inflated; bright and volume are
     * created before initVolumeAndBright, which calls into both.
     */
    private void initGesture() {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        playGestureCenterTime = (TextView) containerView.findViewById(R.id.play_gesture_center_time);
        playGestureCenterTime_line = (TextView) containerView.findViewById(R.id.play_gesture_center_time_line);
        play_controller_center_time_layout = containerView.findViewById(R.id.play_controller_center_time_layout);
        pos_line = containerView.findViewById(R.id.pos_line);
        settingBright = containerView.findViewById(R.id.play_gesture_setting_bright);
        settingVolume = containerView.findViewById(R.id.play_gesture_setting_volume);
        bright = new FullScreenBright(containerView, context);
        volume = new FullScreenVolume(containerView, zoom);
        initVolumeAndBright();
    }

    /**
     * 隐藏手势调节音量提示
     */
    protected void hideVolumeView() {
        // Cancels any pending hide before hiding, so a late runnable does not act twice.
        hideHandler.removeCallbacks(hideVolumeRunnable);
        settingVolume.setVisibility(View.GONE);
    }

    /**
     * 手势调节音量提示的Runnable
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            hideVolumeView();
        }
    };

    /**
     * 隐藏手势调节亮度提示
     */
    protected void hideBrightView() {
        hideHandler.removeCallbacks(hideBrightRunnable);
        settingBright.setVisibility(View.GONE);
    }

    /**
     * 手势调节亮度提示的Runnable
     */
    Runnable hideBrightRunnable = new Runnable() {
        @Override
        public void run() {
            hideBrightView();
        }
    };
    Runnable hideTimeRunnable = new Runnable() {

        @Override
        public void run() {
            hideTimeView();

        }
    };
    /**
     * After a gesture seek preview, moves videoBar back to the progress stored in videoInfo, which
     * by then holds the committed seek position.
     */
    Runnable hideSeekbarRunnable = new Runnable() {

        @Override
        public void run() {
            if (videoBar != null && mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                videoBar.setProgress(mMediaPlayerDelegate.videoInfo.getProgress());
            }
        }
    };

    /**
     * Hides all three parts of the centre seek preview: the delta text, the position/total text
     * and the line layout.
     */
    protected void hideTimeView() {
        hideHandler.removeCallbacks(hideTimeRunnable);
        playGestureCenterTime.setVisibility(View.GONE);
        playGestureCenterTime_line.setVisibility(View.GONE);
        play_controller_center_time_layout.setVisibility(View.GONE);
    }

    /**
     * Only calls the superclass; it inflates nothing and leaves context and every view field
     * unset, while the callbacks below expect the two-argument constructor.
     */
    public PluginSmall(Context context) {
        super(context);
    }

    /**
     * Order matters: findView binds the views and creates the gesture detector, initGesture needs
     * the inflated container, and setTouchListener needs both controlLayoutGesture and
     * mGestureDetector.
     */
    public PluginSmall(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        this.context = (DetailActivity) context;
        this.mMediaPlayerDelegate = mediaPlayerDelegate;
        containerView = LayoutInflater.from(context).inflate(2130903655, null);
        addView(containerView);
        findView();
        initGesture();
        setTouchListener(true);
    }

    /**
     * Binds views from the inflated container and attaches the shared click listener;
     * setClickListener and setClickable skip null views, so buttons absent from the layout are
     * ignored.
     */
    private void findView() {
        if (containerView != null) {
            mNoRightHint = (TextView) containerView.findViewById(R.id.pluginsmall_no_right_hint);
            mRegisterNum = (TextView) containerView.findViewById(R.id.pluginsmall_water_mark_register_num);
            mLicenseNum = (TextView) containerView.findViewById(R.id.pluginsmall_water_mark_license_num);
            
            mHint3GOnLineLayout = containerView.findViewById(R.id.ll_hint_3g_on_line);
            mBtnPlay3GOnLine = (ImageButton) containerView.findViewById(R.id.ib_play_3g_on_line);
            setClickListener(mBtnPlay3GOnLine);
            water_mark_bg = containerView.findViewById(R.id.small_water_mark_bg);
            seekLoadingContainerView = containerView.findViewById(R.id.load_seekbar_container);
            black = containerView.findViewById(R.id.detail_play_load_page_img);
            mContainerLayout = (LinearLayout) containerView.findViewById(R.id.ll_detail_container);
            interactFrameLayout = (FrameLayout) containerView.findViewById(R.id.fl_interact);
            // One detector serves the whole gesture layer; setTouchListener feeds it every touch
            // event.
            mGestureDetector = new GestureDetector(context, new FullScreenGestureListener());
            setClickListener(interactFrameLayout);
            setClickListener(moreImageButton);
            setClickListener(downloadImageButton);
            setClickable(false, moreImageButton);
            setClickable(false, mContainerLayout);
            controlLayout = (RelativeLayout) containerView.findViewById(R.id.layout_play_control);
            controlLayoutGesture = containerView.findViewById(R.id.pluginsmall_gesture_control_layout);
            // Controls start hidden; they appear on a tap, on back() or once playback is ready.
            if (controlLayout != null) {
                controlLayout.setVisibility(View.GONE);
            }
            videoBar = (SeekBar) containerView.findViewById(R.id.sb_detail_play_progress);
            sb_detail_play_progress_hide = (SeekBar) containerView.findViewById(R.id.detail_play_sb_pluginsmall_hide_seek_simple);
            if (videoBar != null) {
                videoBar.setOnSeekBarChangeListener(mBarChangeListener);
            }
            play_pauseButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control);
            mBtnFullScreen = (ImageButton) containerView.findViewById(R.id.ib_detail_play_full);
            black_music_bg = containerView.findViewById(R.id.detail_play_load_page_img_bg);
            setClickListener(play_pauseButton);
            setClickListener(mBtnFullScreen);
            playTitleTextView = (TextView) containerView.findViewById(R.id.tv_detail_play_title);
            initSeekLoading();
            // If video info already exists when the view is built, the bars take its duration at
            // once rather than waiting for OnPreparedListener.
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
                sb_detail_play_progress_hide.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
            }
            play = containerView.findViewById(R.id.detail_play_bg);
            play.setOnClickListener(clickListener);
            // Picks the starting button image and centre background from whether the delegate is
            // already playing, using the same drawables as startPlay and playParse.
            if (mMediaPlayerDelegate != null) {
                if (mMediaPlayerDelegate.isPlaying()) {
                    play_pauseButton.setImageResource(2130837596);
                    play.setBackgroundResource(2130837991);
                } else {
                    play_pauseButton.setImageResource(2130837597);
                    play.setBackgroundResource(2130837992);
                }
            }
            time = (TextView) containerView.findViewById(R.id.tv_detail_time);
            total_time = (TextView) containerView.findViewById(R.id.tv_detail_time_total);
            title = (AlwaysMarqueeTextView) containerView.findViewById(com.youku.gamecenter.R.id.title);
            test_play_layout = containerView.findViewById(R.id.test_play_layout);
            vip_buy_tv1 = (TextView) containerView.findViewById(R.id.test_play_title_tv1);
            vip_buy_tv2 = (TextView) containerView.findViewById(R.id.test_play_title_tv2);
            // Underlines the pay link text so it reads as tappable.
            vip_buy_tv2.getPaint().setFlags((Paint.UNDERLINE_TEXT_FLAG));
            // The retry panel, end page and loading page are bound last; the end page and loading
            // page are separate inflations, added to interactFrameLayout only on demand.
            initRetry();
            initEndPage();
            initLoadInfoPage();
        }
    }

    private FrameLayout interactFrameLayout;
    private GestureDetector mGestureDetector = null;
    /**
     * Gesture callbacks for the small-screen touch layer; only single taps and scrolls do
     * anything.
     */
    private class FullScreenGestureListener implements GestureDetector.OnGestureListener {

        /**
         * Returning true on down makes the touch listener report the down as consumed, so the
         * layer keeps receiving the moves that drive onScroll.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public void onShowPress(MotionEvent e) {

        }

        /**
         * When info exists and the play type is not "net", controls toggle only after the real
         * video has started. Otherwise (a "net" type or no info yet) they toggle unless the info
         * fetch failed or the controller is disabled.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                    && !"net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                if (isRealVideoStart) {
                    hideShowControl();
                }
            } else {
                if (!infoFail && !disableController) {
                    hideShowControl();
                }
            }
            lastInteractTime = System.currentTimeMillis();
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Scrolls are ignored while the pay page is showing, before the first load, while a
            // window flag is set, during ads, with no video info, or for "net" videos while the
            // retry panel is up.
            if (isPayVideoShow || !firstLoaded) {
                return true;
            }
            if (isShowWindow) {
                return true;
            }
            if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isADShowing) {
                return true;
            }
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo == null) {
                return true;
            }

            if (mMediaPlayerDelegate.videoInfo != null && "net".equals(mMediaPlayerDelegate.videoInfo.playType)
                    && (retryView != null && retryView.getVisibility() == View.VISIBLE)) {
                return true;
            }
            // Ties, where both distances are equal, count as horizontal.
            boolean isHoriScroll = Math.abs(distanceX) >= Math.abs(distanceY) ? true : false;
            // Each scroll step cancels all pending hideHandler work and pushes the control
            // auto-hide 3 seconds further out.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 3000);
            // The axis is fixed only on the first scroll of a touch. Horizontal means seek;
            // vertical on the left half means brightness, on the right half volume. For example,
            // on a 1080 px wide overlay a vertical drag starting at x=300 locks to brightness.
            if (directionalLock == 0) {
                if (isHoriScroll) {
                    directionalLock = 2;
                } else if (e1.getX() < getWidth() / 2) {
                    directionalLock = 1;
                } else {
                    directionalLock = 3;
                }
            }
            // distanceY is positive when the finger moves up, so dragging up raises brightness;
            // from 250, a step of +10 clamps to 255.
            if (directionalLock == 1) { // 亮度手势
                if (_offsetY + distanceY < 0) {
                    _offsetY = 0.0f;
                } else if (_offsetY + distanceY > maxBrightness * _zoom) {
                    _offsetY = maxBrightness * _zoom;
                } else {
                    _offsetY += distanceY;
                }
                bright.setBrightViewProgress((int) (_offsetY / _zoom));
                showBrightView();
            } else if (directionalLock == 2) {
                // Seeking by gesture resumes playback if it was paused.
                if (!mMediaPlayerDelegate.isPlaying()) {
                    startPlay();
                }
                // The first horizontal step records the starting position and bar max; later steps
                // move currentPosition relative to that snapshot.
                if (!thumbMoving) {
                    _currentPosition = videoBar.getProgress();
                    currentPosition = _currentPosition;
                    duration = videoBar.getMax();
                    thumbMoving = true;
                }
                // For example, starting at 60,000 ms with two steps of distanceX -2 gives 60,000 +
                // 10,000 + 10,000 = 80,000 ms, clamped to 0..duration.
                currentPosition -= progress_zoom * distanceX;
                if (currentPosition >= duration) {
                    currentPosition = duration;
                } else if (currentPosition <= 0) {
                    currentPosition = 0;
                }
                // Only previews the target; the real seek is made by endGesture when the finger
                // lifts.
                showCenterSildeTime(currentPosition, _currentPosition, false);
                return true;
            } else if (directionalLock == 3) { // 音量手势
                // Same clamping as brightness but in volume units: at 220 of 225 a step of +10
                // clamps to 225 and the indicator shows 225 / 15 = 15.
                if (offsetY + distanceY < 0) {
                    offsetY = 0.0f;
                } else if (offsetY + distanceY > maxVolume * zoom) {
                    offsetY = maxVolume * zoom;
                } else {
                    offsetY += distanceY;
                }
                volume.setVolumeViewProgress((int) (offsetY / zoom));
                showVolumeView();
            }
            return true;
        }

        public void onLongPress(MotionEvent e) {

        }

        /**
         * Flings are consumed without any action.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

    }
    /**
     * Message codes handled by hideHandler; HIDE_ALL is sent by userAction and HIDE_CONTROL by
     * scroll gestures.
     */
    private final int HIDE_CONTROL = 1001;
    private final int HIDE_TITLE = 1002;
    private final int HIDE_ALL = 1003;
    /**
     * HIDE_CONTROL hides the controls only if they are visible; HIDE_ALL runs the hide animation
     * unconditionally.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_CONTROL:
                if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
                    hideControl();
                }
                break;
            case HIDE_ALL:
                hideControl();
                break;

            }
        }

    };
    /**
     * Has no handleMessage; it only runs the delayed hide runnables posted by the indicator and
     * seek preview methods.
     */
    Handler mHandler = new Handler() {
    };

    /**
     * Binds the retry panel. Its default click clears the error flag, hides the panel and replays
     * the current vid with a PlayVideoInfo built from the vid alone; onPlayReleateNoRightVideo
     * later replaces this listener.
     */
    private void initRetry() {
        if (containerView != null) {
            retryView = containerView.findViewById(R.id.view_restart);
            goRetry = (LinearLayout) containerView.findViewById(R.id.go_retry);
            retryIV = (ImageView) containerView.findViewById(R.id.iv_error_restart);
            retryTV = (TextView) containerView.findViewById(R.id.tv_error_restart);
            if (goRetry != null) {
                goRetry.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        if (context == null || mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
                            return;
                        }
                        error = false;
                        if (retryView != null) {
                            retryView.setVisibility(View.GONE);
                        }
                        PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(mMediaPlayerDelegate.videoInfo.getVid());
                        mMediaPlayerDelegate.playVideo(builder.build());
                    }
                });
            }
        }
    }

    /**
     * Inflates the end page once; goReplayPage and goReplayNextPage attach it to
     * interactFrameLayout and hideEndPage detaches it.
     */
    private void initEndPage() {
        // avoid Exception
        if (context != null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            if (inflate != null) {
                // load Layout
                endPageView = inflate.inflate(2130903265, null);
                if (endPageView != null) {
                    // An empty click handler on the root consumes taps so they do not reach the
                    // player views underneath the end page.
                    endPageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            return;
                        }
                    });
                    nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                    replayLayout = (LinearLayout) endPageView.findViewById(R.id.ll_replay);
                    if (nextLayout != null) {
                        nextLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                playNextVideo(true);
                            }
                        });
                    }
                    // replay button
                    if (replayLayout != null) {
                        // Replay detaches the end page first, then restarts the current vid from a
                        // fresh PlayVideoInfo.
                        replayLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                hideEndPage();
                                if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                                    PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(
                                            mMediaPlayerDelegate.videoInfo.getVid());
                                    mMediaPlayerDelegate.playVideo(builder.build());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Does nothing while an ad is showing. Otherwise it starts the delegate, reports a
        // play-continue event with code "200" and the current user id, and switches the button and
        // centre background to the playing-state drawables.
        Logger.e(TAG, "startPlay()");
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isADShowing) {
            return;
        }
        mMediaPlayerDelegate.start();
        if (mMediaPlayerDelegate.videoInfo != null) {
            AnalyticsWrapper.playContinue(context, mMediaPlayerDelegate.videoInfo.getVid(), "200", UserBean
                    .getInstance().getUserId());
        }
        if (play_pauseButton != null) {
            play_pauseButton.setImageResource(2130837596);
        }
        if (play != null) {
            play.setBackgroundResource(2130837991);
        }
    }

    private void changePlayPause() {
        // Sets the button and centre background to match the delegate's current playing state;
        // onLoadedListener uses it after buffering ends.
        if (play_pauseButton != null && mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                play_pauseButton.setImageResource(2130837596);
                play.setBackgroundResource(2130837991);
            } else {
                play_pauseButton.setImageResource(2130837597);
                play.setBackgroundResource(2130837992);
            }
        }
    }

    /**
     * One listener for several views, dispatched by view id: the centre image and the play button
     * toggle playback, full-screen asks the activity to switch, and the 3G button allows
     * mobile-data play, shows the loading view and starts the delegate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.detail_play_bg:// 中间暂停图片
            case R.id.ib_detail_play_control:
                playParse(true);
                break;
            case R.id.ib_detail_play_full:
                context.setmFullScreen(true);
                context.showVideoList(false);
                break;
            case R.id.ib_play_3g_on_line:
                context.setEnable3GPLAY(true);
                showLoading(false);
                mMediaPlayerDelegate.start();
                break;
            default:
                break;
            }
        }
    };
    /**
     * Toggles playback through playParse with tracking, provided a delegate exists.
     */
    private View.OnClickListener userPlayClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mMediaPlayerDelegate != null) {
                playParse(true);
            }
        }
    };
    /**
     * Last vid read from video info, passed to the activity when the info fetch succeeds or fails;
     * on failure with no info it keeps the previous video's id.
     */
    private String video_id;
    /**
     * Returns at once if the activity is finishing. Otherwise, on the UI thread, it clears both
     * loading views, disables the controls so taps do not reveal them, and shows the retry panel.
     */
    public void alertRetry(Activity context, int resid) {
        if (context.isFinishing()) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                hideLoadinfo();
                disableController();
                showRetryLayout();
            }
        });
    }
    /**
     * Detaches the end page first so the retry panel is not shown together with it.
     */
    private void showRetryLayout() {
        hideEndPage();
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏结束页面
     */
    private void hideEndPage() {
        // Detaches the end page and makes its next-play row visible again, undoing goReplayPage's
        // hiding for the next time the page is shown.
        if (context == null || interactFrameLayout == null || endPageView == null) {
            return;
        }
        interactFrameLayout.removeView(endPageView);
        LinearLayout replayPageNextPlayLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
        if (replayPageNextPlayLayout == null) {
            return;
        }
        replayPageNextPlayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void back() {
        // 全屏退回事件
        if (mMediaPlayerDelegate.videoInfo != null && "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
            if (isRetry) {
                showRetryLayout();
            } else {
                if (!mMediaPlayerDelegate.isFullScreen) {
                    showControl();
                }
                enableController();
            }
        } else {
            if (isRealVideoStart) {
                enableController();
            }
            if (!mMediaPlayerDelegate.isFullScreen) {
                showControl();
            }
        }

    }

    /**
     * Set by onErrorListener; cleared by the retry click and by onLoadedListener. While set,
     * loading and completion callbacks return early.
     */
    private boolean error;
    /**
     * Next-video state filled by setHasNextVideo and cleared by clearNext; mHasNext decides
     * whether playNextVideo goes to the end page.
     */
    protected boolean mHasNext = false;
    protected boolean mHasGetNext = false;
    protected String mCurVid = "";
    protected String mNextVid = "";
    protected String mNextAlbumId = "";
    protected DetailActivity.NextVideoType mNextVideoType = null;

    @Override
    public void onVideoInfoGetting() {
        Logger.e(TAG, "onVideoInfoGetting");
        mIsNoRight = false;
        context.mIsError = false;
        context.onVideoInfogetting();
        if (!context.isFromLocal && !context.isFromKuWo) {
            context.enableOrientation();
        }
        context.checkAndRestore3GPlay();
        mCurrentPositionChangeTimes = 0;
        mIsNeedRegisterNumOrLicenseNum = false;
        mIsRegisterOrLicenseShow = false;
        mRegisterNum.setText("");
        mLicenseNum.setText("");
        mLicenseNum.setVisibility(View.GONE);
        mRegisterNum.setVisibility(View.GONE);
        mNoRightHint.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        videoBar.setSecondaryProgress(0);
        context.clearUpDownFav();
        initSeekLoading();
        showLoadinfo();
        this.disableController();
        doPause();
    }
    /**
     * Binds the name text and loading bar from the seek-loading container each time it is called
     * and reapplies the bar background.
     */
    private void initSeekLoading() {
        // 播放元素
        if (seekLoadingContainerView != null) {
            playNameTextView = (TextView) seekLoadingContainerView.findViewById(R.id.detail_play_load_name);
            playLoadingBar = (Loading) seekLoadingContainerView.findViewById(R.id.loading_seekbar);
            playLoadingBar.setBackgroundResource(2130839151);
        }

    }
    public void clearNext() {
        // Unlike the initial empty strings, the vids become null here; with a network connection,
        // mHasNext false sends playNextVideo to goEndPage before it reads them.
        mHasGetNext = false;
        mHasNext = false;
        mCurVid = null;
        mNextVid = null;
        mNextAlbumId = null;
        mNextVideoType = null;
    }
    public void setHasNextVideo(boolean hasNext, String currentVid, String nextVid, String AlbumId,
            DetailActivity.NextVideoType nextVideoType) {
        mHasGetNext = true;
        mHasNext = hasNext;
        mCurVid = currentVid;
        mNextVid = nextVid;
        mNextAlbumId = AlbumId;
        mNextVideoType = nextVideoType;

    }

    @Override
    public void onVideoInfoGetFail(boolean isNetFail) {
        Logger.e(TAG, "onVideoInfoGetFail");
        this.infoFail = true;
        // 隐藏加载页面
        // 显示重试
        if (context != null) {
            showRetryLayout();
            hideLoadinfo();
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                video_id = mMediaPlayerDelegate.videoInfo.getVid();
            }
            context.onVideoInfoGetted(false, video_id);
        }

    }
    /**
     * Trial/purchase banner, shown only for pay videos.
     */
    View test_play_layout;
    TextView vip_buy_tv1, vip_buy_tv2;

    @Override
    public void onVideoInfoGetted() {
        Logger.e(TAG, "onVideoInfoGetted");
        firstLoaded = false;
        isRealVideoStart = false;
        isPayVideoShow = false;
        hideLoadinfo();
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            video_id = mMediaPlayerDelegate.videoInfo.getVid();
        }
        context.onVideoInfoGetted(true, video_id);
        // Either number being non-empty enables the corner display; the position listener shows
        // them only during the first 5 seconds.
        if (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getRegisterNum()) || !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getLicenseNum())) {
            mIsNeedRegisterNumOrLicenseNum = true;
            mRegisterNum.setText(mMediaPlayerDelegate.videoInfo.getRegisterNum());
            mLicenseNum.setText(mMediaPlayerDelegate.videoInfo.getLicenseNum());
        }
        // 添加试看及购买
        if (DetailUtil.isPayVideo(mMediaPlayerDelegate.videoInfo)) {
            final VideoUrlInfo videoInfo2 = mMediaPlayerDelegate.videoInfo;
            final PayInfo mPayInfo = videoInfo2.mPayInfo;
            test_play_layout.setVisibility(View.VISIBLE);
            // Episode trials: past the free range the pay flow starts at once; for example, with 3
            // free episodes, sequence 4 calls onPayClick. Inside the range only the tip is shown
            // and the link is hidden.
            if (mPayInfo.trail.type != null && "episodes".equalsIgnoreCase(mPayInfo.trail.type)) {
                if (mMediaPlayerDelegate.videoInfo.getShow_videoseq() > mPayInfo.trail.episodes) {
                    context.onPayClick();
                } else {
                    vip_buy_tv1.setText(mPayInfo.trail.tip);
                    vip_buy_tv2.setVisibility(View.GONE);
                }
            } else {
                // Time trials keep playing and show a link whose text depends on supportMon; any
                // other trial type goes straight to the pay flow.
                if ("time".equalsIgnoreCase(mPayInfo.trail.type)) {
                    if (mPayInfo.supportMon()) {
                        vip_buy_tv1.setText("本片为会员视频，观看完整版请 ");
                        vip_buy_tv2.setText("开通会员");
                    } else {
                        vip_buy_tv1.setText("本片为付费视频，观看完整版请 ");
                        vip_buy_tv2.setText("购买影片");
                    }
                } else {
                    context.onPayClick();
                }
            }
            // The link pauses playback before opening the pay flow.
            vip_buy_tv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mMediaPlayerDelegate == null) {
                        return;
                    }
                    mMediaPlayerDelegate.pause();
                    if (mPayInfo != null && videoInfo2 != null) {
                        context.onPayClick();
                    }
                }
            });
        } else {
            test_play_layout.setVisibility(View.GONE);
        }
        total_time.setText(FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getDurationMills()));
        VideoUrlInfo videoUrlInfo = mMediaPlayerDelegate.videoInfo;
        String strTitle = mMediaPlayerDelegate.videoInfo.getTitle();
        title.setText(strTitle);
        time.setText(FullScreenUtils.getFormatTime(0L));
        this.infoFail = false;
        disableController();

        this.showLoading(true);
        // 3G gate: the activity setting disallows mobile play, there is a connection, it is not
        // Wi-Fi, the "allowONline3G" preference is off, and the type is "net". Then loading is
        // replaced by the 3G hint, with controls shown and enabled so its button can be pressed.
        if (!context.SETTING_ALLOW_PLAY_ON_3G && Util.hasInternet() && !Util.isWifi()) {
            if (!PlayerPreference.getPreferenceBoolean("allowONline3G", false) &&
                    "net".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                hideLoading();
                hideLoadinfo();
                mHint3GOnLineLayout.setVisibility(View.VISIBLE);
                showControl();
                enableController();
            }
        }
        // With a non-empty title it cancels any gesture, and for non-local types when Profile.from
        // is not 2 it fetches the favourite state; the result goes to context.mAttentionType, with
        // -1 on cancel.
        if (mMediaPlayerDelegate.videoInfo.getTitle() != null &&
                !mMediaPlayerDelegate.videoInfo.getTitle().equals("")) {
            doPause();
            if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()) && Profile.from != 2) {
                if (context != null) {
                    DetailModel model = context.getModel();
                    if (model != null) {
                        NewVideoDetail videoDetail = context.getmVideoDetail();
                        if (videoDetail != null) {
                            model.getAttentionAsync(context
                                    , videoDetail, new RequestListener() {

                                @Override
                                public void onComplete(Object arg0) {
                                    NewVideoDetail detail = (NewVideoDetail) arg0;
                                    if (detail != null && detail.videos != null) {
                                        context.mAttentionType = detail.videos.hasFavorite;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    context.mAttentionType = -1;
                                }

                                @Override
                                public void onException(Exception ex) {
                                    Logger.printStackTrace(ex);
                                }
                            });
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onLoadingListener() {
        Logger.e(TAG, "onLoadingListener firstLoaded = " + firstLoaded);
        isLoading = true;
        if (error) {
            Logger.e(TAG, "null == error ");
            return;
        }
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if ((mMediaPlayerDelegate != null)) {
                        if (!mMediaPlayerDelegate.isFullScreen) {
                            showLoading(false);
                        } else {
                            hideLoading();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLoadedListener() {
        Logger.e(TAG, " onLoadedListener()");
        isLoading = false;
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isComplete) {
            if (!firstLoaded) {
                mMediaPlayerDelegate.seekToHistory();
                firstLoaded = true;
            }
            enableController();
            error = false;
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        hideRetryLayout();
                        changePlayPause();
                    }
                });
            }
            // When the activity is already finishing, the loading and retry views are also hidden
            // directly on the calling thread.
            if (context != null && ((Activity) context).isFinishing()) {
                hideLoading();
                hideRetryLayout();
            }
            // Clearing the cover background reveals the video surface under it.
            if (black != null) {
                black.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void onBufferingUpdateListener(final int percent) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (videoBar != null) {
                        videoBar.setSecondaryProgress(percent * videoBar.getMax() / 100);
                    }
                    if (sb_detail_play_progress_hide != null) {
                        sb_detail_play_progress_hide.setSecondaryProgress(percent
                                * sb_detail_play_progress_hide.getMax() / 100);
                    }
                }
            });
        }
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        Logger.e(TAG, "onErrorListener what = " + what + " extra = " + extra);
        error = true;
        context.mIsError = true;
        if (context != null && context.isFinishing()) {
            return true;
        }
        playErrorMsg = what;
        if (mMediaPlayerDelegate == null) {
            return true;
        }
        mMediaPlayerDelegate.isStartPlay = false;
        context.checkAndRestore3GPlay();
        // Ads and codes 1006, 2004, 1009 and 1010 only show the retry panel; 1010 also shows a
        // timeout tip.
        if (mMediaPlayerDelegate.isADShowing) {
            showAlert();
        } else if (what == 1006 || what == 2004) {
            showAlert();
        } else if (what == 1010) {
            showAlert();
            Util.showTips(R.string.Player_error_timeout);
        } else if (what == 1009) {
            showAlert();
        } else {
            // For other codes, full screen returns false, the only unhandled result. In small
            // screen, local files finish the activity after releasing the player (1008 only
            // completes playback and returns), and "net" videos show a network tip for 1005 when
            // connected.
            showAlert();
            if (mMediaPlayerDelegate.isFullScreen) {
                return false;
            }
            if (what == 1010) {
                Util.showTips("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5 ");
                showAlert();
            } else if (what == 1009 && mMediaPlayerDelegate.currentOriention == Orientation.VERTICAL) {
                playComplete(false);
            } else if (mMediaPlayerDelegate.videoInfo != null
                    && "local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                if (what == 1005) {
                    playComplete(false);
                } else if (what == 1006) {
                    Util.showTips("\u672c\u5730\u6587\u4ef6\u5df2\u635f\u574f");
                } else if (what == 1007) {
                    Util.showTips("\u64ad\u653e\u5668\u5185\u90e8\u51fa\u9519");
                    mMediaPlayerDelegate.finishActivity();
                } else {
                    if (what == 1008) {
                        playComplete(false);
                        return true;
                    }
                    if (what == 1009) {
                        playComplete(false);
                        return true;
                    }
                    Util.showTips("\u672c\u5730\u6587\u4ef6\u5df2\u635f\u574f");
                }
                mMediaPlayerDelegate.setFirstUnloaded();
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.finishActivity();
            } else if (mMediaPlayerDelegate.videoInfo != null
                    && "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                if (what == 1005 || what == 1006 || what == 1010) {
                    if (Util.hasInternet()) {
                        Util.showTips("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5 ");
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onADplaying() {

    }

    @Override
    public void onCompletionListener() {
        Logger.e(TAG, "onCompletionListener");
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isFullScreen || error) {
                return;
            }

            context.onPlayComplete(Profile.getPlayMode(context),mCurVid,mNextVid,mNextVideoType);

            count = 0;

            mMediaPlayerDelegate.isComplete = true;
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    playComplete(false);
                }
            });
        }

    }

    /**
     * 显示重播页面
     */
    private void goReplayPage() {
        // Shows the end page without its next-play row. Removing before adding brings the page to
        // the front and avoids adding a view that already has a parent, which Android rejects.
        Logger.e("PluginSmall", "goReplayPage");
        firstLoaded = false;
        isRealVideoStart = false;
        if (context != null) {
            // avoid Exception
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        interactFrameLayout.addView(endPageView);
                        View nextPlayLayout = endPageView.findViewById(R.id.ll_next_play);
                        if (nextPlayLayout != null) {
                            nextPlayLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
    /**
     * 下一个
     */
    private void goReplayNextPage() {
        // Same as goReplayPage but leaves the next-play row as hideEndPage left it, which is
        // visible.
        firstLoaded = false;
        isRealVideoStart = false;
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        interactFrameLayout.addView(endPageView);
                    }
                }
            });
        }

    }

    /**
     * Asks the download manager for the download after the current vid. If there is none,
     * non-local videos release the player and show the replay page, while local ones close the
     * activity. Otherwise the next download plays as LOCAL_DOWNLOAD, with autoPlay mapped to 1 or
     * 0.
     */
    private void playLocalNext(boolean autoPlay) {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            DownloadInfo nextDownloadInfo = DownloadManager.getInstance()
                    .getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
            if (nextDownloadInfo == null) {
                if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                    mMediaPlayerDelegate.release();
                    mMediaPlayerDelegate.setFirstUnloaded();
                    goReplayPage();
                } else {
                    mMediaPlayerDelegate.finishActivity();
                }
            } else {
                firstLoaded = false;
                isRealVideoStart = false;
                PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(nextDownloadInfo.videoid);
                builder.setPlayType(PlayType.LOCAL_DOWNLOAD).setFromYouku(false).setAutoPlay(autoPlay ? 1 : 0);
                mMediaPlayerDelegate.playVideo(builder.build());
            }
        }
    }

    /**
     * Without a connection it falls back to downloaded videos. With no next item it shows the end
     * page. Recommended next items go to the activity's related-video flow. Any other next vid
     * plays in place with the current playlist code and ads allowed.
     */
    private void playNextVideo(boolean autoPlay) {
        firstLoaded = false;
        isRealVideoStart = false;
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            if (!Util.hasInternet()) {
                playLocalNext(autoPlay);
            } else if (!mHasNext) {
                goEndPage();
            } else if (mNextVideoType == DetailActivity.NextVideoType.RECOMMEND) {
                context.goRelatedVideo(mNextVid, null, mNextAlbumId);
            } else {
                PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(mNextVid);
                builder.setTudouQuality(4);
                builder.setPlaylistCode(mMediaPlayerDelegate.videoInfo.playlistCode);
                builder.setNoAdv(false).setFromYouku(false).setAutoPlay(autoPlay ? 1 : 0);
                mMediaPlayerDelegate.playVideo(builder.build());
            }
        }
    }

    @Override
    public void onMute(boolean mute) {

    }

    @Override
    public void onPause() {
        isLoading = false;
        hideLoading();
        if (retryView != null && retryView.getVisibility() == View.VISIBLE) {
            isRetry = true;
        } else {
            isRetry = false;
            showBottomSeekBar(false);
        }
    }

    public void onFullScreen() {
        hideControl();
    }

    /**
     * 初始化加载页面
     */
    private void initLoadInfoPage() {
        if (context != null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            if (inflate != null) {
                // load Layout
                loadingInfoLayout = (RelativeLayout) inflate.inflate(2130903264, null);
                if (loadingInfoLayout != null) {
                    infoSeekBar = (Loading) loadingInfoLayout.findViewById(R.id.loading_info_seekbar);
                    infoSeekBar.setBackgroundResource(2130839151);
                }
            }
        }
    }
    /**
     * Returns the title's layout-param height, which can be a pixel value or a MATCH_PARENT or
     * WRAP_CONTENT constant, and 0 if the view or params are missing.
     */
    public int getTitleHeight() {
        int height = 0;
        if (playTitleTextView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playTitleTextView.getLayoutParams();
            if (params != null) {
                height = params.height;
            }
        }
        return height;
    }

    /**
     * 显示付费页面
     * 
     * @param info
     */
    private void initPayFragment(PayInfo info, boolean isfull, int vipError, String vipTips) {
        // Swaps loading and retry for the pay page. isPayVideoShow then blocks scroll gestures.
        // The fragment is created only if none exists and the activity is still running, so repeat
        // calls keep the first one.
        infoSeekBar.setVisibility(View.GONE);

        hideLoading();
        hideRetryLayout();
        isPayVideoShow = true;
        // 付费详情

        if (pluginSmallPayPageFragment == null && !context.isFinishing()) {
            pluginSmallPayPageFragment = new PluginSmallPayPageFragment(mMediaPlayerDelegate.videoInfo.getTitle(),
                    info, mMediaPlayerDelegate, true, vipError, vipTips);
            FragmentTransaction mTransaction = context.getSupportFragmentManager().beginTransaction();
            mTransaction.replace(R.id.fl_small_pay_fragment_container, pluginSmallPayPageFragment);
            mTransaction.commit();
        }
    }
    PluginSmallPayPageFragment pluginSmallPayPageFragment;
    /**
     * Empties the title and resets the bar's progress and max to 0, so buffering and position
     * updates show nothing until the next prepare sets a new max.
     */
    public void clearPlayState() {
        if (context != null) {
            count = 0;
            if (playTitleTextView != null) {
                playTitleTextView.setText("");
            }
            if (videoBar != null) {
                videoBar.setProgress(0);
                videoBar.setMax(0);
            }
        }
    }

    public void clearVideoTips() {
    }

    /** Hides the no-right and retry hints left by a failed video. */
    public void clearErrorPanel() {
        // Changes visibility only; mIsNoRight and the error flag keep their values.
        if (mNoRightHint != null) {
            mNoRightHint.setVisibility(View.GONE);
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏付费页面
     */
    public void clearPayPage() {
        // Nulls the reference after removal so the next initPayFragment builds a fresh fragment.
        if (pluginSmallPayPageFragment != null) {
            FragmentTransaction mTransaction = context.getSupportFragmentManager().beginTransaction();
            mTransaction.remove(pluginSmallPayPageFragment);
            mTransaction.commit();
            pluginSmallPayPageFragment = null;
        }
    }
    /**
     * Stored by setAutoPlay; playComplete takes its own parameter of the same name instead of
     * reading this field.
     */
    private boolean autoPlay = true;
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
    /**
     * 播放完成
     */
    protected void playComplete(boolean autoPlay) {
        // Does nothing in full screen. Otherwise it ends the view session, clears the bar and time
        // preview, marks completion and disables orientation. Then Profile.from 2 or 3 closes the
        // activity; otherwise play mode 1 plays the next video, mode 2 shows the end page (or
        // closes for local files), and mode 3 releases the player and presses back after 100 ms.
        Logger.e(TAG, "playComplete()");

        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isFullScreen) {
                return;
            }

            Track.setplayCompleted(true);
            if (!mMediaPlayerDelegate.isFullScreen) {
                mMediaPlayerDelegate.onVVEnd();
            }
            // 清空数据，然后跳转
            clearPlayState();
            hideTimeView();
            mMediaPlayerDelegate.isComplete = true;
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.onEnd();
                mMediaPlayerDelegate.setOrientionDisable();
            }
            if (Profile.from == 2 || Profile.from == 3) {
                mMediaPlayerDelegate.finishActivity();
            } else {
                mMediaPlayerDelegate.isComplete = true;
                if (Profile.getPlayMode(context) == 1) {// 连续播放下一个
                    playNextVideo(autoPlay);
                } else if (Profile.getPlayMode(context) == 2) {

                    if (mMediaPlayerDelegate.videoInfo != null && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                        goEndPage();
                    } else {
                        mMediaPlayerDelegate.finishActivity();
                    }

                } else if (Profile.getPlayMode(context) == 3) { // 播完退出
                    mMediaPlayerDelegate.release();
                    hideHandler.postDelayed(new Runnable() {
                        public void run() {
                            context.onBackPressed();
                        }
                    }, 100);

                }
            }
        }
    }
    public void goEndPage() {
        // Clears loading and retry, releases the player and marks it unloaded, then shows the end
        // page with the next-play row when getHaveNext is 1 and the cid is not 22, otherwise the
        // replay-only version. All of this needs video info.
        firstLoaded = false;
        isRealVideoStart = false;
        hideLoadinfo();

        hideLoading();
        hideRetryLayout();
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.videoInfo != null) {
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.setFirstUnloaded();
                if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 1 && mMediaPlayerDelegate.videoInfo.getCid() != 22) {
                    goReplayNextPage();
                } else {
                    goReplayPage();
                }

                context.disableOrientation();
            }
        }

    }

    public void doPause() {
        // Does work only while a gesture is active. endGesture runs before the lock is cleared
        // because it checks the lock to commit a pending horizontal seek.
        if (directionalLock != 0) {
            endGesture();
            directionalLock = 0;
            hideVolumeView();
            hideTimeView();
            hideBrightView();
        }
    }

    @Override
    public void onRealVideoStarted() {
        // Clears the ad flag, which lets gestures, seeks and the loading view act again.
        mMediaPlayerDelegate.isADShowing = false;
    }

    public void onSmallscreen() {
        // Coming back to small screen shows the controls and starts their auto-hide, unless the
        // delegate is still loading, in which case they are hidden.
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.videoInfo != null) {
                Logger.d(TAG, "onSmallScreen isLoading = " + mMediaPlayerDelegate.isLoading);
                if (!mMediaPlayerDelegate.isLoading) {
                    showControl();
                    userAction();
                } else {
                    hideControl();
                }

            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onVideoChange() {
        Logger.d(TAG, "onvideochange");
        firstLoaded = false;
        isRealVideoStart = false;
        clearPlayState();
        hideEndPage();
        setMusicPlay();
    }

    private void showLoadinfo() {
        // On the UI thread, brings the loading page to the front of interactFrameLayout; removing
        // first avoids adding it twice.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (interactFrameLayout != null && loadingInfoLayout != null) {
                        interactFrameLayout.removeView(loadingInfoLayout);
                        interactFrameLayout.addView(loadingInfoLayout);
                        loadingInfoLayout.setVisibility(View.VISIBLE);
                    }
                    if (infoSeekBar != null) {
                        infoSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void hideLoadinfo() {
        // Stops the info spinner animation and detaches the loading page on the UI thread.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (infoSeekBar != null) {
                        infoSeekBar.clearAnimation();
                    }
                    if (interactFrameLayout != null && loadingInfoLayout != null) {
                        interactFrameLayout.removeView(loadingInfoLayout);
                    }
                }
            });
        }
    }

    @Override
    public void onVolumnDown() {

    }

    @Override
    public void onVolumnUp() {

    }

    private void setTouchListener(boolean istouch) {
        // On up or cancel it hides the indicators, commits any gesture and clears the lock before
        // the event reaches the detector, so the next touch chooses its axis again. The detector's
        // result decides whether the event counts as consumed.
        if (istouch) {
            controlLayoutGesture.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideVolumeView();
                        hideBrightView();
                        hideHandler.removeCallbacks(hideBrightRunnable);
                        hideHandler.removeCallbacks(hideVolumeRunnable);
                        endGesture();
                        thumbMoving = false;
                        directionalLock = 0;
                        break;
                    }
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        } else {
            controlLayoutGesture.setOnTouchListener(null);
        }

    }

    private void endGesture() {
        // Only after the first load and outside ads. A horizontal gesture commits the seek to its
        // target and shows the final preview, which hides itself after 500 ms. The positions then
        // go back to -1.
        if (!mMediaPlayerDelegate.isADShowing && firstLoaded) {
            lastInteractTime = System.currentTimeMillis();
            if (Math.abs(currentPosition - _currentPosition) >= 0) {
                if (directionalLock == 2) {
                    seekSlideChange(videoBar,currentPosition);
                    showCenterSildeTime(currentPosition, _currentPosition, true);
                }
            }
            currentPosition = -1;
            duration = -1;
            _currentPosition = -1;
        }
    }

    @Override
    public void onDown() {

    }

    @Override
    public void onSubscribe() {
        context.onSubscribe();
    }

    @Override
    public void onUnSubscribe() {
        context.onUnSubscribe();
    }

    @Override
    public void set3GTips() {
        if (seekLoadingContainerView != null) {
            seekLoadingContainerView.setVisibility(View.VISIBLE);
            seekLoadingContainerView.setBackgroundResource(2130837584);
        }
    }

    @Override
    public void newVideo() {

    }
    /**
     * Listener for the main seek bar; it also fires for programmatic progress changes from
     * position updates.
     */
    SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
            // thumbMoving is cleared before the guard so position updates resume even when no seek
            // is made before the first load.
            thumbMoving = false;
            if (mMediaPlayerDelegate == null || !firstLoaded) {
                return;
            }
            seekChange(seekBar);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isADShowing || !firstLoaded) {
                return;
            }
            thumbMoving = true;
            // Stops only the pending control auto-hide so the controls stay up while dragging.
            hideHandler.removeMessages(HIDE_CONTROL);
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user drag resumes playback if it was paused. Every change is written into
            // videoInfo and the elapsed-time text; with no video info the bar is forced back to 0.
            if (fromUser && mMediaPlayerDelegate != null) {
                if (!mMediaPlayerDelegate.isPlaying()) {
                    startPlay();
                }
                seekBar.setProgress(progress);
            }

            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                mMediaPlayerDelegate.videoInfo.setProgress(progress);
                time.setText(FullScreenUtils.getFormatTime(progress));

            } else {
                seekBar.setProgress(0);
            }
        }
    };

    @Override
    public void onFavor() {
        context.onFavor();
    }

    @Override
    public void onUnFavor() {
        context.onUnFavor();
    }

    public void login(boolean is_ad) {
        // Opens the login screen for a result, marking the request origin with 1006 for normal
        // playback or 1008 for ads.
        Intent intent = new Intent(context, LoginActivity.class);
        if (!is_ad) {
            intent.putExtra("from", 1006);
        } else {
            intent.putExtra("from", 1008);
        }
        Youku.startActivityForResult(context, intent, LoginActivity.LOGIN_REQUEST, 2130968581,
                2130968580);

    }

    private ImageView retryIV;
    private TextView retryTV;
    /**
     * Forwards the pay info, VIP error code and tip to initPayFragment.
     */
    public void onPayVideo(PayInfo info, int vipError, String tips) {
        Logger.d("PluginSmall", "onPayVideo payinfo = " + info + ", vipError = " + vipError + ", tip = " + tips);
        this.initPayFragment(info, mMediaPlayerDelegate.isFullScreen, vipError, tips);

    }

    /**
     * Passes a login change on to the pay fragment if one is showing.
     */
    public void onPayinfoShowLoginChange() {
        if (pluginSmallPayPageFragment != null) {
            pluginSmallPayPageFragment.onLoginchange();
        }
    }

    @Override
    public void onPlayNoRightVideo(GoplayException e) {
        context.onPlayNoRightVideo(e);
        mIsNoRight = true;
        mNoRightHint.setVisibility(View.VISIBLE);
        mNoRightHint.setText(e.getErrorInfo());
    }

    @Override
    public void onPlayReleateNoRightVideo() {
        goRetry.setOrientation(0);
        retryIV.setImageResource(2130839137);
        retryTV.setText("\u91cd\u8bd5");
        hideControl();
        goRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideRetryLayout();
                if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                    PlayVideoInfo.Builder builder = new PlayVideoInfo.Builder(mMediaPlayerDelegate.videoInfo.getVid());
                    mMediaPlayerDelegate.playVideo(builder.build());
                }
            }
        });
    }

    /**
     * The first position update proves frames are coming, so the cover is cleared and a disabled
     * controller is enabled. The bar and stored progress are updated only for a loaded,
     * unreleased, incomplete non-ad video.
     */
    protected void onCurrentPostionUpdate(int currentPositon) {
        // 视频缓冲完毕
        black.setBackgroundDrawable(null);
        if (disableController) {
            enableController();
        }

        if (mMediaPlayerDelegate == null)
            return;
        if (mMediaPlayerDelegate.videoInfo == null || mMediaPlayerDelegate.isADShowing
                || mMediaPlayerDelegate.isReleased || mMediaPlayerDelegate.isComplete || !firstLoaded) {
            return;
        }

        // With skip-head-and-tail on in small screen: a position more than 15 s before the head
        // mark shows the tip and returns before updating the bar (head at 90,000 ms means
        // positions below 75,000). Within 2000 ms of the tail mark, progress is reset, the player
        // is released and completion runs.
        if (Profile.isSkipHeadAndTail() && !mMediaPlayerDelegate.isFullScreen) {

            // check head
            if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
                int headPisition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
                if (currentPositon < (headPisition - 15000)) {
                    Util.showTipsShort("为您跳过片头", 0);
                    Logger.d("pluginsmall", "为您跳过片头" + " pluginsmall headPosition = " + headPisition);
                    return;
                }
            }

            // check tail
            if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
                int distance = mMediaPlayerDelegate.videoInfo.getTailPosition() - currentPositon;
                if (distance <= 2000) {

                    Logger.d("zpy", "为您跳过片尾 pluginsmall" + currentPositon);
                    mMediaPlayerDelegate.setFirstUnloaded();
                    mMediaPlayerDelegate.videoInfo.setProgress(0);
                    mMediaPlayerDelegate.release();
                    onCompletionListener();
                    return;
                }
            }
        }
        // At or past the duration the bars are pinned to their max; otherwise they show the exact
        // position. The thin bar, used when controls are hidden, follows along.
        if (videoBar != null && !thumbMoving) {
            if (currentPositon >= mMediaPlayerDelegate.videoInfo.getDurationMills()) {
                videoBar.setProgress(videoBar.getMax());
                if(sb_detail_play_progress_hide != null){
                    sb_detail_play_progress_hide.setProgress(sb_detail_play_progress_hide.getMax());
                }
            } else {
                videoBar.setProgress(currentPositon);
                if(sb_detail_play_progress_hide != null){
                    sb_detail_play_progress_hide.setProgress(currentPositon);
                }
            }

        }
        // Progress is always saved to videoInfo, but the time text is left alone during a drag so
        // it keeps showing the drag target.
        mMediaPlayerDelegate.videoInfo.setProgress(currentPositon);
        if (!thumbMoving)
            time.setText(FullScreenUtils.getFormatTime(currentPositon));
    }

    /**
     * Watermark view and the cover that hides the surface until playback produces frames.
     */
    View water_mark_bg, black;

    @Override
    public void onNotifyChangeVideoQuality() {

    }
    /**
     * True when the default display is wider than it is tall.
     */
    private boolean isLand() {
        Display dis = context.getWindowManager().getDefaultDisplay();
        return dis.getWidth() > dis.getHeight();
    }
    int Adaptation_lastPercent = 0;
    /**
     * Each call reposts the hide, so the indicator disappears 500 ms after the last volume scroll.
     */
    protected void showVolumeView() {
        hideLoading();
        settingVolume.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(hideVolumeRunnable);
        mHandler.postDelayed(hideVolumeRunnable, 500);
    }
    /**
     * Same 500 ms repost pattern as showVolumeView, for brightness.
     */
    protected void showBrightView() {
        hideLoading();
        settingBright.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(hideBrightRunnable);
        mHandler.postDelayed(hideBrightRunnable, 500);
    }
    /**
     * The sign comes from the delta against the start of the slide. pos_line gets a share of the
     * layout width: 600 px at 300,000 of 1,200,000 ms gives 150. A zero duration leaves the width
     * unchanged.
     */
    protected void showCenterSildeTime(int currentPosition2, int currentProgress2, boolean showSked) {
        // The direction is taken before the position is clamped; a zero delta shows as "-".
        boolean isForward = (currentPosition2 - currentProgress2) > 0 ? true : false;
        if (mMediaPlayerDelegate.isADShowing || !firstLoaded) {
            return;
        }
            playGestureCenterTime.setVisibility(View.VISIBLE);
            playGestureCenterTime_line.setVisibility(View.VISIBLE);
            play_controller_center_time_layout.setVisibility(View.VISIBLE);
            hideLoading();
            // Cancels pending hides so a preview that is still moving stays up.
            mHandler.removeCallbacks(hideTimeRunnable);
            mHandler.removeCallbacks(hideSeekbarRunnable);
            
                currentPosition2 = currentPosition2 < 0 ? 0 : currentPosition2;
                String text = "";
                text = isForward ? "+" : "-";
                playGestureCenterTime.setText(text + FullScreenUtils.getFormatTimeForGesture(Math.abs(currentPosition2 - currentProgress2)));
                playGestureCenterTime_line.setText(FullScreenUtils.getFormatTimeForGesture(currentPosition2) +"/"+ FullScreenUtils.getFormatTimeForGesture(mMediaPlayerDelegate.videoInfo.getDurationMills()));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pos_line.getLayoutParams();
                if(mMediaPlayerDelegate.videoInfo.getDurationMills() != 0){
                    // The long cast keeps width times position from overflowing int for long
                    // videos.
                    lp.width = (int) (((long) play_controller_center_time_layout.getWidth() * currentPosition2)  /  mMediaPlayerDelegate.videoInfo.getDurationMills());
                }
                // At gesture end the preview and the bar's reset are scheduled for 500 ms later.
                // During the gesture the bar follows the currentPosition field, which onScroll
                // passes in as the same value.
                if (showSked) {
                    mHandler.postDelayed(hideTimeRunnable, 500);
                    mHandler.postDelayed(hideSeekbarRunnable, 500);
                } else {
                    videoBar.setProgress(currentPosition);
                }
    }
    

    /**
     * 点击中屏幕暂停按钮事件
     */

    public void playParse(boolean istracking) {
        if (mMediaPlayerDelegate != null) {
            if (Util.hasInternet() && !Util.isWifi()) {
                if (!PlayerPreference.getPreferenceBoolean("allowONline3G", false)) {
                    context.setEnable3GPLAY(true);
                }
            }
            if (mMediaPlayerDelegate.isPlaying()) {
                if (istracking) {
                    Util.trackExtendCustomEvent("详情页暂停按钮点击", DetailActivity.class.getName(), "暂停按钮");
                }

                mMediaPlayerDelegate.mediaPlayer.pause();
                mMediaPlayerDelegate.pause();
                if (play_pauseButton != null) {
                    play_pauseButton.setImageResource(2130837597);
                }
                if (play != null) {
                    play.setBackgroundResource(2130837992);
                }
                Logger.e(TAG, "startPlay");
            } else {
                Logger.e(TAG, "pause");
                if (istracking) {
                    Util.trackExtendCustomEvent("详情页播放按钮点击", DetailActivity.class.getName(), "播放按钮");
                }

                startPlay();
            }
            userAction();
        }
    }

    /**
     * Drops every pending hideHandler message and runnable, then hides everything 3 seconds later.
     */
    protected void userAction() {
        if (hideHandler == null) {
            return;
        }
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 3000);
    }

    /**
     * Picks the error string by play type (local or not) and goes through alertRetry, which shows
     * the retry panel on the UI thread.
     */
    public void showAlert() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null &&
                "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
            alertRetry(context, R.string.player_error_native);
        } else {
            alertRetry(context, R.string.Player_error_timeout);
        }

    }

    /**
     * Dropping at the very end (progress equals a positive max) counts as finishing. Pay videos
     * are checked first: an episode past the trial range, or a time trial whose end in seconds is
     * at least trail.time (1,200,000 ms gives 1200, which meets a limit of 360), opens the pay
     * flow instead. Otherwise the delegate completes; anywhere else it resumes if paused and
     * seeks.
     */
    protected void seekChange(SeekBar seekBar) {
        if (mMediaPlayerDelegate == null) {
            return;
        }
        if (seekBar != null && seekBar.getProgress() == seekBar.getMax() && seekBar.getMax() > 0) {
            if (mMediaPlayerDelegate.videoInfo != null) {
                mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
            }
            // vip拖动到最后一集结束播放
            if (DetailUtil.isPayVideo(mMediaPlayerDelegate.videoInfo)) {
                if (mMediaPlayerDelegate.videoInfo.mPayInfo.trail.type != null
                        && "episodes".equalsIgnoreCase(mMediaPlayerDelegate.videoInfo.mPayInfo.trail.type)) {
                    if (mMediaPlayerDelegate.videoInfo.getShow_videoseq() > mMediaPlayerDelegate.videoInfo.mPayInfo.trail.episodes) {
                        context.onPayClick();
                        return;
                    } else {
                        test_play_layout.setVisibility(View.GONE);
                    }
                } else {
                    if((seekBar.getProgress() / 1000) >= mMediaPlayerDelegate.videoInfo.mPayInfo.trail.time){
                        context.onPayClick();
                        return;
                    }
                }
            }
            mMediaPlayerDelegate.onComplete();
        } else {
            if (mMediaPlayerDelegate != null) {
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
                }
                if (!mMediaPlayerDelegate.isPlaying()) {
                    startPlay();
                }
                mMediaPlayerDelegate.seekTo(seekBar.getProgress());
            }
        }
    }

    /**
     * Commit step for gesture seeks: at or past the bar max the video completes. Otherwise
     * playback resumes through playParse without a tracking event, then seeks to the target.
     */
    protected void seekSlideChange(SeekBar seekBar,int position) {
        if (position >= seekBar.getMax()) {
            mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
            mMediaPlayerDelegate.onComplete();
        } else {
            if (mMediaPlayerDelegate != null) {
                if (!mMediaPlayerDelegate.isPlaying()) {
                    playParse(false);
                }
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(position);
                    mMediaPlayerDelegate.seekTo(position);
                }
            }
        }
    }

    /**
     * Shows the full controls, hides the thin bottom bar and syncs the play button and centre
     * image with the playing state.
     */
    private void showControl() {
        Logger.e(TAG, "showControl()");
        if (controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        if (title != null) {
            title.requestFocus();
        }
        showBottomSeekBar(false);
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
            play_pauseButton.setImageResource(2130837596);
            play.setBackgroundResource(2130837991);
        } else {
            play_pauseButton.setImageResource(2130837597);
            play.setBackgroundResource(2130837992);
        }
    }

    /**
     * Toggles only when both the control layout and the play button exist.
     */
    private void hideShowControl() {
        Logger.e(TAG, "hideShowControl()");
        Util.showCurTrack("plugin");
        if (controlLayout != null && play_pauseButton != null) {
            if (controlLayout.getVisibility() == View.VISIBLE) {
                hideControl();
            } else {
                showControl();
            }
        }
    }

    private void setClickListener(View subView) {
        if (subView != null) {
            subView.setOnClickListener(clickListener);
        }
    }

    /**
     * Hides the controls and makes them unclickable. The flag blocks tap toggling on the "net"
     * path until onCurrentPostionUpdate or another caller enables them again.
     */
    private void disableController() {
        Logger.d(TAG, "disableController");
        disableController = true;
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
        setClickable(false, interactFrameLayout);
        setClickable(false, play_pauseButton);
        setClickable(false, videoBar);
        setClickable(false, moreImageButton);
        setClickable(false, moreTextView);
        setClickable(false, mContainerLayout);
        setClickable(false, mBtnFullScreen);
        setClickable(false, videoBar);
    }
    /**
     * Same clickability changes as disableController without hiding the layout or setting the
     * flag.
     */
    private void disableControllerHide() {
        Logger.d(TAG, "disableControllerHide");
        setClickable(false, play_pauseButton);
        setClickable(false, videoBar);
        setClickable(false, moreImageButton);
        setClickable(false, moreTextView);
        setClickable(false, mContainerLayout);
        setClickable(false, mBtnFullScreen);
        setClickable(false, videoBar);
    }
    /**
     * Starts true, so taps on the "net" path do nothing before the first enableController.
     */
    private boolean disableController = true;
    private TextView indexPlay;
    /**
     * Makes the controls clickable and clears the flag; it does not change their visibility.
     */
    private void enableController() {
        Logger.d(TAG, "enableController");
        disableController = false;
        setClickable(true, interactFrameLayout);
        setClickable(true, play_pauseButton);
        setClickable(true, videoBar);
        setClickable(true, moreImageButton);
        setClickable(true, moreTextView);
        setClickable(true, mContainerLayout);
        setClickable(true, mBtnFullScreen);
        setClickable(true, videoBar);
    }
    private void setClickable(boolean enabled, View view) {
        if (view != null) {
            view.setClickable(enabled);
        }
    }
    private View endPageView;
    private TextView moreTextView;
    private TextView playTitleTextView;
    /**
     * Shows the thin bottom bar at once, then fades the controls out over 300 ms. At the end they
     * become GONE and alpha returns to 1, so the next showControl is fully opaque. Each call
     * starts a new fade, even if the controls are already hidden.
     */
    private void hideControl() {
        showBottomSeekBar(true);

        ValueAnimator a = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                float progress = (Float) arg0.getAnimatedValue();
                controlLayout.setAlpha(progress);
            }
        });

        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controlLayout.setVisibility(View.GONE);
                // 恢复透明度，下次显示时可见
                controlLayout.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        a.start();
    }
    /**
     * The thin progress bar is shown only while the full controls are hidden.
     */
    private void showBottomSeekBar(boolean isShow) {
        if (sb_detail_play_progress_hide != null) {
            if (isShow) {
                sb_detail_play_progress_hide.setVisibility(View.VISIBLE);
            } else {
                sb_detail_play_progress_hide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Local files follow isLocalWaterMark and other types follow need_mark; with no video info the
     * watermark stays hidden.
     */
    public void setWaterMarkVisibility() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                if (mMediaPlayerDelegate.videoInfo.isLocalWaterMark) {
                    water_mark_bg.setVisibility(View.VISIBLE);
                } else {
                    water_mark_bg.setVisibility(View.GONE);
                }
            } else {
                if (mMediaPlayerDelegate.videoInfo.need_mark) {
                    water_mark_bg.setVisibility(View.VISIBLE);
                } else {
                    water_mark_bg.setVisibility(View.GONE);
                }
            }
        } else {
            water_mark_bg.setVisibility(View.GONE);
        }
    }

    /**
     * The music background is hidden when the media type equals the literal shown and shown for
     * any other non-empty type; with no info or an empty type it is left as it was.
     */
    private void setMusicPlay() {
        if(mMediaPlayerDelegate.videoInfo != null && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getMediaType())){
            if("视频".equals(mMediaPlayerDelegate.videoInfo.getMediaType())){
                black_music_bg.setVisibility(View.GONE);
            }else{
                black_music_bg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing during ads. Once the first load is done and progress is false, it shows a bare
     * buffering spinner with no name and no background. Otherwise it shows the "about to play"
     * name (when the text is non-empty) over the container background.
     */
    public void showLoading(boolean progress) {
        Logger.e(TAG, "showLoading() 1");
        if (mMediaPlayerDelegate == null) {
            Logger.e(TAG, "mMediaPlayerDelegate==null");

        }
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isADShowing) {
            if (seekLoadingContainerView != null) {
                seekLoadingContainerView.setVisibility(View.VISIBLE);
                playLoadingBar.setVisibility(View.VISIBLE);
            }
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                    && !DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getTitle()) && playNameTextView != null) {
                String videoName = mMediaPlayerDelegate.videoInfo.getTitle();
                playNameTextView.setText("即将为您播放: " + videoName);
            }
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && !progress &&firstLoaded) {
                if (playNameTextView != null) {
                    playNameTextView.setVisibility(View.GONE);
                }
                if (seekLoadingContainerView != null && firstLoaded) {
                    seekLoadingContainerView.setBackgroundResource(0);
                }
                    Logger.d("zpy", "mMediaPlayerDelegate.videoInfo.getProgress() : "
                            + mMediaPlayerDelegate.videoInfo.getProgress());
            } else {
                if (playNameTextView != null) {
                    playNameTextView.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(playNameTextView.getText())) {
                    playNameTextView.setVisibility(View.GONE);
                } else {
                    playNameTextView.setVisibility(View.VISIBLE);
                }
                if (seekLoadingContainerView != null) {
                    seekLoadingContainerView.setBackgroundResource(2130837584);
                }
            }
            Logger.e(TAG, "showLoading() 2");
        } else {
            Logger.e(TAG, "mMediaPlayerDelegate.isADShowing()");
        }
    }
    /**
     * On the UI thread, the spinner container is always hidden; after the first load the watermark
     * is restored and the loading page is hidden as well.
     */
    public void hideLoading() {

        Logger.e(TAG, "hideLoading() ");
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (seekLoadingContainerView != null) {
                        seekLoadingContainerView.setVisibility(View.GONE);
                    }
                    if (firstLoaded) {
                        setWaterMarkVisibility();
                        if (seekLoadingContainerView != null) {
                            seekLoadingContainerView.setVisibility(View.GONE);
                        }
                        if (loadingInfoLayout != null)
                            loadingInfoLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * Needs the host activity; it only changes visibility.
     */
    private void hideRetryLayout() {
        if (context != null) {
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onPluginAdded() {
        super.onPluginAdded();

    }

    /**
     * Applies the given height with full width when the view and its params exist; visi is not
     * read.
     */
    public void setIndexHeight(int height, int visi) {
        if (indexShowView != null) {
            FrameLayout.LayoutParams vip_rl_params = (FrameLayout.LayoutParams) indexShowView.getLayoutParams();
            if (vip_rl_params != null) {
                vip_rl_params.height = height;
                vip_rl_params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                indexShowView.setLayoutParams(vip_rl_params);
            }

        }
    }
    /**
     * Writes all four values only when every target view exists; otherwise nothing changes.
     */
    public void setIndex(String indexContent, int top, int like, int bad) {
        if (indexPlay != null && indexCom != null && indexFav != null && indexSch != null) {
            indexPlay.setText(indexContent);
            indexCom.setText(String.valueOf(top));
            indexFav.setText(String.valueOf(like));
            indexSch.setText(String.valueOf(bad));
        }
    }

    /**
     * Asks the pay fragment to hide its title, if the fragment exists.
     */
    public void invisiblePayFragmentTitle() {
        if (pluginSmallPayPageFragment != null) {
            pluginSmallPayPageFragment.invisibleTitle();
        }
    }
    @Override
    public void onRealVideoStart() {
        isRealVideoStart = true;
        context.mIsChangingQuality = false;
        setWaterMarkVisibility();
        enableController();
        hideControl();
        userAction();
    }
    @Override
    public void onClearUpDownFav() {
    }
    @Override
    public void setVisible(boolean isShow) {
        
        if (containerView != null) {
            if (isShow) {
                containerView.setVisibility(View.VISIBLE);
            } else {
                containerView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
