package com.eltevel.detail.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.eltevel.detail.vo.DetailFeature;

/** The feature videos of the album; a tap plays one. */
public class VideoFeatureFragment extends DetailSubFragment {
	/** The panel's listener for a tapped feature. */
	public interface OnFeatureItemClickListener extends com.eltevel.detail.fragment.OnFeatureItemClickListener {
	}

	private OnFeatureItemClickListener mListener;
	private DetailFeature mFeature;
	private String mSelection;

	public void setOnFeatureItemClickListener(OnFeatureItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected String getTitle() {
		return "精彩看点";
	}

	public void setData(DetailFeature feature) {
		mFeature = feature;
		rebind();
	}

	public void setSelection(String vid) {
		mSelection = vid;
		rebind();
	}

	@Override
	protected void bind() {
		DetailFeature feature = mFeature != null ? mFeature
				: getArguments() == null ? null : (DetailFeature) getArguments().getSerializable("bundle.video.feature");
		if (feature == null) return;
		for (int i = 0; i < feature.getCount(); i++) {
			final DetailFeature.Feature f = feature.get(i);
			final int position = i;
			TextView line = addLine(f.title);
			if (f.itemCode != null && f.itemCode.equals(mSelection)) line.setTextColor(Color.rgb(255, 102, 0));
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) mListener.onFeatureItemClick(v, f, position);
				}
			});
		}
	}
}
