/*
 * GridView whose height is bounded only by a very large AT_MOST limit, so it reports the height of
 * all its rows.
 */
package com.syravel.apps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Youtu API GridView，继承自Gridview，测量时按全部内容展开高度
 *
 */
public class YoutuGridView extends GridView {

	public YoutuGridView(Context context) {
		super(context);
	}

	public YoutuGridView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public YoutuGridView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {
	    	   // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec uses for
	    	   // size; the top 2 bits hold the mode.
	    	   int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
