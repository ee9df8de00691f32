/*
 * A bottom bar with a select-all toggle and a delete button, inflated into this LinearLayout. The
 * select-all button's tag holds the next action: true means the next tap selects everything. A tap
 * flips that tag and label, then passes the value from before the flip to the registered
 * OnBtnClickListener. allOrNotAll re-syncs the tag and label from how many items are selected.
 * setDelBtnTex switches the delete button between an enabled state that shows a count and a
 * disabled state. A listener must be set with setOnBtnListener before either button is tapped,
 * since both click handlers call it without a check.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.service.download.DownloadInfo;
import com.eltevel.android.R;
import com.youku.util.DeleteAbleItemList;
import com.youku.util.DeleteCachingItemList;

import java.util.ArrayList;

/**
 * 底部 全选/删除 操作栏
 * 
 */
public class PageBottomDeleteLayout extends LinearLayout {
	public TextView allBtn;
	public TextView delBtn;
	private LayoutInflater mInflater;
	private View view;
	private OnBtnClickListener onClickListener;
	ColorStateList whiteColor;
	ColorStateList f0f0fColor;
	private Activity activity;

	public PageBottomDeleteLayout(Context context) {
		this(context, null);
	}

	public PageBottomDeleteLayout(Context context, AttributeSet parts) {
		super(context, parts);
		// The context is cast to Activity, so this view must be created with an Activity context;
		// the activity is later used for setTextAppearance.
		activity = (Activity) context;
		whiteColor = getResources().getColorStateList(R.color.white);
		f0f0fColor = getResources().getColorStateList(2131296529);
		initView();
	}

	private void initView() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout is added as children of this view and inflate returns
		// this view, so the lookups below search this bar.
		view = mInflater.inflate(2130903626, this, true);
		allBtn = (TextView) view.findViewById(R.id.page_bottom_all);
		delBtn = (TextView) view.findViewById(R.id.page_bottom_del);
		allBtn.setOnClickListener(allSelectListener);
		delBtn.setOnClickListener(deleteLisenter);
	}

	OnClickListener allSelectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A null tag counts as true, so before initial or setAllBtnTag runs, the first tap
			// selects all.
			boolean isAll = true;
			if (null != v.getTag()) {
				isAll = (Boolean) v.getTag();
			}
			if (isAll) {
				// Selecting all stores false so the next tap clears; clearing also resets the
				// delete button to its disabled state.
				v.setTag(false);
				setAllBtnTex("取消全选");
			} else {
				v.setTag(true);
				setAllBtnTex("全选");
				setDelBtnTex("删除");
			}
			onClickListener.onAllClick(isAll);
		}
	};

	OnClickListener deleteLisenter = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickListener.onDelClick();
		}
	};

	/*根据listview中内容判断是否全选*/
	public void allOrNotAll(DeleteAbleItemList selectItemList,
			ArrayList<DownloadInfo> listViewInfositions) {
		// Select-all state is judged by count alone: for example, 3 selected vids with 3 listed
		// items gives tag false and the cancel label, while 2 of 3, or a null on either side,
		// gives tag true.
		if (null == selectItemList.getVids()
				|| null == listViewInfositions
				|| selectItemList.getVids().length != listViewInfositions
						.size()) {
			setAllBtnTag(true);
			setAllBtnTex("全选");
		} else {
			setAllBtnTag(false);
			setAllBtnTex("取消全选");
		}
	}

	/*根据listview中内容判断是否全选*/
	public void allOrNotAll(DeleteCachingItemList selectItemList,
			ArrayList<DownloadInfo> listViewInfositions) {
		// Same rule as above, but counting selected positions instead of vids.
		if (null == selectItemList.getpositions()
				|| null == listViewInfositions
				|| selectItemList.getpositions().length != listViewInfositions
						.size()) {
			setAllBtnTag(true);
			setAllBtnTex("全选");
		} else {
			setAllBtnTag(false);
			setAllBtnTex("取消全选");
		}
	}

	/*初始化*/
	public void initial() {
		// Resets the bar to nothing selected: the select-all label, a disabled delete button, and
		// a tag of true so the next tap selects all.
		setAllBtnTex("全选");
		setDelBtnTex("删除");
		allBtn.setTag(true);
	}

	public void setAllBtnTag(boolean b) {
		allBtn.setTag(b);
	}

	public void setAllBtnTex(String tex) {
		allBtn.setText(tex);
	}

	public void setDelBtnTex(Integer selectNum) {
		// Null or zero disables delete with the plain label; for example, 5 enables it as "删除 (5)"
		// with the active text style and background.
		if (null != selectNum && selectNum != 0) {
			delBtn.setEnabled(true);
			delBtn.setClickable(true);
			delBtn.setText("删除 (" + selectNum + ")");
			delBtn.setTextAppearance(activity, 2131624178);
			delBtn.setBackgroundResource(2130840277);
		} else {
			delBtn.setEnabled(false);
			delBtn.setClickable(false);
			delBtn.setText("删除");
			delBtn.setTextAppearance(activity, 2131624180);
			delBtn.setBackgroundResource(2130837674);
		}
	}

	/**
	 * Any text given here leaves the delete button disabled with the inactive style.
	 */
	public void setDelBtnTex(String selectNum) {
		delBtn.setEnabled(false);
		delBtn.setClickable(false);
		delBtn.setTextAppearance(activity, 2131624180);
		delBtn.setBackgroundResource(2130837674);
		delBtn.setText(selectNum);
	}

	public void setOnBtnListener(OnBtnClickListener onPageChangeListener) {
		this.onClickListener = onPageChangeListener;
	}

	/**
	 * onAllClick gets true when the user asked to select all and false to clear; the boolean
	 * returned by onDelClick is not read here.
	 */
	public interface OnBtnClickListener {
		public void onAllClick(boolean checkedAll);
		public boolean onDelClick();
	}
}
