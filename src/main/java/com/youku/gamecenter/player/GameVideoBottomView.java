/*
 * Draws a bottom playback bar over a MediaPlayerControl, with a play/pause button, a small-screen
 * button, a seek bar scaled to 0..1000 and elapsed and total time labels. A Handler drives it with
 * two messages. FADE_OUT hides the bar after a timeout. SHOW_PROGRESS refreshes the bar and labels
 * and re-queues itself about once a second while the bar is shown and playing. Dragging sets
 * mDragging, which stops those refreshes so they do not move the thumb. The display and
 * small-button listeners are static, so they are shared by every instance.
 */
package com.youku.gamecenter.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;

public class GameVideoBottomView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "GameVideoBottomView";

	public boolean mShowing;
	private static final int mDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private MediaPlayerControl mPlayer;
	private View mView;
	private ImageView mPlayControl = null;
	private ImageView mSmallscreen = null;
	private SeekBar mSeekbar = null;
	private TextView mTimeLeft = null;
	private TextView mTimeRight = null;
	private View mSeekbarLayout = null;
	/**
	 * Static but set through instance setters, so the last value set applies to all views, and the
	 * static pluginBottomHide reads it too.
	 */
	private static OnBottomViewDisplayListener mOnBottonViewDisplayListener;

	public interface OnBottomViewDisplayListener {
		public void onShow();

		public void onHide();
	}
	
	public interface OnSmallButtonClickListener {
		public void handleSmallClick();
	}
	private static OnSmallButtonClickListener mOnSmallButtonClickListener;

	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();
	}

	public GameVideoBottomView(Context context) {
		super(context);
		init(context);
	}

	public GameVideoBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Subclasses override these and getLayout to reuse the same logic; init calls getLayout while
	 * the constructor runs.
	 */
	protected int getPauseDrawable() {
		return R.drawable.game_video_play_control_pause;
	}

	protected int getPlayDrawable() {
		return R.drawable.game_video_play_control_play;
	}

	protected int getLayout() {
		return R.layout.layout_game_video_bottom_view;
	}

	public void clearListener() {
		mOnBottonViewDisplayListener = null;
		mOnSmallButtonClickListener = null;
	}

	private void init(Context context) {
		mView = LayoutInflater.from(getContext()).inflate(getLayout(), this,
				true);

		mPlayControl = (ImageView) mView
				.findViewById(R.id.game_video_play_control_btn);
		mSmallscreen = (ImageView) mView
				.findViewById(R.id.game_video_fullscreen_btn);
		mSeekbar = (SeekBar) mView.findViewById(R.id.game_video_small_seekbar);
		mTimeLeft = (TextView) mView.findViewById(R.id.game_video_time_left);
		mTimeRight = (TextView) mView.findViewById(R.id.game_video_time_right);
		mSeekbarLayout = mView.findViewById(R.id.plugin_small_seekbar_layout);

		mPlayControl.setOnClickListener(this);
		mSmallscreen.setOnClickListener(this);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		// With a 0..1000 range, setProgress and onProgressChanged convert between milliseconds and
		// thousandths of the duration.
		mSeekbar.setMax(1000);
	}

	public void setOnBottomViewDisplayListener(
			OnBottomViewDisplayListener onBottonViewDisplayListener) {
		this.mOnBottonViewDisplayListener = onBottonViewDisplayListener;
	}
	
	public void setmOnSmallButtonClickListener(
			OnSmallButtonClickListener mOnSmallButtonClickListener) {
		this.mOnSmallButtonClickListener = mOnSmallButtonClickListener;
	}

	public void setMediaPlayer(MediaPlayerControl mPlayer) {
		this.mPlayer = mPlayer;
		updatePlayPauseState();
	}

	/**
	 * Turns milliseconds into mm:ss, padding each part to two digits: 125000 gives 02:05, and
	 * minutes past 99 grow to three digits.
	 */
	private String getFormatTime(long progress) {
		long total = progress / 1000;
		StringBuffer sb = new StringBuffer();
		long min = total / 60;
		long sec = total - min * 60;
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min).append(":");
		if (sec < 10) {
			sb.append("0");
		}

		sb.append(sec);
		return sb.toString();
	}

	private int setProgress() {
		// Returns 0 without touching the views while no player is set or the user is dragging.
		if (mPlayer == null || mDragging) {
			return 0;
		}

		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mSeekbar != null) {
			// Long arithmetic is needed because 1000 times a position in ms overflows int past
			// about 35 minutes: 30000 of 120000 gives 250. A zero duration leaves the bar where it
			// was.
			if (duration > 0) {
				// 计算SeekBar位置
				long pos = 1000L * position / duration;
				mSeekbar.setProgress((int) pos);
			}
			int percent = mPlayer.getBufferPercentage();
			// A buffer percent of 0..100 times 10 fits the 0..1000 scale.
			mSeekbar.setSecondaryProgress(percent * 10);
		}

		if (mTimeLeft != null) {
			mTimeLeft.setText(getFormatTime(position));
		}

		if (mTimeRight != null) {
			mTimeRight.setText(getFormatTime(duration));
		}

		return position;
	}

	private void handleSmallClick() {
		Logger.d(TAG, "click back");
		if (null != mOnSmallButtonClickListener) {
			mOnSmallButtonClickListener.handleSmallClick();
		}
	}
	
	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}

		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}

		updatePlayPauseState();
	}

	public void show() {
		show(mDefaultTimeout);
	}

	public void show(int timeout) {
		if (!mShowing) {
			mView.setVisibility(View.VISIBLE);
			mShowing = true;
		}
		updatePlayPauseState();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		Message msg = mHandler.obtainMessage(FADE_OUT);
		// A zero timeout schedules no fade-out and leaves any fade-out already queued in place; a
		// non-zero timeout replaces the queued one.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}

		if (mOnBottonViewDisplayListener != null) {
			mOnBottonViewDisplayListener.onShow();
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void hide() {
		// onHide fires here and again from pluginBottomHide when the slide ends; mShowing turns
		// false only at that end.
		if (mOnBottonViewDisplayListener != null) {
			mOnBottonViewDisplayListener.onHide();
		}
		mHandler.removeMessages(SHOW_PROGRESS);

		pluginBottomHide(this, new AnimationActionListener() {

			@Override
			public void onAnimationEnd() {
				mView.setVisibility(View.GONE);
				mShowing = false;
			}
		});
	}

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			Logger.d(TAG, "onStartTrackingTouch");
			// A one-hour timeout keeps the bar up during the drag, and the refresh loop stops so
			// it cannot move the thumb.
			show(3600000);
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			Logger.d(TAG, "OnSeekBarChangeListener().onProgressChanged()"
					+ ".progress:" + progress + ",fromUser:" + fromuser);
			// Only user drags seek, since the refresh loop's setProgress calls arrive with
			// fromuser false. Progress 250 of 120000 ms seeks to 30000 ms.
			if (!fromuser) {
				return;
			}
			long duration = mPlayer.getDuration();
			long newPosition = (duration * progress) / 1000L;
			mPlayer.seekTo((int) newPosition);
			if (mTimeLeft != null) {
				mTimeLeft.setText(getFormatTime((int) newPosition));
			}

			bar.setProgress(progress);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			Logger.d("VideoTest", "onStopTrackingTouch");
			// Clearing mDragging first lets setProgress work again, and show restarts the 3 s
			// fade-out and the refresh loop.
			mDragging = false;
			setProgress();
			updatePlayPauseState();
			show(mDefaultTimeout);

		}
	};

	public void setSecondaryProgress(int progress) {
		mSeekbar.setSecondaryProgress(progress);
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayControl) {
			doPauseResume();
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}

		if (v == mSmallscreen) {
			handleSmallClick();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			show(0);
			break;
		case MotionEvent.ACTION_UP:
			show(mDefaultTimeout);
			break;
		case MotionEvent.ACTION_CANCEL:
			hide();
			break;
		}
		return true;
	}

	private boolean mDragging = false;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;

			case SHOW_PROGRESS:
				int pos = setProgress();
				// Re-queues only while shown, not dragging and playing, aligned to the next whole
				// second: at 12345 ms the delay is 655 ms.
				if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}

		}
	};

	public void updatePlayPauseState() {
		// Posted through mHandler, so the icon change runs on that handler's looper after the
		// messages already queued.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mPlayer != null) {
					mPlayControl.setImageResource(mPlayer.isPlaying() ? getPauseDrawable()
							: getPlayDrawable());
				} else {
					mPlayControl.setImageResource(getPlayDrawable());
				}
			}
		});
	}

	/**
	 * 底下隐藏的动画
	 * 
	 * @param view
	 */
	public static void pluginBottomHide(final View view,
			final AnimationActionListener mAnimationActionListener) {
		// Starts nothing while the view already has an animation, so repeated hides do not restart
		// the slide.
		if (view.getAnimation() == null) {
			// Slides the view down by its own height over 300 ms; because fillAfter is false, the
			// view returns to its place afterwards unless the end callback hides it.
			TranslateAnimation toGone = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
			toGone.setDuration(300);
			toGone.setRepeatCount(0);
			toGone.setFillAfter(false);
			toGone.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mAnimationActionListener != null) {
						mAnimationActionListener.onAnimationEnd();
					}
					view.clearAnimation();
					if (mOnBottonViewDisplayListener != null) {
						mOnBottonViewDisplayListener.onHide();
					}
				}
			});

			view.startAnimation(toGone);
		}

	}

	public interface AnimationActionListener {
		public void onAnimationEnd();
	}

}
