package com.eltevel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syravel.apps.R;

import java.util.ArrayList;

/** The cache formats (definitions) on offer, in the format popup. */
public class DetailFormatAdapter extends ArrayAdapter<String> {

	public DetailFormatAdapter(Context context, ArrayList<String> formats) {
		super(context, R.layout.home_list_item, R.id.home_item_title,
				formats == null ? new ArrayList<String>() : formats);
	}
}
