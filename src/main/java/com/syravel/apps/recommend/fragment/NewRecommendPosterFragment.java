/*
 * Shows a looping, auto-sliding poster gallery for the first recommend result's slider apps, with
 * dot indicators and, in landscape, left and right arrows. onCreateView inflates the container and
 * builds an image fetcher. It then fills the gallery from the static
 * RecommendHomeActivity.newRecommend, sets up the arrows and listeners, and places a
 * NewRecommendFragment below. Tapping a poster passes that slider's apk-or-url, the result id, the
 * slider id and its index to Util.systemDownLoad. Once setViewPager is called, the gallery's top
 * and height go to the pager after the first layout. Lifecycle calls pause and resume image
 * loading and sliding.
 */
package com.syravel.apps.recommend.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syravel.apps.R;
import com.syravel.apps.image.ImageCache;
import com.syravel.apps.image.ImageFetcher;
import com.syravel.apps.image.ImageResizer;
import com.syravel.apps.image.ImageWorker;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.recommend.adapter.NewRecommendPosterAdapter;
import com.syravel.apps.recommend.util.Util;
import com.syravel.apps.recommend.vo.NewRecommend;
import com.syravel.apps.recommend.vo.NewRecommendSlider;
import com.syravel.apps.widget.YoutuGallery;
import com.syravel.apps.widget.YoutuViewPager;

import java.util.List;

public class NewRecommendPosterFragment extends Fragment {

    /**
     * Root of the inflated layout; the gallery, arrows and dots are all looked up inside it.
     */
    private View mTopGallery;

    private YoutuGallery mGallery;

    private NewRecommendPosterAdapter mPosterAdapter;

    /**
     * One dot per poster, but the dots are filled in only when the count is 3.
     */
    private ImageView mPointImgs[];

    private ImageResizer mImageWorker;

    private Context mContext;

    /**
     * The gallery's on-screen x and y from its last layout; saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private int[] location = null;

    /**
     * Gallery height in pixels, saved and restored together with location.
     */
    private int height = 0;

    private List<NewRecommendSlider> mSliderApps;

    /**
     * Any arrow tap stops auto-sliding before scrolling; sliding restarts only when a poster is
     * tapped or onResume runs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mGallery.cancelAutoSlide();
            if (v.getId() == R.id.img_recommend_newrecommend_poster_left) {
                mGallery.scrollToLeft();
            }
            if (v.getId() == R.id.img_recommend_newrecommend_poster_right) {
                mGallery.scrollToRight();
            }
        }
    };

    private void buildPage() {
        // A zero count would make the start-position modulo below divide by zero, so nothing is
        // set up and the gallery stays as inflated.
        if (RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT == 0) {
            return;
        }
        if (RecommendHomeActivity.newRecommend == null
                || RecommendHomeActivity.newRecommend.results == null
                || RecommendHomeActivity.newRecommend.results.size() <= 0) {
            return;
        }

        // This is the same list object as in the static data, not a copy.
        mSliderApps = RecommendHomeActivity.newRecommend.results.get(0).slider_applications;
        mPosterAdapter = new NewRecommendPosterAdapter(mContext, mImageWorker);
        mPosterAdapter.setData(mSliderApps);
        mGallery.setAdapter(mPosterAdapter);
        // Starts near the middle of the virtual range, rounded down to a multiple of the count so
        // the first poster shown is slider 0. With a count of 4: Integer.MAX_VALUE / 2 =
        // 1073741823, remainder 3, selection 1073741820.
        mGallery.setSelection(Integer.MAX_VALUE / 2
                - Integer.MAX_VALUE / 2 % RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT);
        mGallery.startAutoSlide();
        mPosterAdapter.notifyDataSetChanged();
        mGallery.setVisibility(View.VISIBLE);
    }

    private ImageWorker getImageWorker(FragmentActivity context) {

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The shorter screen side, so the fetch size does not depend on rotation.
        int mImageWidth = screenHeight <= screenWidth ? screenHeight : screenWidth;

        ImageFetcher mImageFetcher = new ImageFetcher(context, mImageWidth);
        mImageFetcher.setImageCache(ImageCache.findOrCreateCache(context, "images"));// 加入缓存
        mImageFetcher.setImageFadeIn(true); // 设置是否淡入动画
        return mImageFetcher;
    }

    private void initPoster() {

        // The count is final so the listeners below can use it as the number of posters.
        final int count = RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT;
        mPointImgs = new ImageView[count];

        // Only three dot ids are looked up, so the indicator listener is set only when the count
        // is 3; with other counts the array stays empty and no selection listener is added.
        if (count == 3) {
            mPointImgs[0] = (ImageView) mTopGallery.findViewById(R.id.img_point1);
            mPointImgs[1] = (ImageView) mTopGallery.findViewById(R.id.img_point2);
            mPointImgs[2] = (ImageView) mTopGallery.findViewById(R.id.img_point3);

            mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos,
                        long id) {
                    try {
                        // Resets both neighbours and marks the current dot, wrapping at the ends.
                        // For example, with count 3 and pos 4 (4 % 3 = 1), dots 0 and 2 go normal
                        // and dot 1 is selected.
                        mPointImgs[pos % count == 0 ? count - 1 : pos % count - 1]
                                .setBackgroundResource(R.drawable.recommend_newrecommend_point_normal);
                        mPointImgs[pos % count == (count - 1) ? 0 : pos % count + 1]
                                .setBackgroundResource(R.drawable.recommend_newrecommend_point_normal);
                        mPointImgs[pos % count]
                                .setBackgroundResource(R.drawable.recommend_newrecommend_point_selected);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

        // Registered for any count, unlike the dot listener above.
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Returns when the count is zero because the modulo below would divide by zero.
                if (RecommendHomeActivity.newRecommend == null
                        || mSliderApps == null || mSliderApps.size() == 0
                        || count == 0) {

                    return;
                }

                // Restarts auto-sliding that an arrow tap may have cancelled.
                mGallery.startAutoSlide();
                NewRecommendSlider data = mSliderApps.get(position
                        % count);
                List<NewRecommend> list = RecommendHomeActivity.newRecommend.results;
                if (data == null || list == null || list.size() <= 0) {
                    return;
                }

                Util.systemDownLoad(data.getApk_or_url(), mContext,
                        list.get(0).id,
                        data.getId(), data.getApplication_index());

            }
        });

    }

    /**
     * Runs at creation and on each configuration change. The arrows show only in landscape, and
     * initPoster is re-run, replacing the dot array and the gallery listeners.
     */
    private void initViewByOrientation() {

        ImageView imgLeft = (ImageView) mTopGallery
                .findViewById(R.id.img_recommend_newrecommend_poster_left);
        ImageView imgRight = (ImageView) mTopGallery
                .findViewById(R.id.img_recommend_newrecommend_poster_right);
        imgLeft.setOnClickListener(mOnClickListener);
        imgRight.setOnClickListener(mOnClickListener);
        if (Util.isLandscape(mContext)) {
            imgLeft.setVisibility(View.VISIBLE);
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgLeft.setVisibility(View.GONE);
            imgRight.setVisibility(View.GONE);
        }
        initPoster();
        if (mPosterAdapter != null) {
            mPosterAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Drops references and stops auto-sliding. The slider list is the same object as the first
     * result's slider_applications in RecommendHomeActivity.newRecommend, which the saved state
     * still holds through a configuration change, so it is let go, not emptied.
     */
    public void clear() {
        mSliderApps = null;
        // The loader reference is dropped only when it has an image cache; otherwise it is kept.
        if (mImageWorker != null && mImageWorker.getImageCache() != null) {
            mImageWorker = null;
        }
        mPosterAdapter = null;
        if (mGallery != null) {
            mGallery.cancelAutoSlide();
            mGallery = null;
        }
        mPointImgs = null;
        mTopGallery = null;
        mContext = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViewByOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated, restores the last measured position and height.
        if (savedInstanceState != null) {
            height = savedInstanceState.getInt("height");
            location = savedInstanceState.getIntArray("location");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getActivity();
        mTopGallery = inflater.inflate(R.layout.newrecommend_poster_container, container,
                false);
        mGallery = (YoutuGallery) mTopGallery.findViewById(R.id.newrecommend_poster);
        mImageWorker = (ImageResizer) getImageWorker(getActivity());
        NewRecommendFragment newRecommendFragment = new NewRecommendFragment();
        // buildPage depends on mGallery, mImageWorker and mContext, which are all set just above.
        buildPage();
        initViewByOrientation();
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though the change is then missing from that saved state.
        getFragmentManager().beginTransaction()
                .replace(R.id.newRecommendContainer, newRecommendFragment)
                .commitAllowingStateLoss();
        return mTopGallery;
    }

    @Override
    public void onPause() {
        super.onPause();    
        if (null != mImageWorker) {
            // While paused, the image loader is told to exit its tasks early; onResume clears this
            // flag again.
            mImageWorker.setExitTasksEarly(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mImageWorker) {
            mImageWorker.setExitTasksEarly(false);
        }        
        // Sliding restarts every time the fragment comes back to the front.
        mGallery.startAutoSlide();
        if (mPosterAdapter != null) {
            mPosterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("location", location);
        // Saves the gallery's current height rather than the field, so a height is kept even if
        // the layout listener never ran.
        outState.putInt("height", mGallery.getHeight());
    }

    /**
     * Does nothing until onCreateView has set mGallery; the listener is registered on the
     * gallery's view tree.
     */
    public void setViewPager(final YoutuViewPager viewPager) {
        if (null != mGallery) {
            mGallery.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {
                            location = new int[2];
                            mGallery.getLocationOnScreen(location);
                            height = mGallery.getHeight();
                            // Gives the pager the gallery's top y on screen and its height, both
                            // in pixels.
                            viewPager.setPosY(location[1], height);
                            // removeOnGlobalLayoutListener exists from API 16 on, and older
                            // versions use removeGlobalOnLayoutListener. Removing the listener
                            // makes this run once per registration.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mGallery.getViewTreeObserver().removeOnGlobalLayoutListener(
                                        this);
                            } else {
                                mGallery.getViewTreeObserver().removeGlobalOnLayoutListener(
                                        this);
                            }
                        }
                    });
        }
    }
}
