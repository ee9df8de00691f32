package com.eltevel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the sign-in name field: what was typed before "@", completed with each common
 * mail domain that starts with what was typed after it. A name that is a phone number or empty
 * gets no suggestion.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

	static final String[] MAIL_DOMAINS = { "qq.com", "163.com", "126.com", "sina.com",
			"sohu.com", "gmail.com", "hotmail.com", "yahoo.com", "139.com" };

	private final Filter mFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<String> list = suggest(constraint == null ? "" : constraint.toString());
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			clear();
			if (results.values != null) {
				for (String item : (List<String>) results.values) {
					add(item);
				}
			}
			notifyDataSetChanged();
		}
	};

	public AutoCompleteAdapter(Context context) {
		super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
	}

	static List<String> suggest(String text) {
		List<String> list = new ArrayList<String>();
		String input = text.trim();
		int at = input.indexOf('@');
		String name = at < 0 ? input : input.substring(0, at);
		String domain = at < 0 ? "" : input.substring(at + 1);
		if (name.length() == 0 || name.matches("\\d{11}")) {
			return list;
		}
		for (String candidate : MAIL_DOMAINS) {
			if (candidate.startsWith(domain) && !candidate.equals(domain)) {
				list.add(name + "@" + candidate);
			}
		}
		return list;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}
}
