package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youku.data.SQLiteManagerTudou;
import com.youku.ui.YoukuFragment;
import com.syravel.apps.R;

/** The words searched before, while typing; a tap searches the word, the button clears them. */
public class SearchTudouHistoryFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_history, container, false);
		ListView list = (ListView) view.findViewById(R.id.search_history_words);
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title,
				SearchWords.history());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		view.findViewById(R.id.search_history_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SQLiteManagerTudou.dropSearchHistory();
				mAdapter.clear();
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchTudouFragment search = ((SearchTudouActivity) getActivity()).fragment;
		search.keyType = "历史";
		search.sManageFragment(2, mAdapter.getItem(position), search, -1, false);
	}
}
