package com.youku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.service.download.DownloadInfo;
import com.eltevel.ui.fragment.AccountFragment;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.ShowBase;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the "my" tab: the history entry (type 0), the watched videos under it (type 2), the
 * cache entry with its downloading count and the cached videos, which open the cache (type 1), or,
 * when nothing is cached, the recommended shows (type 3).
 */
public class AccountAdapter extends BaseAdapter {

	public static final int TYPE_HISTORY = 0;
	public static final int TYPE_CACHE = 1;
	public static final int TYPE_HISTORY_VIDEO = 2;
	public static final int TYPE_OTHER = 3;

	private final Context mContext;
	private ArrayList<HistoryVideo> mHistory = new ArrayList<HistoryVideo>();
	private ArrayList<DownloadInfo> mCache = new ArrayList<DownloadInfo>();
	private ArrayList<ShowBase> mSearchData = new ArrayList<ShowBase>();
	private HashMap<String, Boolean> mAlbumMap = new HashMap<String, Boolean>();
	private int mDownloadingCount;
	private boolean mDownloadingAnimation;

	public AccountAdapter(Context context) {
		mContext = context;
	}

	public void setPlayHistoryData(ArrayList<HistoryVideo> list) {
		mHistory = list == null ? new ArrayList<HistoryVideo>() : list;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setCacheData(ArrayList list) {
		mCache = list == null ? new ArrayList<DownloadInfo>() : list;
	}

	public void setSearchData(ArrayList<ShowBase> list) {
		mSearchData = list == null ? new ArrayList<ShowBase>() : list;
	}

	public void setAlbumMap(HashMap<String, Boolean> map) {
		mAlbumMap = map == null ? new HashMap<String, Boolean>() : map;
	}

	public void setDownloadingCount(int count) {
		mDownloadingCount = count;
	}

	public void setDownloadingAnimationToggle(boolean on) {
		mDownloadingAnimation = on;
	}

	public void trackExtendCustomEvent(String eventName, String title, String referCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("refercode", referCode);
		Util.trackExtendCustomEvent(eventName, AccountFragment.class.getName(), title, map);
	}

	private ArrayList<?> tail() {
		return mCache.isEmpty() && mDownloadingCount == 0 ? mSearchData : mCache;
	}

	@Override
	public int getCount() {
		return 2 + mHistory.size() + tail().size();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HISTORY;
		}
		if (position <= mHistory.size()) {
			return TYPE_HISTORY_VIDEO;
		}
		return position == mHistory.size() + 1 || tail() == mCache ? TYPE_CACHE : TYPE_OTHER;
	}

	@Override
	public Object getItem(int position) {
		switch (getItemViewType(position)) {
		case TYPE_HISTORY_VIDEO:
			return mHistory.get(position - 1);
		case TYPE_CACHE:
		case TYPE_OTHER:
			return position == mHistory.size() + 1 ? null : tail().get(position - mHistory.size() - 2);
		default:
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.account_list_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.account_item_title);
		TextView info = (TextView) convertView.findViewById(R.id.account_item_info);
		info.setText("");
		// under the cache entry, a cached show shows its name (a single video its title), as the cache screen does
		switch (position > mHistory.size() + 1 ? TYPE_OTHER : getItemViewType(position)) {
		case TYPE_HISTORY:
			title.setText(R.string.account_history);
			break;
		case TYPE_CACHE:
			title.setText(R.string.account_cache);
			if (mDownloadingCount > 0) {
				info.setText(mContext.getString(mDownloadingAnimation ? R.string.account_caching
						: R.string.account_cache_paused, mDownloadingCount));
			}
			break;
		case TYPE_HISTORY_VIDEO:
			title.setText(((HistoryVideo) getItem(position)).title);
			break;
		default:
			Object item = getItem(position);
			if (item instanceof DownloadInfo) {
				DownloadInfo download = (DownloadInfo) item;
				title.setText(download.isSeries() ? download.showname : download.title);
				Boolean opened = mAlbumMap.get(download.showid);
				info.setText(opened == null || opened ? "" : mContext.getString(R.string.account_cache_new));
			} else {
				title.setText(((ShowBase) item).title);
			}
			break;
		}
		return convertView;
	}
}
