package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture of the app's pages. */
public class YoukuImageView extends ImageView {

	public YoukuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
