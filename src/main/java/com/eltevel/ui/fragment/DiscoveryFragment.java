package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youku.ui.YoukuFragment;
import com.youku.vo.SkipInfo;
import com.syravel.apps.R;

/**
 * Third home tab: the entries into the discovery screens, each opened through its skip type.
 */
public class DiscoveryFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	/** in the order of R.array.discovery_titles */
	static final String[] SKIP_TYPES = { SkipInfo.TYPE_CLASSIFYICATION, SkipInfo.TYPE_THE_SHOW,
			SkipInfo.TYPE_RECOMMEND_USER_LIST, SkipInfo.TYPE_VIP, SkipInfo.TYPE_GAME_CENTER,
			SkipInfo.TYPE_APPLICATION_CENTER, SkipInfo.TYPE_SCAN, SkipInfo.TYPE_THE_HISTORY };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery, container, false);
		ListView list = (ListView) view.findViewById(R.id.discovery_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.home_list_item,
				R.id.home_item_title, getResources().getStringArray(R.array.discovery_titles)));
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SkipInfo skipInfo = new SkipInfo();
		skipInfo.skip_type = SKIP_TYPES[position];
		skipInfo.title = (String) parent.getItemAtPosition(position);
		skipInfo.skip(getActivity());
	}
}
