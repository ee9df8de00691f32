package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.vo.DetailSeris;
import com.youku.vo.SeriesVideo;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * Episodes to cache shown by title ("chinese" mode): all pages (months) in one list, in order.
 * A page starts at getPostion(page); the playing episode and cached ones are marked.
 */
public class SeriesCacheListAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final DetailSeris mSeris;
	protected int mCurPage;
	protected String mCurItemCode;

	public SeriesCacheListAdapter(Context context, DetailSeris seris) {
		mContext = context;
		mSeris = seris;
	}

	/** The months of every year, in order: the pages. */
	protected ArrayList<ArrayList<SeriesVideo>> pages() {
		ArrayList<ArrayList<SeriesVideo>> pages = new ArrayList<ArrayList<SeriesVideo>>();
		for (DetailSeris.YearData year : mSeris.datalist) {
			for (DetailSeris.MonthData month : year.monthList) {
				pages.add(month.seriesList);
			}
		}
		return pages;
	}

	private ArrayList<SeriesVideo> all() {
		ArrayList<SeriesVideo> all = new ArrayList<SeriesVideo>();
		for (ArrayList<SeriesVideo> page : pages()) {
			all.addAll(page);
		}
		return all;
	}

	public void setCurPage(int page) {
		mCurPage = page;
	}

	public void setCurItemCode(String itemCode) {
		mCurItemCode = itemCode;
	}

	/** The list position where the page starts. */
	public int getPostion(int page) {
		int position = 0;
		ArrayList<ArrayList<SeriesVideo>> pages = pages();
		for (int i = 0; i < page && i < pages.size(); i++) {
			position += pages.get(i).size();
		}
		return position;
	}

	/** The page holding the playing episode, else the first. */
	public int getdefultPage() {
		ArrayList<ArrayList<SeriesVideo>> pages = pages();
		for (int i = 0; i < pages.size(); i++) {
			for (SeriesVideo video : pages.get(i)) {
				if (video.videoid != null && video.videoid.equals(mCurItemCode)) {
					return i;
				}
			}
		}
		return 0;
	}

	/** The list position of the playing episode, else 0. */
	public int getCurPossion() {
		ArrayList<SeriesVideo> all = all();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).videoid != null && all.get(i).videoid.equals(mCurItemCode)) {
				return i;
			}
		}
		return 0;
	}

	/** The episode at a list position (the page does not matter: the list holds every page). */
	public Object getItemByPage(int page, int position) {
		return getItem(position);
	}

	@Override
	public int getCount() {
		return all().size();
	}

	@Override
	public Object getItem(int position) {
		ArrayList<SeriesVideo> all = all();
		return position >= 0 && position < all.size() ? all.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, parent, false);
		}
		SeriesVideo video = (SeriesVideo) getItem(position);
		bind((TextView) convertView.findViewById(R.id.home_item_title), video, video.title);
		return convertView;
	}

	/** Cached episodes are grey, the playing one in the accent colour. */
	protected void bind(TextView text, SeriesVideo video, String label) {
		text.setText(label);
		if (video.changeBgToDownloaded) {
			text.setTextColor(Color.GRAY);
		} else if (video.videoid != null && video.videoid.equals(mCurItemCode)) {
			text.setTextColor(mContext.getResources().getColor(R.color.screens_splash_bg));
		} else {
			text.setTextColor(Color.BLACK);
		}
	}
}
