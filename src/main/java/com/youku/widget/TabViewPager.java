/*
 * A ViewPager whose swiping is off by default: both touch hooks return false without reaching the
 * superclass until setPagingEnabled(true) is called. The constructor also turns off animation and
 * sets the offscreen page count to 0.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewPager extends com.youku.widget.viewpager.ViewPager {
  private boolean pagerEnabled = false;

  public TabViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    setEnAbleAnimation(false);
    setDEFAULT_OFFSCREEN_PAGES(0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean intercepted = false;
    if (this.pagerEnabled)
      intercepted = super.onInterceptTouchEvent(event);
    return intercepted;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    if (this.pagerEnabled)
      handled = super.onTouchEvent(event);
    return handled;
  }

  public void setPagingEnabled(boolean pagerEnabled) {
    this.pagerEnabled = pagerEnabled;
  }
}
