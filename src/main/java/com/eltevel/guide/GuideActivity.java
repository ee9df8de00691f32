/*
 * Shows a one-time, swipeable image guide that closes itself as soon as the user reaches or taps
 * through to the end. onCreate builds every page view into list first, then attaches an
 * ImagePagerAdapter that serves those same views by position, and finally records a per-version
 * preference flag. Every page except the last is a centered ImageView, and the second-to-last one
 * finishes on tap. The last page is an inflated layout with the image as its background, which
 * also finishes on tap. Selecting the last page finishes the activity outright, and the back key
 * is kept from the superclass.
 */
package com.eltevel.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.youku.gamecenter.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.youku.config.Profile;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements
        OnPageChangeListener {

    /**
     * Pages in display order; the adapter reads it directly, so it must be filled before initView
     * attaches the adapter.
     */
    ArrayList<View> list;
    ViewPager viewpager;
    Context context;
    /**
     * Page images; the final entry is always rendered as the inflated last page, and the rest as
     * ImageViews.
     */
    private Integer[] mImageIds = { 2130838361,
            2130839074, };

    ImagePagerAdapter adapter;

    /**
     * With the two ids present, num is 2: i = 0 hits the num - 2 branch and becomes a
     * tap-to-finish ImageView, and i = 1 is num - 1 and becomes the inflated final page. With a
     * single id, only the final-page branch runs.
     */
    private void initListView() {

        int num = mImageIds.length;
        list = new ArrayList<View>(num);

        for (int i = 0; i < mImageIds.length; i++) {
            if (i == num - 1) {
                View view = LayoutInflater.from(context).inflate(
                        2130903401, null, false);
                view.setBackgroundResource(mImageIds[i]);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

                list.add(view);
                // Skips the ImageView setup below, so the final page keeps its inflated layout.
                continue;
            }
            ImageView img = new ImageView(context);
            img.setBackgroundResource(2130840281);
            img.setScaleType(ScaleType.CENTER_INSIDE);
            img.setImageResource(mImageIds[i]);

            if (i == num - 2) {
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            list.add(img);
        }
    }

    /**
     * Must run after initListView, because getCount returns list.size() and would throw on a null
     * list.
     */
    private void initView() {

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ImagePagerAdapter();
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903088);
        context = this;
        initListView();
        initView();

        // The key carries the version suffix, so the flag is tracked separately for each
        // Profile.VER value.
        Youku.savePreference("startGuide" + Profile.VER, true);
    }

    /**
     * Serves the prebuilt views from list instead of creating pages, so a page that is destroyed
     * and shown again reuses the same View object.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page View itself as
            // the key object.
            if (arg0 == arg1) {
                return true;
            }
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view from the pager; it stays in list for later reuse.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int arg1) {

            container.addView(list.get(arg1));
            return list.get(arg1);
        }

    }

    @Override
    public void onPageSelected(int index) {
        // Reads getCurrentItem instead of index; with two pages, settling on page 1 finishes the
        // guide at once.
        if (viewpager.getCurrentItem() == list.size() - 1) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false for back without calling super means the superclass never starts its
        // back handling, so back does not close the guide.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(
                keyCode, event);
    }

}
