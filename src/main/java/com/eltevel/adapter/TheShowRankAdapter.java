package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.ui.fragment.TheShowRankFragment;
import com.youku.vo.TheShowRankResults.TheShowRankResult;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * Rows of the show rank: place, title and move since the last issue. While the issue runs
 * (timer set), the rows name the end.
 */
public class TheShowRankAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<TheShowRankResult> mList;
	private int mType;
	private String mWNO;
	private int mTimer = -1;
	private String mEndTime;
	private TheShowRankFragment mFragment;

	public TheShowRankAdapter(Context context, ArrayList<TheShowRankResult> list, int type) {
		mContext = context;
		mList = list;
		mType = type;
	}

	public void setFragment(TheShowRankFragment fragment) {
		mFragment = fragment;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setWNO(String wno) {
		mWNO = wno;
	}

	public void setData(ArrayList<TheShowRankResult> list) {
		mList = list;
	}

	/** timer -1 marks data read from the cache, without a running issue. */
	public void setResultItem(int timer, String endTime, String roomId) {
		mTimer = timer;
		mEndTime = endTime;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theshow_rank_item, parent, false);
		}
		final TheShowRankResult item = mList.get(position);
		((TextView) convertView.findViewById(R.id.theshow_item_rank)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.theshow_item_title)).setText(item.title);
		String change = item.changeFlag == 0 ? "-" : (item.changeFlag > 0 ? "↑" : "↓")
				+ (item.formatChange == null ? "" : item.formatChange);
		TextView info = (TextView) convertView.findViewById(R.id.theshow_item_info);
		info.setText(mType == TheShowRankFragment.LIVE && mTimer > 0 && mEndTime != null
				? mContext.getString(R.string.theshow_rank_end, mWNO, mEndTime) + "  " + change : change);
		View gift = convertView.findViewById(R.id.theshow_item_gift);
		gift.setVisibility(mType == TheShowRankFragment.LIVE && mFragment != null ? View.VISIBLE : View.GONE);
		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.showGiftFragment(item.itemCode);
			}
		});
		return convertView;
	}
}
