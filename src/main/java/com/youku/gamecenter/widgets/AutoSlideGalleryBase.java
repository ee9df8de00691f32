/*
 * Frame holding an auto-sliding poster gallery and a row of indicator dots, with subclasses
 * drawing the dots. A caller runs init first to find the gallery and dot container and attach the
 * listener, then setAdapterData to load posters and start sliding. Slide start, stop and data
 * refresh are routed to the gallery or adapter only once an adapter exists. Touch handling asks
 * the hosting activity's view pager not to intercept, so swipes stay in the gallery.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.gamecenter.GameNetActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.PosterAdapter;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.fragment.GameBaseFragment;

import java.util.List;

public abstract class AutoSlideGalleryBase extends FrameLayout {

	LinearLayout mPointContainer;
	PosterAdapter mPosterAdapter;
	ImageView[] mPointImageViews;
	/**
	 * Number of posters, overwritten by initPoints; setAdapterData reads whatever value is
	 * current.
	 */
	public int POSTER_IMAGE_COUNT = 3;
	YoukuGallery mYoukuGallery;
	Context mContext;

	public AutoSlideGalleryBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 初始化View
	 */
	public void init(OnGalleryHandleActionListener listener) {
		// The layout must contain views with these ids; init must run before any method that uses
		// the gallery.
		mYoukuGallery = (YoukuGallery) findViewById(R.id.poster);
		mYoukuGallery.setOnItemSelectedListener(listener);
		mYoukuGallery.setOnItemClickListener(listener);
		mPointContainer = (LinearLayout) findViewById(R.id.point_container);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public void initViewByOrientation() {
		
	}
	
	/**
	 * Without an adapter no sliding was started, so nothing needs cancelling.
	 */
	public void cancelAutoSlide() {
		if (mPosterAdapter != null) {
			mYoukuGallery.cancelAutoSlide();
		}
	}

	public void notifyDataChanged() {
		if (mPosterAdapter != null) {
			mPosterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Drops references and stops sliding; afterwards the gallery-related methods must not be used
	 * until init runs again.
	 */
	public void clear() {
		mPosterAdapter = null;
		if (mYoukuGallery != null) {
			mYoukuGallery.cancelAutoSlide();
			mYoukuGallery = null;
		}
		mPointImageViews = null;
		mContext = null;
	}

	/**
	 * 初始化点item
	 */
	public abstract void initPoints(int size);

	/**
	 * 处理当某个item被选择时的事件处理， 供子类简单的处理
	 */
	public abstract void handleItemSelected(int position);

	/**
	 * 设置数据
	 */
	public void setAdapterData(GameBaseFragment fragment, List<GameInfo> info,
			String sourceStr, int sourcePage) {
		mPosterAdapter = new PosterAdapter(fragment, sourceStr, sourcePage);
		mPosterAdapter.setData(info);
		mYoukuGallery.setVisibility(View.VISIBLE);
		mYoukuGallery.setAdapter(mPosterAdapter);
		// Only starts sliding with more than one picture, since one picture has nothing to slide
		// to.
		if (mPosterAdapter.getPicCount() > 1) {
			mYoukuGallery.startAutoSlide();
		}
		// Starts near the middle of the int range so the user can scroll either way, aligned down
		// to a multiple of the count so position % count is 0. With a count of 4: 1073741823 % 4 =
		// 3, so the selection is 1073741820.
		mYoukuGallery.setSelection((Integer.MAX_VALUE / 2)
				- (Integer.MAX_VALUE / 2) % POSTER_IMAGE_COUNT);
	}

	public void startAutoSlide() {
		if (mPosterAdapter == null) {
			return;
		}
		if (mPosterAdapter.getPicCount() > 1) {
			mYoukuGallery.startAutoSlide();
			mPosterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns false before any data is set.
	 */
	public boolean containsGame(String packageName) {
		return mPosterAdapter == null ? false : mPosterAdapter
				.containsGame(packageName);
	}

	public interface OnGalleryHandleActionListener extends OnItemSelectedListener, OnItemClickListener {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mContext instanceof GameCenterHomeActivity) {
			((GameCenterHomeActivity) mContext).mViewPager
					.requestDisallowInterceptTouchEvent(true);
			return super.dispatchTouchEvent(ev);
		} else if (mContext instanceof GameNetActivity) {
			((GameNetActivity) mContext).mViewPager
					.requestDisallowInterceptTouchEvent(true);
			return super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContext instanceof GameCenterHomeActivity) {
			((GameCenterHomeActivity) mContext).mViewPager
					.requestDisallowInterceptTouchEvent(true);
			return super.onInterceptTouchEvent(ev);
		} else if (mContext instanceof GameNetActivity) {
			((GameNetActivity) mContext).mViewPager
					.requestDisallowInterceptTouchEvent(true);
			return super.onInterceptTouchEvent(ev);
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContext instanceof GameCenterHomeActivity) {
			((GameCenterHomeActivity) mContext).mViewPager
					.requestDisallowInterceptTouchEvent(true);
			return super.onTouchEvent(ev);
		} else if (mContext instanceof GameNetActivity) {
			((GameNetActivity) mContext).mViewPager
					.requestDisallowInterceptTouchEvent(true);
			return super.onTouchEvent(ev);
		} else {
			return super.onTouchEvent(ev);
		}
	}

}
