/*
 * Lists the presents for one game. Each row shows the name, the description, a progress bar with a
 * remainder percentage, and a button styled from the present's PresentStatus. Rows remember the
 * present id they last showed. Rebinding the same present on a high-SDK device refreshes only the
 * button, progress and remainder, while any other bind redraws the whole row and replaces its
 * listeners. Tapping the row opens the present's detail screen. Tapping the button hands the
 * present, the context and the package name from setPackageName to PresentButtonHelper.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.present.PresentButtonHelper;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentStatus;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class PresentListAdapter extends BaseAdapter {

	/**
	 * Starts empty and setData ignores null, so getCount and getView always have a list to read.
	 */
	private List<PresentInfo> mPresentInfos = new ArrayList<PresentInfo>(0);
	private LayoutInflater mInflater;
	private Context mContext;
	private Integer mRemainderResId = R.string.game_present_remainder;
	private PresentButtonHelper mPresentHelper;
	private String mPackageName;
	private Resources res;
	public PresentListAdapter(Context context,PresentButtonHelper presentHelper){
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
		// Returns null for a position past the end instead of throwing.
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
			convertView = mInflater.inflate(R.layout.listview_present_item, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewHolderDatas(position,holder, info);
		return convertView;
	}

	private ViewHolder initViewHolder(View v){
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) v.findViewById(R.id.list_presetn_title);
		holder.progressView = (ProgressView) v.findViewById(R.id.rootview);
		holder.remainder = (TextView) v.findViewById(R.id.list_present_remainder);
		holder.content = (TextView) v.findViewById(R.id.list_present_content);
		holder.button = (Button) v.findViewById(R.id.list_present_button);
		holder.container = (RelativeLayout) v.findViewById(R.id.list_present_container);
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
	 * Full bind: sets every field and both listeners; the button listener captures this info, so
	 * setViewHolderDatas must route here whenever the row's present changes.
	 */
	private void setUIDatas(ViewHolder holder,final PresentInfo info){
		holder.title.setText(info.name);
		holder.progressView.setBackgroud(0);
		holder.progressView.setProgress(info.int_progress);
		holder.content.setText(info.desc);
		// The progress is passed as the format argument, e.g. int_progress 40 puts "40%" into
		// game_present_remainder.
		holder.remainder.setText(res.getString(mRemainderResId, info.int_progress+"%"));
		setPresentButton(holder.button, info.status);
		holder.container.setOnClickListener(onItemClickListener(info.id));
		holder.button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPresentHelper.handleClickAction(info, mContext, "2",mPackageName);
			}
		});
	}
	
	private void setViewHolderDatas(int position,ViewHolder holder,final PresentInfo info){
		// The partial refresh keeps the title, description and listeners from the earlier full
		// bind, which holds only because the tag shows the same present id is on screen.
		if (holder.getMyTag().equals(info.id) && CommonUtils.isHighSdkVersion()) {
			// 刷新按钮的状态、进度
			setPresentButton(holder.button, info.status);
			holder.progressView.setProgress(info.int_progress);
			holder.remainder.setText(mContext.getResources().getString(R.string.game_present_remainder, String.valueOf(info.int_progress) + "%"));
			holder.setMyTag(info.id);
		}else{
			setUIDatas(holder,info);
			holder.setMyTag(info.id);
		}
	}
	
	public void setData(List<PresentInfo> data){
		if (data != null) {
			mPresentInfos = data;
		}
	}
	static class ViewHolder {
		
		String mTagValue = null;
		
		TextView title;
		ProgressView progressView;
		TextView remainder;
		TextView content;
		Button button;
		RelativeLayout container;
	

		/**
		 * Never returns null, so setViewHolderDatas can call equals on the result.
		 */
		public String getMyTag() {
    		return mTagValue == null ? "" : mTagValue;
    	}
    	
    	public void setMyTag(String mTagValue) {
    		this.mTagValue = mTagValue;
    	}
    }

	/**
	 * Styles the button from the PresentStatus resources for text, background and text colour, and
	 * sets its clickable flag from the same status.
	 */
	public void setPresentButton(Button button, PresentStatus status) {
		button.setText(mContext.getResources().getString(status.text));
		button.setBackgroundDrawable(mContext.getResources().getDrawable(status.bg));
		button.setClickable(status.clickable);
		button.setTextColor(mContext.getResources().getColor(status.text_color));
	}
	
	
	/**
	 * Finds the stored present with the same id, copies in its status and progress, and redraws
	 * once; a present not in the list is ignored.
	 */
	public void refreshButtonStatus(PresentInfo info) {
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
	
	/**
	 * Sent with each button click to PresentButtonHelper; stays null until set.
	 */
	public void setPackageName(String pn){
		mPackageName = pn;
	}

}
