package com.youku.gamecenter.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The poster gallery: a Gallery that moves on to the next poster every few seconds while auto
 * slide runs.
 */
@SuppressWarnings("deprecation")
public class YoukuGallery extends Gallery {

	private static final int SLIDE_INTERVAL = 5000;

	private final Handler mHandler = new Handler();
	private boolean mSliding;

	private final Runnable mSlide = new Runnable() {
		@Override
		public void run() {
			if (!mSliding) {
				return;
			}
			if (getAdapter() != null && getSelectedItemPosition() + 1 < getAdapter().getCount()) {
				setSelection(getSelectedItemPosition() + 1, true);
			}
			mHandler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public YoukuGallery(Context context) {
		super(context);
	}

	public YoukuGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoSlide() {
		cancelAutoSlide();
		mSliding = true;
		mHandler.postDelayed(mSlide, SLIDE_INTERVAL);
	}

	public void cancelAutoSlide() {
		mSliding = false;
		mHandler.removeCallbacks(mSlide);
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelAutoSlide();
		super.onDetachedFromWindow();
	}
}
