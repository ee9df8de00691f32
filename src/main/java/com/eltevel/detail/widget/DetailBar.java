package com.eltevel.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar of the detail page's content panel: a vertical list of text lines under a heading. */
abstract class DetailBar extends LinearLayout {

	DetailBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Empties the bar and shows the heading. */
	protected void reset(String heading) {
		removeAllViews();
		if (!TextUtils.isEmpty(heading)) addLine(heading);
	}

	protected TextView addLine(CharSequence text) {
		TextView line = new TextView(getContext());
		line.setText(text);
		addView(line);
		return line;
	}
}
