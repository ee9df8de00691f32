/*
 * Horizontal bar that sizes its inner download_progress view to a percentage of its own current
 * width, either at once or after a short post delay.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.gamecenter.R;

/**
 * 按百分比设置内部进度视图宽度的进度条
 */
public class InnerProgressView extends LinearLayout {
    private View mProgressView;

    public InnerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressView = findViewById(R.id.download_progress);
    }

    /**
     * The width comes from the last layout pass, so before layout it is 0 and the bar stays empty;
     * for example, progress 40 on a 300 px bar gives 40 / 100 * 300 = 120 px.
     */
    public void setProgress(int progress) {

        int parentWidth = getWidth();

        int parentHeight = getHeight();

        LayoutParams params = new LayoutParams(
                (int) ((double) progress / 100 * parentWidth),
                parentHeight);
        mProgressView.setLayoutParams(params);
    }

    /**
     * Posts the update to the inner view's queue 15 ms later, so the width is read at that time
     * rather than at the call.
     */
    public void setProgressDelay(final int progress) {
        mProgressView.postDelayed(new Runnable() {

            @Override
            public void run() {
                setProgress(progress);
            }
        }, 15);
    }
}
