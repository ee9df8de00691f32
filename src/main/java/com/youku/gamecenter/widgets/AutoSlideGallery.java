/*
 * Poster gallery that shows one indicator dot per poster and highlights the dot for the selected
 * position. The base class finds the gallery and dot container in init; this subclass also finds
 * the indicator background and builds or updates the dots.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.gamecenter.R;

public class AutoSlideGallery extends AutoSlideGalleryBase {

	private LinearLayout mBottomBackground;

	public AutoSlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(OnGalleryHandleActionListener listener) {
		super.init(listener);
		// The indicator background stays in whatever visibility the layout gives it until
		// initPoints builds at least one dot.
		mBottomBackground = (LinearLayout) findViewById(R.id.indicator);
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	@Override
	public void initPoints(int count) {
		mPointContainer.removeAllViews();
		// Stores the count shared with the base class, which uses it for the starting selection
		// and for the modulo below.
		POSTER_IMAGE_COUNT = count;
		if (count > 0) {
			mPointImageViews = new ImageView[POSTER_IMAGE_COUNT];

			for (int i = 0; i < POSTER_IMAGE_COUNT; i++) {
				mPointImageViews[i] = new ImageView(getContext());
				mPointImageViews[i].setBackgroundResource(R.drawable.point_normal);
				mPointContainer.addView(mPointImageViews[i]);
			}

			// The first dot starts selected to match the starting selection, which sits on a
			// multiple of the count.
			if (mPointImageViews[0] != null) {
				mPointImageViews[0].setBackgroundResource(R.drawable.point_selected);
				mBottomBackground.setVisibility(AutoSlideGallery.VISIBLE);
			}
		}
	}

	@Override
	public void handleItemSelected(int position) {
		mPointImageViews[(position % POSTER_IMAGE_COUNT == 0) ? POSTER_IMAGE_COUNT - 1
				: position % POSTER_IMAGE_COUNT - 1]
				.setBackgroundResource(R.drawable.point_normal);
		mPointImageViews[(position % POSTER_IMAGE_COUNT == POSTER_IMAGE_COUNT - 1) ? 0
				: position % POSTER_IMAGE_COUNT + 1]
				.setBackgroundResource(R.drawable.point_normal);
		mPointImageViews[position % POSTER_IMAGE_COUNT]
				.setBackgroundResource(R.drawable.point_selected);
	}
}
