package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A sliding row of filter labels; one is chosen at a time. */
public class SearchFilterHorizontalSlide extends HorizontalScrollView {

	public interface OnSearchDirectFilterSelect {
		void onItemSelected(int position);
	}

	private final LinearLayout row;
	private OnSearchDirectFilterSelect listener;

	public SearchFilterHorizontalSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setOnSearchDirectFilterSelect(OnSearchDirectFilterSelect listener) {
		this.listener = listener;
	}

	public void setStrings(List<String> labels, int selected) {
		row.removeAllViews();
		if (labels == null) {
			return;
		}
		for (int i = 0; i < labels.size(); i++) {
			final int position = i;
			TextView label = new TextView(getContext());
			label.setText(labels.get(i));
			label.setPadding(20, 10, 20, 10);
			label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrPage(position);
					if (listener != null) {
						listener.onItemSelected(position);
					}
				}
			});
			row.addView(label);
		}
		setCurrPage(selected);
	}

	/** Marks the label at position as chosen. */
	public void setCurrPage(int position) {
		for (int i = 0; i < row.getChildCount(); i++) {
			row.getChildAt(i).setSelected(i == position);
		}
	}
}
