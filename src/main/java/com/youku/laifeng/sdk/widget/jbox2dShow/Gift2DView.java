package com.youku.laifeng.sdk.widget.jbox2dShow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The layer over the video where gifts fly: each star sent shows as a star sign that rises and
 * fades (the sender's own in gold, others' in white).
 */
public class Gift2DView extends FrameLayout {

	private boolean mPortrait = true;
	private boolean mClosed = false;

	public Gift2DView(Context context) {
		super(context);
	}

	public void setPortrait(boolean portrait) {
		mPortrait = portrait;
	}

	/** Shows count stars rising from the bottom of the layer. */
	public void showStars(int count, boolean isSelf) {
		if (mClosed) {
			return;
		}
		final TextView star = new TextView(getContext());
		star.setText(count > 1 ? "\u2605 x" + count : "\u2605");
		star.setTextSize(mPortrait ? 24 : 32);
		star.setTextColor(isSelf ? Color.rgb(255, 200, 0) : Color.WHITE);
		addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		AnimationSet rise = new AnimationSet(true);
		rise.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.6f));
		rise.addAnimation(new AlphaAnimation(1f, 0f));
		rise.setDuration(1500);
		rise.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				post(new Runnable() {
					@Override
					public void run() {
						removeView(star);
					}
				});
			}
		});
		star.startAnimation(rise);
	}

	/** Stops showing gifts and clears the layer. */
	public void close() {
		mClosed = true;
		removeAllViews();
		setVisibility(View.GONE);
	}
}
