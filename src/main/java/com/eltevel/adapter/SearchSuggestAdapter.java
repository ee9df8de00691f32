package com.eltevel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.vo.DropWordResult;
import com.youku.vo.SearchSuggestWord;
import com.syravel.apps.R;

/** The suggested words under the search box, the typed part of each shown in bold. */
public class SearchSuggestAdapter extends BaseAdapter {

	private final Context mContext;
	private DropWordResult mResult;
	private String mKey;

	public SearchSuggestAdapter(Context context, DropWordResult result) {
		mContext = context;
		mResult = result;
	}

	public void updateData(DropWordResult result, String key) {
		mResult = result;
		mKey = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResult == null || mResult.results == null ? 0 : mResult.results.size();
	}

	@Override
	public Object getItem(int position) {
		return mResult.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, parent, false);
		}
		SearchSuggestWord word = mResult.results.get(position);
		String name = word.name == null ? "" : word.name;
		TextView text = (TextView) convertView.findViewById(R.id.home_item_title);
		int at = TextUtils.isEmpty(mKey) ? -1 : name.indexOf(mKey);
		if (at < 0) {
			text.setText(name);
		} else {
			text.setText(Html.fromHtml(TextUtils.htmlEncode(name.substring(0, at)) + "<b>"
					+ TextUtils.htmlEncode(mKey) + "</b>"
					+ TextUtils.htmlEncode(name.substring(at + mKey.length()))));
		}
		return convertView;
	}
}
