/*
 * Keeps one process-wide list of string keys marked for deletion, using the same lazily created
 * singleton as DeleteAbleItemList, with every member locking on the instance. Keys come in through
 * addItems and leave through removeItem, clearQueue or resetTime. getpositions copies them in
 * order. getSelectedItems uses each key as a task id and looks up the matching entry in the
 * download manager's downloading map.
 */
package com.youku.util;

import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeleteCachingItemList {
	private static DeleteCachingItemList instance = null;
	private ArrayList<String> deleteAbleList = new ArrayList<String>();

	private DeleteCachingItemList() {

	}

	public static DeleteCachingItemList getInstance() {
		synchronized (DeleteCachingItemList.class) {
			if (instance == null) {
				instance = new DeleteCachingItemList();
			}
			return instance;
		}
	}
	
	/**
	 * Null and empty keys are ignored, but duplicates are kept, so a key added twice needs two
	 * removeItem calls before it is unmarked.
	 */
	public void addItems(String position) {
		synchronized (this) {
			if(position != null && !"".equals(position)) {
				deleteAbleList.add(position);
			}
		}
	}
	
	public void clearQueue() {
		synchronized (this) {
			if (deleteAbleList != null && deleteAbleList.size() != 0) {
				deleteAbleList.clear();
			}
		}
	}

	public boolean containsItem(String position) {
		synchronized (this) {
			boolean resultValue = false;
			if (position == null || "".equals(position)){
				return false;
			}
			if (null != deleteAbleList && deleteAbleList.size() != 0) {
				for (int x = 0; x < deleteAbleList.size(); x++) {
					if (position.equals(deleteAbleList.get(x))) {
						resultValue = true;
						break;
					}
				}
			}
			return resultValue;
		}

	}
	
	public String[] getpositions() {
		synchronized (this) {
			// Stays null when nothing is marked, so callers get null here rather than an empty
			// array.
			String[] positions = null;
			if (deleteAbleList != null && deleteAbleList.isEmpty() == false) {
				positions = new String[deleteAbleList.size()];
				for (int i = 0; i < deleteAbleList.size(); i++) {
					positions[i] = deleteAbleList.get(i);
				}
			}
			return positions;
		}
	}
	
	/**
	 * Removes only the first equal key and then stops, leaving any later duplicate in place.
	 */
	public void removeItem(String position) {
		synchronized (this) {
			if(position == null || "".equals(position)){
				return;
			}
			if (null != deleteAbleList && deleteAbleList.size() != 0) {
				for (int x = 0; x < deleteAbleList.size(); x++) {
					if (position.equals(deleteAbleList.get(x))) {
						deleteAbleList.remove(x);
						break;
					}
				}
			}
		}
	}
	/** Starts the marking over, before everything is marked again. */
	public void resetTime() {
		clearQueue();
	}

	/** The downloads whose task ids are marked. */
	public List<DownloadInfo> getSelectedItems() {
		synchronized (this) {
			// Holding the lock keeps the list from changing while it is walked.
			HashMap<String, DownloadInfo> downloading = DownloadManager.getInstance().getDownloadingData();
			List<DownloadInfo> items = new ArrayList<DownloadInfo>();
			for (String taskId : deleteAbleList) {
				DownloadInfo info = downloading.get(taskId);
				// Keys with no entry in the downloading map are skipped, so the result can be
				// shorter than the marked list.
				if (info != null) {
					items.add(info);
				}
			}
			return items;
		}
	}
}
