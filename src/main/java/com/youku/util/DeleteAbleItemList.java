/*
 * Keeps one process-wide list of download entries marked for deletion, matched by task id.
 * getInstance builds the single instance lazily under a class lock, and every member then locks on
 * that instance, so marking, lookup and removal from different threads do not interleave. Entries
 * come in through addItems, are queried with containsItem or containsItemSelect, are read out in
 * insertion order by getVids, and leave through removeItem or clearQueue.
 */
package com.youku.util;

import android.text.TextUtils;

import com.eltevel.service.download.DownloadInfo;

import java.util.ArrayList;

public class DeleteAbleItemList {
	private static DeleteAbleItemList instance = null;
	private ArrayList<DownloadInfo> deleteAbleList = new ArrayList<DownloadInfo>();

	private DeleteAbleItemList() {

	}

	/**
	 * The class lock makes the null check and the creation one step, so two threads cannot each
	 * build an instance.
	 */
	public static DeleteAbleItemList getInstance() {
		synchronized (DeleteAbleItemList.class) {
			if (instance == null) {
				instance = new DeleteAbleItemList();
			}
			return instance;
		}
	}
	
	public void addItems(DownloadInfo download) {
		synchronized (this) {
			// There is no duplicate check, so adding the same task twice stores two entries; an
			// empty task id is refused.
			if(download != null && !"".equals(download.taskId)) {
				deleteAbleList.add(download);
			}
		}
	}
	
	public void clearQueue() {
		synchronized (this) {
			deleteAbleList.clear();
		}
	}

	public boolean containsItem(DownloadInfo download) {
		synchronized (this) {
			if (download == null || "".equals(download.taskId)){
				return false;
			}
			if (null != deleteAbleList && deleteAbleList.size() != 0) {
				for (int x = 0; x < deleteAbleList.size(); x++) {
					if (download.taskId.equals(deleteAbleList.get(x).taskId)) {
						return true;
					}
				}
			}
			return false;
		}

	}

	/**
	 * Unlike containsItem, a series download also matches any marked entry with the same non-empty
	 * showid, e.g. an unmarked episode whose showid equals that of a marked episode still returns
	 * true.
	 */
	public boolean containsItemSelect(DownloadInfo download) {
		synchronized (this) {
			if (download == null || "".equals(download.taskId)){
				return false;
			}
			if (null != deleteAbleList && deleteAbleList.size() != 0) {
				for (int x = 0; x < deleteAbleList.size(); x++) {
					if (download.taskId.equals(deleteAbleList.get(x).taskId)) {
						return true;
					}

					// A series episode also matches another entry of the same show
					if (download.isSeries() && !TextUtils.isEmpty(download.showid)
							&& download.showid.equals(deleteAbleList.get(x).showid)) {
						return true;
					}
				}
			}
			return false;
		}

	}
	
	/**
	 * Copies into a fresh array in list order; when nothing is marked it returns an empty array,
	 * never null.
	 */
	public DownloadInfo[] getVids() {
		synchronized (this) {
		if (deleteAbleList != null && deleteAbleList.isEmpty() == false) {
			DownloadInfo[] vids = new DownloadInfo[deleteAbleList.size()];
			for (int i = 0; i < deleteAbleList.size(); i++){
				vids[i] = deleteAbleList.get(i);
			}
			return vids;
		} else {
			return new DownloadInfo[0];
		}
		}
	}
	
	public void removeItem(DownloadInfo download) {
		synchronized (this) {
		if(download == null || "".equals(download.taskId)){
			return;
		}
		if (null != deleteAbleList && deleteAbleList.size() != 0) {
			for (int x = 0; x < deleteAbleList.size(); x++) {
				// Only the first entry with this task id is removed, so a second copy left by a
				// duplicate add stays marked.
				if (download.taskId.equals(deleteAbleList.get(x).taskId)) {
					deleteAbleList.remove(x);
					return;
				}
			}
		}
	}
	}
}
