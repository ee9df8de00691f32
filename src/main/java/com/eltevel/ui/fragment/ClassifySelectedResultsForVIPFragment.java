package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.ui.YoukuFragment;
import com.youku.vo.SkipInfo;
import com.syravel.apps.R;

/**
 * The VIP videos entry of the VIP privilege page: the filter that the hosting activity's intent
 * carries as "skip_info" (its title shown unless "show_title" is false); a tap opens the filtered
 * VIP channel.
 */
public class ClassifySelectedResultsForVIPFragment extends YoukuFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classify_vip_entry, container, false);
		final SkipInfo skipInfo = (SkipInfo) getActivity().getIntent().getSerializableExtra("skip_info");
		TextView title = (TextView) view.findViewById(R.id.classify_vip_title);
		title.setVisibility(getActivity().getIntent().getBooleanExtra("show_title", true)
				? View.VISIBLE : View.GONE);
		if (skipInfo != null) {
			title.setText(skipInfo.title);
			view.findViewById(R.id.classify_vip_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skipInfo.skip(getActivity());
				}
			});
		}
		return view;
	}
}
