package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A sliding row of an adapter's items, such as the pages of an album's episodes. */
public class DetailHorizontalListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private int itemHeight;
	private AdapterView.OnItemClickListener listener;
	private boolean disallowIntercept;

	public DetailHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	/** Shows the adapter's items, height pixels high. */
	public void setAdapter(ListAdapter adapter, int height) {
		this.adapter = adapter;
		this.itemHeight = height;
		fill();
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(null, item, position, adapter.getItemId(position));
					}
					fill();
				}
			});
			row.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Keeps the parents from taking the row's sideways drags. */
	public void setrequestDisallowInterceptTouchEvent(boolean disallow) {
		this.disallowIntercept = disallow;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (disallowIntercept && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Scrolls to the item at page once laid out (posted through handler). */
	public void startSrcoolTo(Handler handler, final int page) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (page >= 0 && page < row.getChildCount()) {
					smoothScrollTo(row.getChildAt(page).getLeft(), 0);
				}
			}
		});
	}
}
