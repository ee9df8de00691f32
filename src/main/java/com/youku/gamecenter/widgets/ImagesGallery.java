/*
 * Horizontally scrolling strip of images whose inner LinearLayout is found after inflation. The
 * code treats the container's first child as something other than an image: getImageViews skips
 * it, and init trims from the end so that child plus count images remain.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来展示游戏详情页的画廊组件
 */
public class ImagesGallery extends HorizontalScrollView {
    public LinearLayout mImagesContainer = null;

    public ImagesGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMarginView(Context context) {
        View view = new View(context);
        int mainCenterWidth = (int) context.getResources().getDimension(
                R.dimen.game_details_gallery_magrin_left_right);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mainCenterWidth, 20);
        view.setLayoutParams(lp);
        mImagesContainer.addView(view);
    }

    /**
     * Starts at index 1, so the first child is skipped; every later child is cast to ImageView, so
     * a margin view added after it would throw ClassCastException.
     */
    public List<ImageView> getImageViews() {
        List<ImageView> imgList = new ArrayList<ImageView>();
        for (int i = 1; i < mImagesContainer.getChildCount(); i++) {
            imgList.add((ImageView) mImagesContainer.getChildAt(i));
        }
        return imgList;
    }

    /**
     * Removes children from the end until count + 1 remain. For example, 6 children and count 3
     * give 6 - 3 - 1 = 2 removals, leaving 4; if count is at least the child count minus one,
     * nothing is removed.
     */
    public void init(int count) {
        int i = 0;
        int maxSize = mImagesContainer.getChildCount();
        for (i = 1; i <= (maxSize - count - 1); i++) {
            int fromCount = mImagesContainer.getChildCount();
            mImagesContainer.removeViewAt(fromCount - 1);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImagesContainer = (LinearLayout) findViewById(R.id.imagesContainer);
    }
}
