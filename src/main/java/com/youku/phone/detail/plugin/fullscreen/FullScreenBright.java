package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.eltevel.android.R;
import com.eltevel.ui.activity.DetailActivity;

/** The brightness gesture: shows the level and sets it on the window. */
public class FullScreenBright {
	private final Activity mActivity;
	private final ProgressBar mProgress;
	private int mMax = 255;

	public FullScreenBright(View containerView, Activity activity) {
		mActivity = activity;
		mProgress = (ProgressBar) containerView.findViewById(R.id.play_gesture_bright_progress);
	}

	public void initBrightness(int max, int current) {
		mMax = max <= 0 ? 255 : max;
		if (mProgress != null) {
			mProgress.setMax(mMax);
			mProgress.setProgress(Math.max(0, current));
		}
	}

	public void setBrightViewProgress(int level) {
		if (mProgress != null) mProgress.setProgress(level);
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(0.01f, Math.min(1f, level / (float) mMax));
		mActivity.getWindow().setAttributes(lp);
		DetailActivity.mScreenBrightCur = level;
	}
}
