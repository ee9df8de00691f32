/*
 * Keeps WebView from acting on double taps. A GestureDetector sees touch events whose acting
 * pointer has id 0. When it reports a double tap it sets a flag and a timestamp. For the
 * double-tap timeout after that, onTouchEvent returns true without passing events to WebView.
 * Events whose acting pointer has another id never reach WebView or the detector. Exceptions
 * thrown by WebView's own touch handling are logged and swallowed.
 */
package com.zalmefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 提供一个屏蔽双击缩放的WebView<br>
 * 双击后的一段时间内不再把触摸事件交给WebView处理
 *
 */
public class UnZoomableOrScrollableWebView extends WebView {

    public static final String CLASSTAG = "UnZoomableOrScrollableWebView";

	/**
	 * The listener sets this flag and mPreventActionTime together. onTouchEvent clears the flag
	 * only when an event arrives after the window has passed.
	 */
	private AtomicBoolean mPreventAction	= new AtomicBoolean(false);
	private AtomicLong mPreventActionTime = new AtomicLong(0);

	private class GestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent motionEvent) {
			mPreventAction.set(true);
			// This timestamp starts the window that onTouchEvent measures against
			// ViewConfiguration.getDoubleTapTimeout().
			mPreventActionTime.set(System.currentTimeMillis());
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		    // onTouchEvent ignores the detector's return value, so this only declines the scroll
		    // inside the detector.
		    return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// This runs for the down, move and up events of the second tap, so each one pushes the
			// window's start later.
			mPreventAction.set(true);
			mPreventActionTime.set(System.currentTimeMillis());
			return true;
		}
	}

	public UnZoomableOrScrollableWebView(final Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public UnZoomableOrScrollableWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public UnZoomableOrScrollableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	/**
	 * Each constructor assigns this field. onTouchEvent uses it without a null check.
	 */
	protected GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		boolean result = true;
		/**
		 * 只处理主指的触摸事件,其他手指的按下动作不交给WebView处理
		 */
		if(ev.getPointerId(ev.getActionIndex()) == 0){//主指按下
			gestureDetector.onTouchEvent(ev);
			if(mPreventAction.get()) {
				// For example, with a 300 ms timeout, an event 200 ms after the last double-tap
				// event is swallowed. An event at 350 ms clears the flag and goes on to WebView.
				final boolean isInPreventTime = System.currentTimeMillis() -  mPreventActionTime.get() <= ViewConfiguration.getDoubleTapTimeout();
				if (!isInPreventTime) {
					mPreventAction.set(false);
				} else {
					return result;
				}
			}

			// If super throws, result keeps its initial true, so the event still counts as
			// handled.
			try {
				result = super.onTouchEvent(ev);
			} catch (Throwable t) {
				/**
				 * just log the error, then do nothing.
				 */
				if(t != null && t.getMessage() != null){
					Log.e(CLASSTAG, t.getMessage());
				}else {
					Log.e(CLASSTAG, "Some versions of the OS get messed up when they " +
							"aren't able to process all onTouch events!");
				}
			}
		}

        return result;
	}
}
