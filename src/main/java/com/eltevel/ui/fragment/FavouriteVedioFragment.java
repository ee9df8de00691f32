package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.service.favourite.FavouriteVedioManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.data.SQLiteManagerTudou;
import com.youku.ui.YoukuFragment;
import com.youku.vo.FavouriteVideo;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * The favourite videos page: the videos kept in the favourite table. A tap opens the video, or in
 * edit mode removes it from the favourites.
 */
public class FavouriteVedioFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	/** when set, the page reloads on its next resume */
	public static boolean mRefreshKey = true;

	public PullToRefreshListView mFavouriteVideoListView;
	public FavouriteAdapter mAdapter;
	public MyFavoriteFragment mParent;
	private final ArrayList<FavouriteVideo> mVideos = new ArrayList<FavouriteVideo>();
	private TextView mEmpty;

	/** Titles of one favourites page, with the page's edit state. */
	public static class FavouriteAdapter extends android.widget.ArrayAdapter<String> {
		public boolean isEdit;

		public FavouriteAdapter(android.content.Context context) {
			super(context, R.layout.home_list_item, R.id.home_item_title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favourite_page, container, false);
		mFavouriteVideoListView = (PullToRefreshListView) view.findViewById(R.id.favourite_list);
		mEmpty = (TextView) view.findViewById(R.id.favourite_empty);
		mEmpty.setText(R.string.favourite_no_video);
		mAdapter = new FavouriteAdapter(getActivity());
		mFavouriteVideoListView.setAdapter(mAdapter);
		mFavouriteVideoListView.setOnItemClickListener(this);
		mFavouriteVideoListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mFavouriteVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.onRefreshComplete();
			}
		});
		load();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRefreshKey) {
			load();
		}
		mRefreshKey = true;
	}

	void load() {
		mVideos.clear();
		ArrayList<FavouriteVideo> list = SQLiteManagerTudou.getFavouriteVedioInfo();
		if (list != null) {
			mVideos.addAll(list);
		}
		mAdapter.clear();
		for (FavouriteVideo video : mVideos) {
			mAdapter.add(video.title);
		}
		mEmpty.setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
		mFavouriteVideoListView.onRefreshComplete();
		if (mParent != null) {
			mParent.refreshEdit();
		}
	}

	public void setEdit(boolean edit) {
		mAdapter.isEdit = edit;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavouriteVideo video = mVideos.get(position - ((ListView) parent).getHeaderViewsCount());
		if (mAdapter.isEdit) {
			FavouriteVedioManager.getInstance().deleteFavrite(null, video.itemCode, null);
			load();
		} else {
			TudouApi.goDetailById(getActivity(), video.itemCode, Youku.Type.VIDEOID, video.title);
		}
	}
}
