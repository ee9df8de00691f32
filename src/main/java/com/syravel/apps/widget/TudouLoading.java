/*
 * Spinning loading indicator that draws a fixed drawable as its background and measures itself as
 * a fixed square. The constructors choose the size, then initRotation sets up either the
 * drawable's own frame animation or a view rotation. onVisibilityChanged starts the animation when
 * the view is shown and stops it when hidden or gone. Start and stop are posted to the view's
 * queue, so they run later, in the order they were posted.
 */
package com.syravel.apps.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.syravel.apps.R;
import com.syravel.apps.recommend.util.Util;

public class TudouLoading extends Loading {

	private static final String TAG = "tag";

	/**
	 * In milliseconds. With the 720-degree sweep this gives two turns per cycle, or 400 degrees
	 * per second.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 1800;

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	Animation mRotateAnimation;

	private static final int LOADING_L = -1;
	private static final int LOADING_H = 1;
	private static final String NAME_SPACE = "http://schemas.android.com/apk/res/android";

	private int mLoadingMode;
	/**
	 * Side length in pixels, used for both width and height in onMeasure. It is 48dp unless the
	 * loadingSizes attribute changes it.
	 */
	private int mLoadingSize;
	/**
	 * True when the background is an AnimationDrawable. In that case start and stop drive its
	 * frames instead of the rotate animation.
	 */
	private boolean mUseIntrinisicAnimation;

	public TudouLoading(Context context) {
		super(context);
		mLoadingSize = Util.dip2px(getContext(), 48.0F);
		initRotation(context);
	}

	public TudouLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLoadingSize = Util.dip2px(getContext(), 48.0F);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Loading);
		
		// Only the exact values "large" (76dp) and "small" (16dp) change the size; any other
		// string keeps the 48dp default.
		String loadingSizes = a.getString(R.styleable.Loading_loadingSizes);
		initRotation(context);

		// The TypedArray is recycled on both branches, each time after the value has been read.
		if (loadingSizes == null) {
			a.recycle();
		} else {
			if (loadingSizes.equals("large")) {
				mLoadingSize = Util.dip2px(getContext(), 76.0F);
			} else if (loadingSizes.equals("small")) {
				mLoadingSize = Util.dip2px(getContext(), 16.0F);
			}
			a.recycle();
		}
	}

	public TudouLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLoadingSize = Util.dip2px(getContext(), 48.0F);
		initRotation(context);
	}

	private void initRotation(Context context) {
		Drawable imageDrawable = null;

		if (imageDrawable == null)
			imageDrawable = context.getResources().getDrawable(
					R.drawable.loading_tudou);
		// The drawable is set as the background, not the image, which is why the animation methods
		// read it back through getBackground().
		setBackgroundDrawable(imageDrawable);

		setScaleType(ImageView.ScaleType.MATRIX);

		Matrix matrix = new Matrix();
		setImageMatrix(matrix);

		// The pivot is at half the width and half the height, so the view turns about its own
		// centre.
		mRotateAnimation = new RotateAnimation(0.0F, 720.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);

		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		// It restarts at 0° each cycle, so it spins until cleared.
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		setAnimation(mRotateAnimation);
		mUseIntrinisicAnimation = (imageDrawable instanceof AnimationDrawable);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored, so parent constraints never enlarge or shrink the
		// indicator.
		setMeasuredDimension(mLoadingSize, mLoadingSize);
	}

	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// Tests this view's own visibility flag, not the visibility argument, so a change on an
		// ancestor is judged only by this view's flag.
		if ((getVisibility() == View.GONE)
				|| (getVisibility() == View.INVISIBLE)) {
			stopAnimation();
		} else {
			startAnimation();
		}
	}

	/**
	 * 开始加载动画
	 */
	public void startAnimation() {
		// Posted rather than run at once, so the start waits until the view's message queue
		// reaches it and keeps its order relative to a posted stop.
		post(new Runnable() {
			public void run() {
				if (mUseIntrinisicAnimation)
					((AnimationDrawable) getBackground()).start();
				else
					startAnimation(mRotateAnimation);
			}
		});
	}

	/**
	 * 停止加载动画
	 */
	public void stopAnimation() {
		post(new Runnable() {
			public void run() {
				if (mUseIntrinisicAnimation)
					((AnimationDrawable) getBackground()).stop();
				else
					clearAnimation();
			}
		});
	}
}
