package com.youku.gamecenter.widgets.youkupopmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of text items under the view it is shown for.
 */
public class YoukuPopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	public static class MenuItem {
		private final int mItemId;
		private final int mTitleId;

		MenuItem(int itemId, int titleId) {
			mItemId = itemId;
			mTitleId = titleId;
		}

		public int getItemId() {
			return mItemId;
		}

		public int getTitleId() {
			return mTitleId;
		}
	}

	private final Context mContext;
	private final List<MenuItem> mItems = new ArrayList<MenuItem>();
	private OnItemSelectedListener mListener;
	private PopupWindow mPopupWindow;

	public YoukuPopupMenu(Context context) {
		mContext = context;
	}

	public MenuItem add(int itemId, int titleId) {
		MenuItem item = new MenuItem(itemId, titleId);
		mItems.add(item);
		return item;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public void showAsDropDown(View anchor) {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		for (final MenuItem item : mItems) {
			TextView text = new TextView(mContext);
			text.setText(item.getTitleId());
			text.setTextColor(Color.BLACK);
			text.setPadding(24, 16, 24, 16);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemSelected(item);
					}
				}
			});
			list.addView(text);
		}
		mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
