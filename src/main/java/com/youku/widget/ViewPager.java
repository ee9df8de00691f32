/*
 * A support-library ViewPager with an on/off switch for touch paging. After
 * setPagingEnabled(false), it neither intercepts touches from children nor handles them itself, so
 * the user cannot swipe between pages.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends android.support.v4.view.ViewPager {  
    private boolean pagerEnabled = true;  
  
    public ViewPager(Context context, AttributeSet attrs)
    {
         super(context, attrs);
     }  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        if (pagerEnabled) {  
            return super.onInterceptTouchEvent(event);  
        }  
  
        // Returning false leaves the gesture to the child views.
        return false;  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if (pagerEnabled) {
            return super.onTouchEvent(event);  
        }  
  
        return false;  
    }

    public void setPagingEnabled(boolean enabled) {
        pagerEnabled = enabled;
    }  
}
