package com.youku.fullscreen;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars over a fullscreen view, and tells a listener when they come
 * back (as on a touch).
 */
public class SystemUiHider {
	/** Hide the navigation bar too. */
	public static final int FLAG_HIDE_NAVIGATION = 2;
	/** Lay out under the bars, so the content does not move. */
	public static final int FLAG_FULLSCREEN = 4;

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	private final View mAnchorView;
	private final int mFlags;
	private OnVisibilityChangeListener mListener;
	private boolean mVisible = true;

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(anchorView, flags);
	}

	protected SystemUiHider(View anchorView, int flags) {
		mAnchorView = anchorView;
		mFlags = flags;
	}

	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
				if (visible != mVisible) {
					mVisible = visible;
					if (mListener != null) mListener.onVisibilityChange(visible);
				}
			}
		});
	}

	public void hide() {
		int ui = View.SYSTEM_UI_FLAG_FULLSCREEN;
		if ((mFlags & FLAG_HIDE_NAVIGATION) != 0) ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if ((mFlags & FLAG_FULLSCREEN) != 0) ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		mAnchorView.setSystemUiVisibility(ui);
	}

	public void show() {
		mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mListener = listener;
	}
}
