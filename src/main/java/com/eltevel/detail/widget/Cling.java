/*
 * A FrameLayout that reads a string identifier from its Cling styled attributes and ties a stored
 * animation to visibility: becoming visible restarts the animation from the beginning, and any
 * other visibility stops it.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.eltevel.android.R;

public class Cling extends FrameLayout {

    private static final String TAG = Cling.class.getSimpleName();

    private String mDrawIdentifier;
    private Animation mClingAnim = null;

    public Cling(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads attribute index 0 of the Cling styleable, then recycles the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cling);
        mDrawIdentifier = a.getString(0);
        a.recycle();

        mClingAnim = getClingAnimation(mDrawIdentifier);
    }

    private Animation getClingAnimation(String guideId) {
        if (!TextUtils.isEmpty(mDrawIdentifier)) {

        }

        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // An unfinished run is cancelled and reset before starting, so each show plays from the
        // beginning; with no animation only the visibility changes.
        if (visibility == View.VISIBLE) {
            if (null != mClingAnim) {
                if (!mClingAnim.hasEnded()) {
                    mClingAnim.cancel();
                    mClingAnim.reset();
                }
                startAnimation(mClingAnim);
            }
        } else {
            if (null != mClingAnim) {
                mClingAnim.cancel();
                mClingAnim.reset();
            }
        }
    }
}
