package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The loading mark of the detail page and the player. */
public class Loading extends ImageView {

	public Loading(Context context) {
		super(context);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
