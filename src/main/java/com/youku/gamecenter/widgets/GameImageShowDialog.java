/*
 * A full-screen dialog that pages through image URLs in a pager that seems endless, with one
 * indicator dot per image. showImageViews keeps at most one dialog open through the static
 * sInstance; dismiss and window detachment clear it. onCreate builds the layout, the dots, the
 * reusable image views and the adapter, in that order. The adapter reports Integer.MAX_VALUE pages
 * and maps each page to a view by modulo, and onPageSelected maps the page back to an image index
 * to move the dot.
 */
package com.youku.gamecenter.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class GameImageShowDialog extends Dialog implements ViewPager.OnPageChangeListener {

	private LinearLayout mPointContainer;
	private ViewPager mViewPager;

	private ImageView[] mPointImageViews;
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private List<String> mImages = new ArrayList<String>();

	/**
	 * Count of real images, taken from the list size in the constructor; it is the modulo used for
	 * pages, views and dots.
	 */
	private int mCount = 6;
	private int mPosition = 0;
	/**
	 * 1 means portrait images, which selects the portrait placeholder.
	 */
	private int mImageType = 1;

	private GameImageShowAdapter mAdapter;
	private static GameImageShowDialog sInstance;
	private int mDefaultImageRId = R.drawable.screenshot_default_horizontal;

	public GameImageShowDialog(Context context, int theme,
			List<String> itemList, int position, int imageType) {
		super(context, theme);
		this.mImages = itemList;
		this.mPosition = position;
		this.mCount = mImages.size();
		this.mImageType = imageType;
	}

	private void initAdapter() {
		mAdapter = new GameImageShowAdapter(mImageViews);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Page mCount*100 + position lands on the requested image because its remainder by mCount
		// is position, and leaves about a hundred rounds of backward swipes before page 0. With 5
		// images and position 2 the start page is 502.
		mViewPager.setCurrentItem(mCount * 100 + mPosition);
	}

	private void initDatas() {
		initPoints(mCount, mPosition);
		initImageViews();
		initAdapter();
	}

	private void initImageViews() {
		ImageView imageView = null;
		if(isImagePortrait()){
			mDefaultImageRId = R.drawable.screenshot_default_portrait;
		}
		// A swipe back adds the page before the current one while the one after it is still shown,
		// so four pages need four views. With fewer than four images, whole rounds of them repeat.
		int viewCount = mCount >= 4 ? mCount : (mCount == 3 ? 6 : 4);
		mImageViews = new ArrayList<ImageView>(viewCount);
		for (int i = 0; i < viewCount; i++) {
			imageView = new ImageView(getContext());
			// viewCount is always a multiple of mCount, so the view for page p, p % viewCount,
			// shows image p % mCount. With 3 images and 6 views, page 7 uses view 1, which shows
			// image 1.
			ImageLoaderHelper.getInstance().displayImage(mImages.get(i % mCount),
					imageView, mDefaultImageRId);
			mImageViews.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View source) {
					dismiss();
				}
			});
		}
	}

	private void initViews() {
		setContentView(R.layout.layout_game_details_image_viewpager);
		mPointContainer = (LinearLayout) findViewById(R.id.game_details_img_tip_layout);
		mViewPager = (ViewPager) findViewById(R.id.game_details_viewpager);
	}

	/**
	 * Any non-null context is cast to Activity, so callers must pass an Activity; a null or
	 * finishing one makes showImageViews return null.
	 */
	private static boolean isContextVaild(Context context) {
		if (context == null) {
			return false;
		}
		if (((Activity) context).isFinishing()) {
			return false;
		}
		return true;
	}

	private boolean isImagePortrait() {
		return mImageType == 1 ? true : false;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// the pager is virtually endless, so map back to the real image index
		position %= mCount;
		setPointBackground(position);
	}

	private void setPointBackground(int position) {
		for (int i = 0; i < mPointImageViews.length; i++) {
			if (i == position) {
				mPointImageViews[i]
						.setBackgroundResource(R.drawable.point_selected);
			} else {
				mPointImageViews[i]
						.setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

	/**
	 * When a dialog is already open it is returned as is, ignoring the new list, position and
	 * type. If show throws BadTokenException, sInstance is reset and null is returned.
	 */
	public static GameImageShowDialog showImageViews(Context context,
			List<String> itemList, int position, int imageType) {
		if (!isContextVaild(context)) {
			return null;
		}
		if (sInstance == null) {
			sInstance = new GameImageShowDialog(context,
					R.style.GameImageTransparent, itemList, position, imageType);
			try {
				sInstance.show();
			} catch (WindowManager.BadTokenException e) {
				Logger.e("GameImageShowDialog", "context is error!!!");
				sInstance = null;
			}

		}
		return sInstance;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the static lets the next showImageViews call open a fresh dialog.
		sInstance = null;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The window can also go away with its activity, without dismiss being called.
		if (sInstance == this) {
			sInstance = null;
		}
	}

	public void initPoints(int count, int position) {
		mPointContainer.removeAllViews();
		if (count <= 0) {
			return;
		}
		mPointImageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			mPointImageViews[i] = new ImageView(getContext());
			mPointImageViews[i]
					.setBackgroundResource(R.drawable.point_normal);
			mPointContainer.addView(mPointImageViews[i]);
		}
		// An out-of-range position leaves every dot unselected.
		if (position >= 0 && position < count && mPointImageViews[position] != null) {
			mPointImageViews[position]
					.setBackgroundResource(R.drawable.point_selected);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initDatas();
	}

	public class GameImageShowAdapter extends PagerAdapter {
		private List<ImageView> imageViews;
		private int size = 0;

		public GameImageShowAdapter(List<ImageView> imageViews) {
			this.imageViews = imageViews;
			size = imageViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position % size));
		}

		@Override
		public int getCount() {
			// Seemingly endless page count; the real content repeats every size views.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position % size), 0);
			return imageViews.get(position % size);
		}
	}
}
