/*
 * Shows the applications of the first recommend result in a YoutuGridView. onCreateView inflates
 * the layout and builds an image fetcher sized to the shorter screen side with a cache named
 * "images". It then wires the adapter from the static RecommendHomeActivity.newRecommend and sets
 * the column count by orientation. A configuration change re-runs only the column setup, and
 * onResume refreshes the grid.
 */
package com.syravel.apps.recommend.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syravel.apps.R;
import com.syravel.apps.image.ImageCache;
import com.syravel.apps.image.ImageFetcher;
import com.syravel.apps.image.ImageResizer;
import com.syravel.apps.image.ImageWorker;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.recommend.adapter.NewRecommendAdapter;
import com.syravel.apps.recommend.util.Util;
import com.syravel.apps.widget.YoutuGridView;

public class NewRecommendFragment extends Fragment {

    private NewRecommendAdapter newRecommendAdapter;

    private View mParentView;

    private YoutuGridView mGridView;

    private ImageResizer mImageWorker;

    private void buildPage() {
        initView();
    }

    private ImageWorker getImageWorker(FragmentActivity context) {

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        
        // The shorter side does not change with rotation; for example, a 1080x1920 screen gives
        // 1080 either way.
        int mImageWidth = screenHeight <= screenWidth ? screenHeight : screenWidth;
        
        ImageFetcher mImageFetcher = new ImageFetcher(context, mImageWidth);
        mImageFetcher.setImageCache(ImageCache.findOrCreateCache(context, "images"));// 加入缓存
        mImageFetcher.setImageFadeIn(true); // 设置是否淡入动画
        return mImageFetcher;
    }

    private void initView() {
        mGridView = (YoutuGridView) mParentView
                .findViewById(R.id.recommend_newrecommend_grid);
        // Without loaded data the grid gets no adapter and stays empty; only results.get(0) is
        // ever shown.
        if (RecommendHomeActivity.newRecommend != null
                && RecommendHomeActivity.newRecommend.results != null
                && RecommendHomeActivity.newRecommend.results.size() > 0) {
            newRecommendAdapter = new NewRecommendAdapter(
                    getActivity(),
                    RecommendHomeActivity.newRecommend.results.get(0).applications,
                    RecommendHomeActivity.newRecommend.results.get(0).id, mImageWorker);
            mGridView.setAdapter(newRecommendAdapter);
        }
    }

    private void initViewByOrientation() {
        if (mGridView != null) {
            // Two columns in landscape, one in portrait; the adapter is notified so rows are bound
            // again for the new layout.
            if (Util.isLandscape(getActivity())) {
                mGridView.setNumColumns(2);
            } else {
                mGridView.setNumColumns(1);
            }
            if (newRecommendAdapter != null) {
                newRecommendAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViewByOrientation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_recommend_newrecommend,
                container, false);
        // Must be set before buildPage, because the adapter is built with this loader.
        mImageWorker = (ImageResizer) getImageWorker(getActivity());
        buildPage();
        // Runs after buildPage so mGridView is already found; otherwise the column setup would be
        // skipped.
        initViewByOrientation();
        return mParentView;
    }

    @Override
    public void onResume() {
        // Refreshes the rows whenever the fragment returns to the front.
        super.onResume();
        if (newRecommendAdapter != null) {
            newRecommendAdapter.notifyDataSetChanged();
        }
    }
}
