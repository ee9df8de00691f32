/*
 * Shows a titled page with a horizontal filter slide above a grid, both fed from a
 * SearchDirectDaoShowItem passed in the arguments under "showitem". onCreateView reads the
 * arguments first, then builds the ASideManGridViewAdapter from the item's tabs and wires the
 * views. Picking a filter records its position in lastPagePostion and moves the adapter to the
 * same page, so the slide and the grid share one page index. The back arrow pops the fragment
 * manager's back stack.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.adapter.ASideManGridViewAdapter;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.TABS;
import com.youku.widget.SearchFilterHorizontalSlide;
import com.youku.widget.SearchFilterHorizontalSlide.OnSearchDirectFilterSelect;
import com.syravel.apps.R;

import java.util.ArrayList;

public class SearchResultManDetailFragment extends YoukuFragment {

	private static String tag = "SearchResultManDetail";
	/**
	 * Page index shared by the slide and the grid: loaded from "currentPage" in getData, then
	 * overwritten by each filter selection.
	 */
	private int lastPagePostion;
	private SearchDirectDaoShowItem showItem;
	private ArrayList<TABS> tabs;
	private ASideManGridViewAdapter adapter;
	private GridView detailGridView;
	private String titleString;
	private SearchFilterHorizontalSlide horizontal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View convertView = inflater.inflate(R.layout.search_result_man_detail,
				container, false);
		// Must run before the adapter and initView, because both read tabs, showItem and
		// lastPagePostion. The arguments must hold "showitem", or reading showItem.tabs throws.
		getData();
		adapter = new ASideManGridViewAdapter(getActivity(), false);
		adapter.setASideGridViewTabs(tabs);
		initView(convertView);
		return convertView;
	}

	private void initView(View contentView) {
		initTitle(contentView);
		horizontal = (SearchFilterHorizontalSlide) contentView
				.findViewById(R.id.horizontal_search_result_detail);
		// Filter labels come from the item's manPageFilter; the second argument is the starting
		// index handed to the slide.
		horizontal.setStrings(showItem.manPageFilter, 0);
		horizontal
				.setOnSearchDirectFilterSelect(new OnSearchDirectFilterSelect() {

					@Override
					public void onItemSelected(int position) {
						lastPagePostion = position;
						adapter.setCurrentPage(position);
					}
				});
		// Starts the slide and the grid on the page from the arguments (0 when "currentPage" is
		// absent) or on the last selected filter.
		horizontal.setCurrPage(lastPagePostion);
		adapter.setCurrentPage(lastPagePostion);
		detailGridView = (GridView) contentView
				.findViewById(R.id.grid_search_result_detail);
		detailGridView.setAdapter(adapter);

	}

	private void initTitle(View contentView) {
		Util.showsStatusBarView(contentView
				.findViewById(R.id.statusbar_show_view));
		TextView middleTextView = (TextView) contentView
				.findViewById(R.id.txt_title);
		// A null or empty title falls back to the fixed label.
		String titleText = TextUtils.isEmpty(titleString) ? "人物" : titleString;
		middleTextView.setText(titleText);
		ImageView backImage = (ImageView) contentView
				.findViewById(R.id.ticket_title_back);
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops the top entry of the manager that holds this fragment, leaving the page.
				getFragmentManager().popBackStack();
			}
		});
	}

	private void getData() {
		Bundle bundle = getArguments();
		showItem = (SearchDirectDaoShowItem) bundle
				.getSerializable("showitem");
		tabs = showItem.tabs;
		titleString = bundle.getString("title");
		lastPagePostion = bundle.getInt("currentPage", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (adapter != null && horizontal != null) {
		}
	}
}
