package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.vo.MessageDetail.MessageItem;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import java.util.ArrayList;

/** The messages of one conversation: the user's own on the right, the other side's on the left. */
public class MessageDetailAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<MessageItem> mResponses = new ArrayList<MessageItem>();
	private ImageLoader mImageWorker;

	public MessageDetailAdapter(Context context) {
		mContext = context;
	}

	public void setImagework(ImageLoader imageWorker) {
		mImageWorker = imageWorker;
	}

	public void setResponses(ArrayList<MessageItem> responses) {
		mResponses = responses == null ? new ArrayList<MessageItem>() : responses;
	}

	@Override
	public int getCount() {
		return mResponses.size();
	}

	@Override
	public Object getItem(int position) {
		return mResponses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_detail_item, parent, false);
		}
		MessageItem item = mResponses.get(position);
		TextView content = (TextView) convertView.findViewById(R.id.message_item_content);
		TextView time = (TextView) convertView.findViewById(R.id.message_item_time);
		boolean mine = item.senderId != null && item.senderId.equals(UserBean.getInstance().getUserId());
		content.setGravity(mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
		content.setText(item.content);
		time.setText(item.time);
		return convertView;
	}
}
