package com.syravel.apps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A loading mark that turns while shown. */
public abstract class Loading extends ImageView {

	public Loading(Context context) {
		super(context);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Loading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void startAnimation();

	public abstract void stopAnimation();
}
