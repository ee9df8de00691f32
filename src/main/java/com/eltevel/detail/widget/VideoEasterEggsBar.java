package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.detail.vo.EasterEggs;

/** The video's easter egg: a hidden link shown once the user pulls past the page's end. */
public class VideoEasterEggsBar extends DetailBar {
	private EasterEggs mEasterEggs;
	private boolean mLoaded;

	public VideoEasterEggsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEasterEggs(EasterEggs easterEggs) {
		mEasterEggs = easterEggs;
		mLoaded = false;
		reset(null);
		if (isShowDirectly()) showContent(null);
	}

	public boolean isShowDirectly() {
		return mEasterEggs != null && mEasterEggs.showDirectly;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/** Shows the egg's title and link; the ad networks serve none, so the listener hears no ad. */
	public void showContent(EasterEggsAdListener listener) {
		if (mEasterEggs == null) return;
		reset(mEasterEggs.title);
		if (mEasterEggs.url != null) addLine(mEasterEggs.url);
		mLoaded = true;
		if (listener != null) listener.onAdLoadFinished(false);
	}
}
