/*
 * On page 0, move events whose raw screen Y lies in the band set by setPosY are left to the
 * children; every other event uses normal ViewPager interception.
 */
package com.syravel.apps.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，在第一页时不拦截落在画廊区域内的移动事件
 *
 */
public class YoutuViewPager extends ViewPager {
	
	private int mPosY;
	private int mGalleryHeight;
	
	public YoutuViewPager(Context context){
		super(context);
	}
	public YoutuViewPager(Context context,AttributeSet attributeSet){
		super(context, attributeSet);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = (ev.getAction() & MotionEvent.ACTION_MASK);
		if(action == MotionEvent.ACTION_MOVE){
			if(getCurrentItem() == 0){
				// Example: posY 200 and height 300 leave moves with raw Y above 200 and below 500
				// to the children. Both fields start at 0, which makes the band empty until
				// setPosY is called.
				if (ev.getRawY()>mPosY&&ev.getRawY()-mPosY<mGalleryHeight) {
					return false;
				}else {
					return super.onInterceptTouchEvent(ev);
				}
			}else return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	
	public void setPosY(int posY,int galleryHeight){
		mPosY = posY;
		mGalleryHeight = galleryHeight;
	}
}
