/*
 * Lays a centered 48 dp loading indicator over a caller's ViewGroup and takes it off again. The
 * constructor builds a RelativeLayout holding the image once. startAnimation adds it to the parent
 * at full size and starts either a frame animation, which Youku uses, or a tween animation, which
 * Tudou uses. stopAnimation posts the removal to the image view's queue. isAniStart keeps the
 * overlay from being added twice and the removal from running twice.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.gamecenter.R;
import com.youku.gamecenter.config.GameCenterProfile;
import com.youku.gamecenter.util.SystemUtils;

/**
 * 展现Loading动画
 */
public class LoadingView {

    private Context mContext;// activity context
    private ImageView mImageView;// the loading view
    private ViewGroup mViewGroup;// parent view
    private RelativeLayout mRelativeLayout;// loading parent
    public boolean isAniStart;// animation is start
    private boolean isYouku;// youku loading or tudou loading

    // 根据当前产品选择Loading样式
    public LoadingView(Context context, ViewGroup viewGroup) {
        // The style comes from the product profile; the three-argument constructor lets callers
        // pick it directly.
        this(context, viewGroup, GameCenterProfile.isYoukuProduct());
    }

    public LoadingView(Context context, ViewGroup viewGroup, boolean youku) {
        this.mViewGroup = viewGroup;
        this.mContext = context;
        this.mImageView = new ImageView(mContext);
        isAniStart = false;
        this.isYouku = youku;
        int width = SystemUtils.dip2px(context, 48f);
        if (youku) {
            // For the Youku style the background is a frame animation, which startAnimation and
            // stopAnimation later cast to AnimationDrawable.
            mImageView
                    .setBackgroundResource(R.anim.gamecenter_youku_loading);
        } else {
            mImageView.setBackgroundResource(R.drawable.loading_tudou_new);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelativeLayout = new RelativeLayout(mContext);
        mRelativeLayout.addView(mImageView, params);
    }

    /**
     * start loading animation
     */
    public void startAnimation() {
        // The flag makes repeated calls do nothing while the overlay is attached; adding the same
        // layout to the parent a second time would fail.
        if (!isAniStart) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mViewGroup.addView(mRelativeLayout, params);
            isAniStart = true;
            mRelativeLayout.setVisibility(View.VISIBLE);
            if (isYouku) {
                AnimationDrawable ad = (AnimationDrawable) mImageView
                        .getBackground();
                ad.start();
            } else {
                Animation animation = AnimationUtils.loadAnimation(mContext,
                        R.anim.gamecenter_tudou_loading);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                animation
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            // When the tween ends, the overlay removes itself, so the Tudou style
                            // needs no explicit stop call.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                stopAnimation();
                            }
                        });
                mImageView.startAnimation(animation);
            }
        }
    }

    /**
     * stop loading animation
     */
    public void stopAnimation() {
        // The work is posted so it runs on the view's queue, and isAniStart is checked inside the
        // runnable, so two queued stops remove the overlay only once.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                if (isAniStart) {
                    if (isYouku) {
                        AnimationDrawable ad = (AnimationDrawable) mImageView
                                .getBackground();
                        ad.stop();
                    }
                    isAniStart = false;
                    mViewGroup.removeView(mRelativeLayout);
                }
            }
        });
    }
}
