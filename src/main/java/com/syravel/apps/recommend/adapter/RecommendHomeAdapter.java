/*
 * Builds a two-page ViewPager: page 0 is a NewRecommendPosterFragment and page 1 a
 * TopGameFragment. Each page is taken from the fragment manager by tag when found and otherwise
 * newly instantiated. The full constructor attaches the adapter to the pager as its adapter and
 * page-change listener, and hands the pager to the poster fragment. When a scroll begins settling,
 * the pager's current item goes to the StateChangedCallback. clear releases both fragments and
 * every reference, after which getCount reports zero pages.
 */
package com.syravel.apps.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.recommend.fragment.NewRecommendPosterFragment;
import com.syravel.apps.recommend.fragment.TopGameFragment;
import com.syravel.apps.recommend.vo.AllNewRecommend;
import com.syravel.apps.widget.YoutuViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecommendHomeAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {

    /**
     * Order matters: index 0 is the poster page and index 1 the top-game page, matching the pager
     * positions.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private NewRecommendPosterFragment mNewRecommendPosterFragment;

    private TopGameFragment mTopGameFragment;

    private FragmentActivity mContext;

    private YoutuViewPager mPager;
    
    private RecommendHomeActivity.StateChangedCallback mCallback;

    /**
     * This form leaves the list empty and sets no pager or callback, so the adapter shows no
     * pages.
     */
    public RecommendHomeAdapter(FragmentManager fm) {
        super(fm);
    }

    public RecommendHomeAdapter(FragmentActivity context,
            YoutuViewPager viewPager, RecommendHomeActivity.StateChangedCallback callback, String newRecommendPosterFragmentTag, String topGameFragmentTag, int currentItem, AllNewRecommend newRecommend) {
        super(context.getSupportFragmentManager());
        mContext = context;
        mPager = viewPager;
        mCallback = callback;
        // Looking up by tag first reuses a fragment the manager already holds instead of
        // instantiating another one.
        if (newRecommendPosterFragmentTag != null) {
            mNewRecommendPosterFragment = (NewRecommendPosterFragment) context.getSupportFragmentManager().findFragmentByTag(newRecommendPosterFragmentTag);

        }
        if (mNewRecommendPosterFragment == null) {
            mNewRecommendPosterFragment = (NewRecommendPosterFragment) Fragment
                    .instantiate(mContext,
                            NewRecommendPosterFragment.class.getName());
        }
        if (topGameFragmentTag != null) {
            mTopGameFragment = (TopGameFragment) context.getSupportFragmentManager().findFragmentByTag(topGameFragmentTag);
        }
        if (mTopGameFragment == null) {
            mTopGameFragment = (TopGameFragment) Fragment
                    .instantiate(mContext, TopGameFragment.class.getName());
        }
        // Both fragments are in the list before setAdapter, so the pager sees two pages from the
        // start.
        fragments.add(mNewRecommendPosterFragment);
        fragments.add(mTopGameFragment);
        mPager.setAdapter(this);
        mPager.setOnPageChangeListener(this);
        // The poster fragment uses the pager to report its gallery's screen position once the
        // gallery is laid out.
        mNewRecommendPosterFragment.setViewPager(mPager);
    }

    /**
     * Lets each fragment release its own state first, then drops all references; the pager and
     * callback are unset, so later scroll events do nothing.
     */
    public void clear() {
        fragments.clear();
        if (mNewRecommendPosterFragment != null) {
            mNewRecommendPosterFragment.clear();
            mNewRecommendPosterFragment = null;
        }
        if (mTopGameFragment != null) {
            mTopGameFragment.clear();
            mTopGameFragment = null;
        }
        mCallback = null;
        mPager = null;
        mContext = null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps any position inside the list; with two fragments, position 3 maps to
        // the top-game page.
        return fragments != null ? fragments.get(position % fragments.size()) : null;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // Despite its name, the parameter is the scroll state; the callback fires only when the
        // pager starts settling, and it receives the current item.
        if (position == ViewPager.SCROLL_STATE_SETTLING) {
            if (mCallback != null) {
                mCallback.StateChanged(mPager.getCurrentItem());
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixel) {
    }

    @Override
    public void onPageSelected(int position) {

    }

}
