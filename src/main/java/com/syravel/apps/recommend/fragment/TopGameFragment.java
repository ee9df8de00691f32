/*
 * Shows the second recommendation group held by RecommendHomeActivity.newRecommend in a grid whose
 * icons load through a cached image fetcher that fades images in. onCreateView inflates the grid,
 * builds the fetcher, attaches a TopGameAdapter when data exists and sets the column count.
 * Configuration changes re-apply the column count, and both they and onResume refresh the same
 * adapter instance.
 */
package com.syravel.apps.recommend.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syravel.apps.R;
import com.syravel.apps.image.ImageCache;
import com.syravel.apps.image.ImageFetcher;
import com.syravel.apps.image.ImageResizer;
import com.syravel.apps.image.ImageWorker;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.recommend.adapter.TopGameAdapter;
import com.syravel.apps.recommend.util.Util;
import com.syravel.apps.recommend.vo.NewRecommend;

import java.util.List;

public class TopGameFragment extends Fragment {
	private ImageResizer mImageWorker;
	private TopGameAdapter mAdapter;

	private GridView mGridView;

	/**
	 * The fetcher edge is the smaller screen side, so a 1080x1920 portrait screen gives 1080; the
	 * cache is looked up by the name "images", so other callers using that name share it.
	 */
	private ImageWorker getImageWorker(FragmentActivity activity) {
		int mImageThumbSize = activity.getResources().getDisplayMetrics().heightPixels;
		// Use the smaller screen dimension as the image size
		int mImageThumbSpacing = activity.getResources().getDisplayMetrics().widthPixels;
		int size = mImageThumbSize > mImageThumbSpacing ? mImageThumbSpacing : mImageThumbSize;

		ImageFetcher imageFetcher = new ImageFetcher(activity, size);
		imageFetcher.setImageCache(ImageCache.findOrCreateCache(activity, "images"));
		imageFetcher.setImageFadeIn(true);
		return imageFetcher;
	}

	/**
	 * Uses two columns in landscape and one in portrait, then notifies the adapter, if one is
	 * already set, so the grid rebuilds its items.
	 */
	private void initViewByOrientation() {
		if (mGridView != null) {
			if (Util.isLandscape(getActivity())) {
				mGridView.setNumColumns(2);
			} else {
				mGridView.setNumColumns(1);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Releases the fragment's worker and adapter references; the worker reference is dropped only
	 * while it has an image cache.
	 */
	public void clear() {
		if (mImageWorker != null && mImageWorker.getImageCache() != null) {
			mImageWorker = null;
		}

		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initViewByOrientation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recommend_topgame, container, false);
		mGridView = (GridView) rootView.findViewById(R.id.recommend_topgame_grid);
		// getImageWorker always returns an ImageFetcher, which is cast here to the field's type.
		mImageWorker = (ImageResizer) getImageWorker(getActivity());
		List<NewRecommend> list = null;
		if (null != getActivity()) {
			if (null != RecommendHomeActivity.newRecommend) {
				list = RecommendHomeActivity.newRecommend.results;
				// Index 1 is read, so at least two groups are needed; with fewer, no adapter is
				// set and the grid stays empty.
				if (null != list && list.size() > 1) {
					mAdapter = new TopGameAdapter(getActivity(), list.get(1).applications, list.get(1).id, mImageWorker);
					mGridView.setAdapter(mAdapter);
				}
			}
		}
		initViewByOrientation();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
