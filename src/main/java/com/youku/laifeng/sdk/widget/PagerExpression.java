/*
 * A page of expression icons that fills its NoScrollGridView with drawables named by a numeric
 * range and reports the chosen icon's name and resource id to an IExpressionSelectListener. init
 * must be called after the layout holding expression_gridview has been added to this view, or the
 * lookup returns null. Each icon becomes a map under RES_NAME and RES_ID. SimpleAdapter binds the
 * RES_ID value to the cell's image view. The click handler reads the same map back by position.
 */
package com.youku.laifeng.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.corncop.LaiFengContant;
import com.corncop.MResource;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.sdk.control.IExpressionSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerExpression extends LinearLayout {
	/**
	 * Map keys shared by the adapter binding and the click handler. RES_ID must hold an Integer
	 * because the click handler casts it.
	 */
	public static final String RES_NAME = "RESOURCE_NAME";
	public static final String RES_ID = "RESOURCE_ID";

	private NoScrollGridView mGridview = null;
	private List<Map<String, Object>> listItems = null;
	private IExpressionSelectListener mListener = null;

	public PagerExpression(Context context) {
		super(context);
		listItems = null;
		mListener = null;
	}

	public PagerExpression(Context context, AttributeSet attrs) {
		super(context, attrs);
		listItems = null;
		mListener = null;
	}

	public void init(int begin, int end, IExpressionSelectListener listener) {
		// GridView
		mGridview = (NoScrollGridView) findViewById(MResource.getIdByName(getContext(), "id", "expression_gridview"));
		mListener = listener;

		// 创建list
		listItems = new ArrayList<Map<String, Object>>();
		// The range is half-open: begin 0 and end 24 yields 24 icons, f000 to f023.
		for (int i = begin; i < end; i++) {
			try {
				String imageID = "";
				Map<String, Object> map = new HashMap<String, Object>();
				// Zero-pads to three digits: 7 becomes f007, 42 becomes f042, and 123 stays f123.
				if (i < 10) {
					imageID = "f00" + i;
					map.put(RES_NAME, "f00" + i);
				} else if (i >= 10 && i < 100) {
					imageID = "f0" + i;
					map.put(RES_NAME, "f0" + i);
				} else if (i >= 100) {
					imageID = "f" + i;
					map.put(RES_NAME, "f" + i);
				}
				
				map.put(RES_ID, MResource.getIdByName(getContext(), "drawable", imageID));
				listItems.add(map);
			} catch (Exception e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		}

		// 列入adapter
		SimpleAdapter adapter = new SimpleAdapter(LibAppApplication
				.getInstance(), listItems,
				MResource.getIdByName(getContext(), "layout", "lf_expression_grid_cell"),
				new String[] { RES_ID }, 
				new int[] { MResource.getIdByName(getContext(), "id", "image") });

		mGridview.setAdapter(adapter);
		// Six icons per row, so a page of 24 lays out as four rows.
		mGridview.setNumColumns(6);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = listItems.get(position);
				// The listener given to init receives every click, so a null listener fails on the
				// first tap.
				mListener.onExpressionClick((String)map.get(RES_NAME), (Integer)map.get(RES_ID));
			}
		});
	}
}
