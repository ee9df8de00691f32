/*
 * A checkable control that pairs an image button with a progress spinner, both found by id once
 * inflation finishes. The checked flag picks which of two drawable resources the image shows, so
 * the drawables must be set before setChecked or toggle is called. Clicks, enabling and
 * clickability are forwarded to the inner image, and showProgress swaps the image for the spinner
 * while blocking clicks.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import com.eltevel.android.R;
import android.util.AttributeSet;
import android.view.View.OnClickListener;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

public class SwitchButton extends FrameLayout implements Checkable {

    private final static String TAG = SwitchButton.class.getSimpleName();

    /**
     * Resource ids for the unchecked and checked images; they are shown only on the next
     * setChecked call, not at the moment they are set.
     */
    private int           mDrawableNormal;
    private int           mDrawableAtte;

    private boolean       mChecked;

    public ImageView      mButton;

    private ProgressBar   mProgress;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Until this runs mButton and mProgress are null, so any call that touches them must come
        // after inflation.
        mButton = (ImageView) findViewById(R.id.switch_button);
        mProgress = (ProgressBar) findViewById(R.id.switch_progress);
    }

    @Override
    public void setChecked(boolean checked) {
        this.mChecked = checked;
        if (this.mChecked) {
            mButton.setImageResource(this.mDrawableAtte);
        } else {
            mButton.setImageResource(this.mDrawableNormal);
        }
    }

    @Override
    public void setClickable(boolean clickable) {

        super.setClickable(clickable);
        this.mButton.setClickable(clickable);
    }

    public void setDrawableAtte(int drawableAtte) {
        this.mDrawableAtte = drawableAtte;
    }

    public void setDrawableNormal(int drawableNormal) {
        this.mDrawableNormal = drawableNormal;
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    /**
     * The listener goes only to the inner image and not to the frame, so only taps on the image
     * reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {

        this.mButton.setOnClickListener(l);
    }

    public void setScaleType(ScaleType scaleType) {
        mButton.setScaleType(scaleType);
    }

    /**
     * INVISIBLE keeps the hidden view's space, so the layout does not shift. Hiding the progress
     * makes the image clickable again, even if setClickable(false) was called earlier.
     */
    public void showProgress(boolean show) {
        this.mButton.setVisibility(show ? INVISIBLE : VISIBLE);
        this.mProgress.setVisibility(show ? VISIBLE : INVISIBLE);
        this.mButton.setClickable(!show);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
