package com.eltevel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syravel.apps.R;

/** The places a video can be cached to (device storage, SD cards), in the cache path popup. */
public class DetailCachePathAdapter extends ArrayAdapter<String> {

	public DetailCachePathAdapter(Context context, String[] paths) {
		super(context, R.layout.home_list_item, R.id.home_item_title, paths == null ? new String[0] : paths);
	}
}
