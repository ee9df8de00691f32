package com.youku.laifeng.sdk.widget.supertoasts;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A short message laid over the bottom of one activity's content for a given time.
 */
public class SuperActivityToast {

	private static final List<SuperActivityToast> SHOWING = new ArrayList<SuperActivityToast>();

	private final Activity mActivity;
	private final TextView mView;
	private final int mDuration;

	private SuperActivityToast(Activity activity, CharSequence text, int duration) {
		mActivity = activity;
		mDuration = duration;
		mView = new TextView(activity);
		mView.setText(text);
		mView.setTextColor(Color.WHITE);
		mView.setBackgroundColor(0xCC333333);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		mView.setPadding(padding, padding / 2, padding, padding / 2);
	}

	/** A toast of text on activity for duration ms (0: 2 seconds). */
	public static SuperActivityToast create(Activity activity, CharSequence text, int duration) {
		return new SuperActivityToast(activity, text, duration <= 0 ? 2000 : duration);
	}

	public void show() {
		if (isShowing()) {
			return;
		}
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = mView.getPaddingTop() * 8;
		content.addView(mView, params);
		synchronized (SHOWING) {
			SHOWING.add(this);
		}
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, mDuration);
	}

	public boolean isShowing() {
		return mView.getParent() != null;
	}

	public void dismiss() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		synchronized (SHOWING) {
			SHOWING.remove(this);
		}
	}

	/** Takes down every toast showing on activity. */
	public static void clearSuperActivityToastsForActivity(Activity activity) {
		List<SuperActivityToast> toasts;
		synchronized (SHOWING) {
			toasts = new ArrayList<SuperActivityToast>(SHOWING);
		}
		for (SuperActivityToast toast : toasts) {
			if (toast.mActivity == activity) {
				toast.dismiss();
			}
		}
	}
}
