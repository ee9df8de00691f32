package com.eltevel.detail;

import com.eltevel.detail.vo.VideoList;
import com.youku.vo.NewVideoDetail;

import java.util.LinkedHashMap;
import java.util.Map;

/** The episode lists already had, by album or playlist id; the oldest go past a few. */
public class VideoListCache {
	private static final int MAX = 8;
	private final LinkedHashMap<String, VideoList> mLists = new LinkedHashMap<String, VideoList>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, VideoList> eldest) {
			return size() > MAX;
		}
	};

	public synchronized void add(String id, VideoList list) {
		if (id != null && list != null) mLists.put(id, list);
	}

	public synchronized VideoList getVideoList(NewVideoDetail detail) {
		return detail == null ? null : mLists.get(detail.getId());
	}
}
