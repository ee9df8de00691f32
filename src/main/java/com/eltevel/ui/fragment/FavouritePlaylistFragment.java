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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.data.SQLiteManagerTudou;
import com.youku.ui.YoukuFragment;
import com.youku.vo.FavouritePlaylist;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * The favourite playlists page: a tap plays the playlist from its first video, or in edit mode
 * removes it from the favourites.
 */
public class FavouritePlaylistFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	/** when set, the page reloads on its next resume */
	public static boolean mRefreshKey = true;

	public PullToRefreshListView mFavouritePlaylistListView;
	public FavouriteVedioFragment.FavouriteAdapter mAdapter;
	public MyFavoriteFragment mParent;
	private final ArrayList<FavouritePlaylist> mPlaylists = new ArrayList<FavouritePlaylist>();
	private TextView mEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favourite_page, container, false);
		mFavouritePlaylistListView = (PullToRefreshListView) view.findViewById(R.id.favourite_list);
		mEmpty = (TextView) view.findViewById(R.id.favourite_empty);
		mEmpty.setText(R.string.favourite_no_playlist);
		mAdapter = new FavouriteVedioFragment.FavouriteAdapter(getActivity());
		mFavouritePlaylistListView.setAdapter(mAdapter);
		mFavouritePlaylistListView.setOnItemClickListener(this);
		mFavouritePlaylistListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mFavouritePlaylistListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		mPlaylists.clear();
		ArrayList<FavouritePlaylist> list = SQLiteManagerTudou.getFavouritePlaylistInfo();
		if (list != null) {
			mPlaylists.addAll(list);
		}
		mAdapter.clear();
		for (FavouritePlaylist playlist : mPlaylists) {
			mAdapter.add(playlist.title);
		}
		mEmpty.setVisibility(mPlaylists.isEmpty() ? View.VISIBLE : View.GONE);
		mFavouritePlaylistListView.onRefreshComplete();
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
		FavouritePlaylist playlist = mPlaylists.get(position - ((ListView) parent).getHeaderViewsCount());
		if (mAdapter.isEdit) {
			SQLiteManagerTudou.deleteFavoritePlaylist(playlist.lcode);
			load();
		} else if (playlist.firstItem != null) {
			TudouApi.goDetailById(getActivity(), playlist.firstItem.icode, Youku.Type.VIDEOID,
					playlist.title, playlist.lcode);
		}
	}
}
