package com.eltevel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.youku.vo.DetailSeris;
import com.syravel.apps.R;

import java.util.ArrayList;

/** The languages an album comes in, by name, in the language popup. */
public class DetailCacheLangAdapter extends ArrayAdapter<String> {

	public DetailCacheLangAdapter(Context context, ArrayList<DetailSeris.LangData> langs) {
		super(context, R.layout.home_list_item, R.id.home_item_title, names(langs));
	}

	private static ArrayList<String> names(ArrayList<DetailSeris.LangData> langs) {
		ArrayList<String> names = new ArrayList<String>();
		if (langs != null) {
			for (DetailSeris.LangData lang : langs) {
				names.add(lang.lanuage);
			}
		}
		return names;
	}
}
