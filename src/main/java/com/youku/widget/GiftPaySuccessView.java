package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.eltevel.android.R;

/** Tells that a gift was paid for, growing into view; the listener hears when it has. */
public class GiftPaySuccessView extends TextView {

	/**
	 * Callback invoked once an animation finishes, so implementers can react to completion.
	 */
	public interface OnAnimationListener {
		void onAnimationEnd();
	}

	private OnAnimationListener listener;

	public GiftPaySuccessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setText(R.string.gift_pay_success);
	}

	public void setOnAnimationListener(OnAnimationListener listener) {
		this.listener = listener;
	}

	public void startAnimation() {
		ScaleAnimation grow = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		grow.setDuration(600);
		grow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		startAnimation(grow);
	}
}
