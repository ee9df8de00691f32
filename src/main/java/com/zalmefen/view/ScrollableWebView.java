/*
 * A WebView that reports how far it is scrolled, as a percentage, to a Handler set through
 * setHandler. It listens both for view-tree scroll changes and for list scroll state changes. Each
 * callback posts a Message whose arg1 holds the percentage. setHandler must be called before any
 * callback fires. Below API level 11 the value sent is always 0.
 */
package com.zalmefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;

public class ScrollableWebView extends WebView implements AbsListView.OnScrollListener, ViewTreeObserver.OnScrollChangedListener{

	Handler handler;
	
	public ScrollableWebView(Context context) {
		super(context);
	}
	public ScrollableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * List scroll positions are ignored; only scroll state changes produce a message.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onScrollChanged() {
		int scrollPercent = 0;
		Message msg = new Message();
		// getScaleY needs API level 11, hence the version check. For example, scrollY 300 over a
		// content height of 1200 at scale 1 gives 25.
		if (Build.VERSION.SDK_INT >= 11) {
			// Calculate the scaled height of the content.
			float contentHeight = getContentHeight() * getScaleY();
			// Calculate the percentage scrolled.
			 scrollPercent = (int) (getScrollY() / contentHeight * 100f);;
		}
		// arg1 is scrollY as a percentage of the scaled content height, truncated by the int cast.
		msg.arg1 = scrollPercent;
		handler.sendMessage(msg);
		Log.e("MSG","Send_2");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Check to see that we are running Android 3.0 (Honeycomb) or later.
		int scrollPercent = 0;
		Message msg = new Message();

		if (Build.VERSION.SDK_INT >= 11) {
			// Only the fling and touch-scroll states compute a value; the idle state sends 0.
			switch (scrollState) {
			case SCROLL_STATE_FLING:

				float contentHeightFling = getContentHeight() * getScaleY();
				// Dividing by a float keeps the fraction until the int cast truncates it, so 50 /
				// 400 gives 12.5 and then 12.
				scrollPercent = (int) (getScrollY() / contentHeightFling * 100f);
				break;

			case SCROLL_STATE_TOUCH_SCROLL:
				float ccountHeightTouch = getContentHeight() * getScaleY();
				scrollPercent = (int) (getScrollY() / ccountHeightTouch * 100f);
				break;
			}
		}
		
		msg.arg1 = scrollPercent;
		handler.sendMessage(msg);
		
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	

}
