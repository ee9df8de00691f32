package com.youku.gamecenter.player;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plain stand-in for the game video player: android.media.MediaPlayer behind the bottom bar's
 * control interface. Playback is prepared when the surface exists; start and seek requested before
 * that are applied once it is prepared.
 */
public class GameVideoPlayer implements SurfaceHolder.Callback, GameVideoBottomView.MediaPlayerControl {

	public interface OnLoadingStatusListener {
		void onStartLoading();

		void onEndLoading();
	}

	private final MediaPlayer mPlayer = new MediaPlayer();
	private OnPreparedListener mOnPreparedListener;
	private OnLoadingStatusListener mOnLoadingListener;
	private GameVideoBottomView mMediaController;
	private boolean mPrepared;
	private boolean mStartWanted;
	private int mSeekWanted;
	private int mBufferPercent;
	private int mLastPosition;

	public GameVideoPlayer() {
		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mOnLoadingListener != null) {
					mOnLoadingListener.onEndLoading();
				}
				if (mSeekWanted > 0) {
					mp.seekTo(mSeekWanted);
				}
				if (mStartWanted) {
					mp.start();
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mBufferPercent = percent;
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mOnLoadingListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mOnLoadingListener.onStartLoading();
				} else if (mOnLoadingListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mOnLoadingListener.onEndLoading();
				}
				return false;
			}
		});
	}

	public void setDataSource(String url) throws IOException {
		mPlayer.setDataSource(url);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnLoadingListener(OnLoadingStatusListener listener) {
		mOnLoadingListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener);
	}

	public void setOnErroListener(OnErrorListener listener) {
		mPlayer.setOnErrorListener(listener);
	}

	public void setmMediaController(GameVideoBottomView controller) {
		mMediaController = controller;
	}

	public boolean isInPlaybackState() {
		return mPrepared;
	}

	/** The position reached before the player stopped, to resume from. */
	public int getLastDuration() {
		return mPrepared ? mPlayer.getCurrentPosition() : mLastPosition;
	}

	public void clearListener() {
		mOnPreparedListener = null;
		mOnLoadingListener = null;
		mMediaController = null;
		mPlayer.setOnCompletionListener(null);
		mPlayer.setOnErrorListener(null);
	}

	@Override
	public void start() {
		mStartWanted = true;
		if (mPrepared) {
			mPlayer.start();
		}
	}

	@Override
	public void pause() {
		mStartWanted = false;
		if (mPrepared) {
			mPlayer.pause();
		}
	}

	@Override
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : mSeekWanted;
	}

	@Override
	public void seekTo(int pos) {
		mSeekWanted = pos;
		mLastPosition = pos;
		if (mPrepared) {
			mPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercent;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
		if (!mPrepared) {
			if (mOnLoadingListener != null) {
				mOnLoadingListener.onStartLoading();
			}
			mPlayer.prepareAsync();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mLastPosition = getLastDuration();
		mPrepared = false;
		mPlayer.release();
	}
}
