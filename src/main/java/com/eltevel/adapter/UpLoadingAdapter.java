package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadStatus;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import java.util.List;

/**
 * Rows of the upload manager by their UI type: 0 the reviewing title, 1 the uploading title,
 * 2 the uploaded title, 3 the reviewing count, 4 an upload task with its progress (and check box
 * in edit mode), 5 an uploaded video.
 */
public class UpLoadingAdapter extends BaseAdapter {

	private final Context mContext;
	private List<UploadInfo> mList;

	public UpLoadingAdapter(Context context, List<UploadInfo> list) {
		mContext = context;
		mList = list;
	}

	public void setData(List<UploadInfo> list) {
		mList = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.uploading_list_item, parent, false);
		}
		UploadInfo info = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.uploading_item_title);
		TextView state = (TextView) convertView.findViewById(R.id.uploading_item_state);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.uploading_item_check);
		check.setVisibility(info.getUiType() == 4 && info.isEdit() ? View.VISIBLE : View.GONE);
		check.setChecked(info.isChecked());
		state.setText("");
		switch (info.getUiType()) {
		case 0:
			title.setText(R.string.upload_title_checking);
			break;
		case 1:
			title.setText(R.string.upload_title_uploading);
			break;
		case 2:
			title.setText(R.string.upload_title_uploaded);
			break;
		case 3:
			title.setText(mContext.getString(R.string.upload_checking_count,
					UserBean.getInstance().getCheckedCount()));
			break;
		case 4:
			title.setText(info.getTitle());
			state.setText(info.getStatus() == UploadStatus.SUCCESS_STATUS
					? mContext.getString(R.string.upload_done) : info.getProgress() + "%");
			break;
		default:
			title.setText(info.getTitle());
			break;
		}
		return convertView;
	}
}
