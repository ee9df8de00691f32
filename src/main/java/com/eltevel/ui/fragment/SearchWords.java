package com.eltevel.ui.fragment;

import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.SearchOfHistory;

import java.util.ArrayList;

/** The searched words kept on the device, newest first. */
final class SearchWords {

	private SearchWords() {
	}

	static ArrayList<String> history() {
		SQLiteManagerTudou.getSearchHistory().clear();
		SQLiteManagerTudou.readSearchHistory();
		ArrayList<String> words = new ArrayList<String>();
		for (SearchOfHistory item : SQLiteManagerTudou.getSearchHistory()) {
			words.add(item.word);
		}
		return words;
	}
}
