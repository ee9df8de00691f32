/*
 * Callback for a click on a feature item, giving the view, the feature and its position.
 */
package com.eltevel.detail.fragment;

import android.view.View;

import com.eltevel.detail.vo.DetailFeature;

public interface OnFeatureItemClickListener {
	void onFeatureItemClick(View v, DetailFeature.Feature f, int position);
}
