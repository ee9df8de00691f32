/*
 * Lists presents across games. Each row works like the per-game list but adds the game icon, which
 * also opens the present's detail screen. Rows keep the present id they last showed. Rebinding the
 * same id on a high-SDK device refreshes only the button, the progress bar and the remainder text,
 * while a different id redraws the row, reloads the icon and replaces all listeners. Button clicks
 * go to PresentButtonHelper with no package name, and refreshButtonStatus merges updated status
 * and progress into the stored present.
 */
package com.youku.gamecenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.present.PresentButtonHelper;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentStatus;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.ProgressView;

import java.util.List;

public class PresentTotalListAdapter extends BaseAdapter {

	/**
	 * Null until setData is called; getCount and getItem treat null as an empty list.
	 */
	private List<PresentInfo> mPresentInfos;
	private LayoutInflater mInflater;
	private Context mContext;
	private Integer mRemainderResId = R.string.game_present_remainder;
	private PresentButtonHelper mPresentHelper;
	private Resources res;
	public PresentTotalListAdapter(Context context,PresentButtonHelper presentHelper){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		res = mContext.getResources();
		mPresentHelper = presentHelper;
	}
	
	@Override
	public int getCount() {
		return mPresentInfos == null? 0: mPresentInfos.size();
	}

	@Override
	public PresentInfo getItem(int position) {
		// Returns null past the end instead of throwing.
		return mPresentInfos != null && position <mPresentInfos.size() ? mPresentInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PresentInfo info = mPresentInfos.get(position);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_present_total_list_item, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewHolderDatas(holder, info);
		return convertView;
	}

	private ViewHolder initViewHolder(View v){
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) v.findViewById(R.id.list_item_icon) ;
		holder.title = (TextView) v.findViewById(R.id.list_presetn_title);
		holder.progressView = (ProgressView) v.findViewById(R.id.rootview);
		holder.remainder = (TextView) v.findViewById(R.id.list_present_remainder);
		holder.content = (TextView) v.findViewById(R.id.list_present_content);
		holder.button = (Button) v.findViewById(R.id.list_present_button);
		holder.container = (RelativeLayout) v.findViewById(R.id.list_item);
		return holder;
	}
	
	
	private OnClickListener onItemClickListener(final String id){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppClickActionUtils.launchGamePresentDetailsActivity(mContext, id);
			}
		};
	}
	
	/**
	 * Full bind, used whenever the row's present changes; the icon is loaded only here, so a
	 * partial refresh keeps the image from the earlier bind.
	 */
	private void setUIDatas(ViewHolder holder,final PresentInfo info){
		ImageLoaderHelper.getInstance().displayGameIcon(info.app_icon, holder.icon);
		holder.title.setText(info.name);
		holder.progressView.setBackgroud(0);
		holder.progressView.setProgress(info.int_progress);
		holder.content.setText(info.desc);
		// e.g. int_progress 75 fills game_present_remainder with "75%".
		holder.remainder.setText(res.getString(mRemainderResId, info.int_progress+"%"));
		setPresentButton(holder.button, info.status);
		holder.container.setOnClickListener(onItemClickListener(info.id));
		holder.icon.setOnClickListener(onItemClickListener(info.id));
		holder.button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPresentHelper.handleClickAction(info, mContext, "0",null);
			}
		});
	}
	
	private void setViewHolderDatas(ViewHolder holder,final PresentInfo info){
		// Unlike the per-game list, this partial refresh also resets the progress background
		// before setting the new progress.
		if (holder.getMyTag().equals(info.id) && CommonUtils.isHighSdkVersion()) {
			// 刷新按钮的状态、进度
			setPresentButton(holder.button, info.status);
			holder.progressView.setBackgroud(0);
			holder.progressView.setProgress(info.int_progress);
			holder.remainder.setText(mContext.getResources().getString(R.string.game_present_remainder, String.valueOf(info.int_progress) + "%"));
			holder.setMyTag(info.id);
		}else{
			setUIDatas(holder,info);
			holder.setMyTag(info.id);
		}
	}
	
	public void setData(List<PresentInfo> data){
		mPresentInfos = data;
	}
	
	static class ViewHolder {
		
		String mTagValue = null;
		
		ImageView icon;
		TextView title;
		ProgressView progressView;
		TextView remainder;
		TextView content;
		Button button;
		RelativeLayout container;
	

		/**
		 * Never null, so setViewHolderDatas can call equals on it directly.
		 */
		public String getMyTag() {
    		return mTagValue == null ? "" : mTagValue;
    	}
    	
    	public void setMyTag(String mTagValue) {
    		this.mTagValue = mTagValue;
    	}
    }

	/**
	 * Text, background and text colour come from the PresentStatus resources, and the clickable
	 * flag comes from the same status.
	 */
	public void setPresentButton(Button button, PresentStatus status) {
		button.setText(mContext.getResources().getString(status.text));
		button.setBackgroundDrawable(mContext.getResources().getDrawable(status.bg));
		button.setClickable(status.clickable);
		button.setTextColor(mContext.getResources().getColor(status.text_color));
	}
	
	public void refreshButtonStatus(PresentInfo info) {
		// Returns early without a list or an update; otherwise only the first present with a
		// matching id is changed, and the list is redrawn once.
		if (mPresentInfos == null || info == null) {
			return;
		}
		for (int i = 0; i < mPresentInfos.size(); i++) {
			PresentInfo pi = mPresentInfos.get(i);
			if (pi.id.equals(info.id)) {
				pi.status = info.status;
				pi.int_progress = info.int_progress;
				notifyDataSetChanged();
				break;
			}
		}
	}

}
