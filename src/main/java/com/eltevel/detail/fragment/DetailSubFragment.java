package com.eltevel.detail.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A page of the detail page's sub panel: a heading with a close button over a list of lines.
 * Closing goes to the listener the panel set.
 */
abstract class DetailSubFragment extends Fragment {
	protected Runnable mOnCloseListener;
	protected LinearLayout mContent;

	public void setOnCloseListener(Runnable listener) {
		mOnCloseListener = listener;
	}

	protected abstract String getTitle();

	/** Fills mContent; called once the view exists and again when the data changes. */
	protected abstract void bind();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout header = new LinearLayout(getActivity());
		TextView title = new TextView(getActivity());
		title.setText(getTitle());
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button close = new Button(getActivity());
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		header.addView(close);
		root.addView(header);
		ScrollView scroll = new ScrollView(getActivity());
		mContent = new LinearLayout(getActivity());
		mContent.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mContent);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		onCreateContent(root);
		bind();
		return root;
	}

	/** Adds views below the list (such as an input row). */
	protected void onCreateContent(LinearLayout root) {
	}

	protected void close() {
		if (mOnCloseListener != null) mOnCloseListener.run();
	}

	protected void rebind() {
		if (mContent != null) {
			mContent.removeAllViews();
			bind();
		}
	}

	protected TextView addLine(CharSequence text) {
		TextView line = new TextView(getActivity());
		line.setText(text);
		mContent.addView(line);
		return line;
	}
}
