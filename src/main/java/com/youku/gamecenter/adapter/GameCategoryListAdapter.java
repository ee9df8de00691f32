/*
 * Lists game categories, each row showing a name, a description and an icon. The data arrives
 * through setData; getView then inflates a new row, collects its widgets into a ViewHolder and
 * fills them from the CategoryInfo at that position, with the icon loaded through
 * ImageLoaderHelper.
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;

import java.util.List;

public class GameCategoryListAdapter extends BaseAdapter {
	private List<CategoryInfo> mCategoryInfos;

	private FragmentActivity mContext;
	private LayoutInflater mInflater;

	public GameCategoryListAdapter(FragmentActivity context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	private View inflateViewByDevice() {
		View v = mInflater.inflate(R.layout.listview_gamelist_category_item,
				null);
		return v;
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.list_category_icon);
		holder.name = (TextView) view.findViewById(R.id.list_category_name);
		holder.desc = (TextView) view.findViewById(R.id.list_category_des);
		return holder;
	}

	private void setViewHolderDatas(int position, final ViewHolder holder,
			CategoryInfo model) {
		holder.name.setText(model.name);
		holder.desc.setText(model.category_describe);
		// The default drawable goes in first so the row shows it until, or unless, the image
		// loader replaces it with the category icon.
		holder.icon.setImageResource(R.drawable.game_list_item_default);
		ImageLoaderHelper.getInstance().displayGameIcon(model.icon, holder.icon);
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
	}

	@Override
	public int getCount() {
		return mCategoryInfos == null ? 0 : mCategoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryInfo model = mCategoryInfos.get(position);
		View v = inflateViewByDevice();
		// The holder is built for each new row and never stored on the view, since rows are not
		// recycled here.
		ViewHolder holder = initViewHolder(v);
		setViewHolderDatas(position, holder, model);
		return v;
	}

	/**
	 * Only swaps the list reference; the list view refreshes once notifyDataSetChanged is called
	 * on the adapter. Passing null makes the count zero.
	 */
	public void setData(List<CategoryInfo> categoryInfos) {
		mCategoryInfos = categoryInfos;
	}

}
