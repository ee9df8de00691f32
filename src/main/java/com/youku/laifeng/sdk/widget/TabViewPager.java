/*
 * A ViewPager whose swiping is off by default. Both touch handlers defer to ViewPager only while
 * enabled is true; otherwise they return false, so the pager neither intercepts nor consumes
 * touches. setPagingEnabled and setSliderEnable set the same flag.
 */
package com.youku.laifeng.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewPager extends ViewPager {

	private boolean enabled = false;
	
	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabViewPager(Context context) {
		super(context);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.enabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}
	
	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setSliderEnable(boolean enable) {
		this.enabled = enable;
	}
}
