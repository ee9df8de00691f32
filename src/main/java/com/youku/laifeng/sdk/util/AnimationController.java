package com.youku.laifeng.sdk.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades views in and out.
 */
public class AnimationController {

	/** Shows view, fading it in over duration ms after delay ms. */
	public void fadeIn(View view, long duration, long delay) {
		view.setVisibility(View.VISIBLE);
		fade(view, 0f, 1f, duration, delay, View.VISIBLE);
	}

	/** Fades view out over duration ms after delay ms, then hides it. */
	public void fadeOut(View view, long duration, long delay) {
		fade(view, 1f, 0f, duration, delay, View.INVISIBLE);
	}

	private void fade(final View view, float from, float to, long duration, long delay, final int visibilityAtEnd) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				view.setVisibility(visibilityAtEnd);
			}
		});
		view.startAnimation(animation);
	}
}
