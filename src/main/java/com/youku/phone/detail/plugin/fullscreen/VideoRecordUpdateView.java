/*
 * A frame layout that finds its back button, loading indicator, error view and retry button once
 * its children are inflated, then switches between loading and error states through showLoading.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.R;

public class VideoRecordUpdateView extends FrameLayout {

	private View mBtnBack;
	private View mLoading;
	private View mErrorView;
	public View mBtnRetry;

	public VideoRecordUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child lookups happen only here, so showLoading must not be called before inflation
		// finishes, or the fields are still null.
		mBtnBack = findViewById(R.id.video_record_update_back);
		mLoading = findViewById(R.id.video_record_update_loading);
		mErrorView = findViewById(R.id.video_record_update_error);
		mBtnRetry = findViewById(R.id.video_record_update_retry);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Loading wins over error: (true, any) shows only the loading view, (false, true) shows only
	 * the error view, and (false, false) hides both; the retry button is never touched.
	 */
	public void showLoading(boolean isLoading, boolean hasError) {
		if (isLoading) {
			mLoading.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
		} else {
			mLoading.setVisibility(View.GONE);
			if (hasError) {
				mErrorView.setVisibility(View.VISIBLE);
			} else {
				mErrorView.setVisibility(View.GONE);
			}
		}
	}

}
