package com.syravel.apps.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/** The poster gallery, which moves on by itself every few seconds while auto slide is on. */
@SuppressWarnings("deprecation")
public class YoutuGallery extends Gallery {

	private static final long SLIDE_INTERVAL = 5000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			scrollToRight();
			handler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public YoutuGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoSlide() {
		cancelAutoSlide();
		handler.postDelayed(slide, SLIDE_INTERVAL);
	}

	public void cancelAutoSlide() {
		handler.removeCallbacks(slide);
	}

	public void scrollToLeft() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	public void scrollToRight() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}
}
