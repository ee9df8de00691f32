package com.eltevel.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.HomePageActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.syravel.apps.R;

/**
 * The two pages of the subscribe tab: all updates (0) and albums (1), each listing the videos of
 * the user's subscriptions from the server; a tap opens one. Without subscriptions each page shows
 * the hint to subscribe instead of its list.
 */
public class SubscribeFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private static final String KEY_ALBUM = "album";
	private static final String KEY_SUBSCRIBED = "subscribed";

	private final boolean mSubscribed;
	private final SubscribePage[] mPages = new SubscribePage[2];

	public SubscribeFragmentStatePagerAdapter(FragmentManager fm, HomePageActivity activity,
			boolean subscribed) {
		super(fm);
		mSubscribed = subscribed;
	}

	@Override
	public Fragment getItem(int position) {
		SubscribePage page = new SubscribePage();
		Bundle args = new Bundle();
		args.putBoolean(KEY_ALBUM, position == 1);
		args.putBoolean(KEY_SUBSCRIBED, mSubscribed);
		page.setArguments(args);
		mPages[position] = page;
		return page;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/** Scrolls the shown page (albums or all) back to its first row. */
	public void scrollToHome(boolean isAlbum) {
		SubscribePage page = mPages[isAlbum ? 1 : 0];
		if (page != null && page.mList != null) {
			page.mList.setSelection(0);
		}
	}

	public static class SubscribePage extends Fragment implements AdapterView.OnItemClickListener {
		ListView mList;
		private JSONArray mVideos = new JSONArray();
		private ArrayAdapter<String> mAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.subscribe_page, container, false);
			mList = (ListView) view.findViewById(R.id.subscribe_page_list);
			TextView empty = (TextView) view.findViewById(R.id.subscribe_page_empty);
			boolean album = getArguments().getBoolean(KEY_ALBUM);
			empty.setText(!getArguments().getBoolean(KEY_SUBSCRIBED) ? R.string.subscribe_none
					: album ? R.string.subscribe_no_album : R.string.subscribe_no_update);
			mList.setEmptyView(empty);
			mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(this);
			if (getArguments().getBoolean(KEY_SUBSCRIBED)) {
				new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getSubscribeVideosUrl(album ? "album"
						: "all"), true), new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager request) {
						mVideos = JSON.parseObject(request.getDataString()).getJSONArray("results");
						for (int i = 0; mVideos != null && i < mVideos.size(); i++) {
							mAdapter.add(mVideos.getJSONObject(i).getString("title"));
						}
					}

					@Override
					public void onFailed(String failReason) {
					}
				});
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TudouApi.goDetailById(getActivity(), mVideos.getJSONObject(position).getString("video_id"),
					Youku.Type.VIDEOID, mAdapter.getItem(position));
		}
	}
}
