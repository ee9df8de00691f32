package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youku.ui.YoukuFragment;
import com.syravel.apps.R;

/**
 * The search page before a search: the hot words and the words searched before. A tap searches
 * the word. GET_HOT_HIS_WORD on the handler reloads both lists.
 */
public class SearchTudouHotFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	public View hotRoot;
	public Handler handler;
	private ArrayAdapter<String> mHotAdapter;
	private ArrayAdapter<String> mHistoryAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hotRoot = inflater.inflate(R.layout.fragment_search_hot, container, false);
		ListView hot = (ListView) hotRoot.findViewById(R.id.search_hot_list);
		ListView history = (ListView) hotRoot.findViewById(R.id.search_history_list);
		mHotAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
		mHistoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
		hot.setAdapter(mHotAdapter);
		history.setAdapter(mHistoryAdapter);
		hot.setOnItemClickListener(this);
		history.setOnItemClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SearchManager.GET_HOT_HIS_WORD:
					load();
					break;
				case SearchResultActivity.GET_HOT_WORDS_SUCESS:
					showHotWords();
					break;
				}
			}
		};
		load();
		return hotRoot;
	}

	private void load() {
		SearchManager manager = SearchManager.getInstance(getActivity());
		showHotWords();
		manager.excueGetHotWords(handler);
		mHistoryAdapter.clear();
		for (String word : SearchWords.history()) {
			mHistoryAdapter.add(word);
		}
	}

	private void showHotWords() {
		mHotAdapter.clear();
		for (String word : SearchManager.getInstance(getActivity()).inputBoxHotWords) {
			mHotAdapter.add(word);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchTudouFragment search = ((SearchTudouActivity) getActivity()).fragment;
		String word = (String) parent.getItemAtPosition(position);
		search.keyType = parent.getId() == R.id.search_hot_list ? "热词" : "历史";
		search.sManageFragment(2, word, search, -1, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler = null;
		hotRoot = null;
	}
}
