package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.android.R;
import com.youku.vo.Room;

/** How full the storage of the cache is: a bar of the used part and the percent still free. */
public class CachePageProgressBar extends LinearLayout {

	private final ProgressBar bar;
	private final TextView text;

	public CachePageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		text = new TextView(context);
		addView(bar);
		addView(text);
	}

	/** A percent below 0 means the storage could not be read. */
	public void setProgressBar(Room room) {
		if (room.percentRest < 0) {
			bar.setProgress(0);
			text.setText(R.string.cache_storage_unknown);
		} else {
			bar.setProgress(100 - room.percentRest);
			text.setText(getContext().getString(R.string.cache_storage_free, room.percentRest));
		}
	}
}
