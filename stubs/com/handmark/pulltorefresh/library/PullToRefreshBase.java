/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (not served by any registry): a vertical
 * layout holding a progress header and the refreshable view. Dragging down at the top starts a
 * pull-down refresh, reaching the last row starts a pull-up refresh, as the mode allows. Only the
 * members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean allowsDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean allowsUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, TAP_TO_REFRESH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/** drag distance, in pixels, that starts a pull-down refresh */
	static final int PULL_DISTANCE = 120;

	private final LinearLayout mHeader;
	private final TextView mHeaderLabel;
	private final ProgressBar mProgress;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private State mState = State.RESET;
	private OnRefreshListener2<T> mRefreshListener;
	private OnPullEventListener<T> mPullEventListener;
	private float mDownY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new LinearLayout(context);
		mProgress = new ProgressBar(context);
		mHeaderLabel = new TextView(context);
		mHeader.addView(mProgress);
		mHeader.addView(mHeaderLabel);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true while the refreshable view shows its first row at the top */
	protected abstract boolean isReadyForPullDown();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mRefreshListener = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mPullEventListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLabel.setText(label);
			}
		};
	}

	/** Shows the refreshing header without calling the listener. */
	public final void setRefreshing() {
		setState(State.MANUAL_REFRESHING, Mode.PULL_DOWN_TO_REFRESH);
		showProgress();
	}

	public final void onRefreshComplete() {
		setState(State.RESET, mMode);
		hideProgress();
	}

	/** Shows the progress header and, unless one is running, starts a pull-down refresh: the list loads. */
	public void showProgress() {
		mHeader.setVisibility(VISIBLE);
		if (!isRefreshing()) {
			startRefresh(Mode.PULL_DOWN_TO_REFRESH);
		}
	}

	public void hideProgress() {
		mHeader.setVisibility(GONE);
	}

	private void setState(State state, Mode direction) {
		mState = state;
		if (mPullEventListener != null) {
			mPullEventListener.onPullEvent(this, state, direction);
		}
	}

	/** Starts a refresh in the given direction when the mode allows it and none is running. */
	protected final void startRefresh(Mode direction) {
		boolean allowed = direction == Mode.PULL_DOWN_TO_REFRESH ? mMode.allowsDown() : mMode.allowsUp();
		if (!allowed || isRefreshing()) {
			return;
		}
		setState(State.REFRESHING, direction);
		showProgress();
		if (mRefreshListener != null) {
			if (direction == Mode.PULL_DOWN_TO_REFRESH) {
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isReadyForPullDown() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && event.getY() - mDownY > 0 && mMode.allowsDown() && !isRefreshing()) {
				setState(State.PULL_TO_REFRESH, Mode.PULL_DOWN_TO_REFRESH);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			boolean pulled = mDownY >= 0 && event.getY() - mDownY >= PULL_DISTANCE;
			mDownY = -1;
			if (pulled) {
				startRefresh(Mode.PULL_DOWN_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH) {
				setState(State.RESET, Mode.PULL_DOWN_TO_REFRESH);
			}
		}
		return mDownY >= 0 || super.onTouchEvent(event);
	}
}
