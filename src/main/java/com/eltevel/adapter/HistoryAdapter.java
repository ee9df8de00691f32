package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltevel.ui.fragment.HistoryFragment;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.HistoryVideo;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * Rows of the play history. In edit mode each row shows its check box, and the checked rows can
 * be deleted from this device's history or, when signed in, from the server; each outcome is
 * reported to the history screen's handler.
 */
public class HistoryAdapter extends BaseAdapter {

	private final Context mContext;
	private final Handler mHandler;
	private final ArrayList<HistoryVideo> mList;
	private final ArrayList<HistoryVideo> mSelected = new ArrayList<HistoryVideo>();
	private boolean mEditable;

	public HistoryAdapter(Context context, Handler handler, ArrayList<HistoryVideo> list) {
		mContext = context;
		mHandler = handler;
		mList = list;
	}

	/** Replaces the rows; the list stays the one the history screen holds. */
	public void setData(ArrayList<HistoryVideo> list) {
		if (list != mList) {
			mList.clear();
			if (list != null) {
				mList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
		if (!editable) {
			for (HistoryVideo item : mSelected) {
				item.isChecked = false;
			}
			mSelected.clear();
		}
		notifyDataSetChanged();
	}

	public boolean getEditable() {
		return mEditable;
	}

	public boolean isContainItem(HistoryVideo item) {
		return mSelected.contains(item);
	}

	public void addToList(HistoryVideo item) {
		mSelected.add(item);
	}

	public void removeFromList(HistoryVideo item) {
		mSelected.remove(item);
	}

	public void clearSelectList() {
		for (HistoryVideo item : mSelected) {
			item.isChecked = false;
		}
		mSelected.clear();
	}

	public int getSelectedItemSize() {
		return mSelected.size();
	}

	/** Deletes the checked rows from this device's history. */
	public void removePlayHitoryFromLocal(boolean quiet, int index) {
		try {
			for (HistoryVideo item : mSelected) {
				SQLiteManagerTudou.deletePlayHistoryByVids(item.itemCode);
				mList.remove(item);
			}
			mSelected.clear();
			send(HistoryFragment.DELETE_SQL_SUCCESS, quiet ? 0 : 1, 0);
		} catch (Exception e) {
			send(HistoryFragment.DELETE_SQL_FAILED, quiet ? 0 : 1, 0);
		}
		notifyDataSetChanged();
	}

	/**
	 * Deletes the checked rows on the server one after another, starting at index of the
	 * selection; each answer goes to the handler with arg2 the count of rows left in the list
	 * once the last one is done.
	 */
	public void removePlayHistoryFromServer(final boolean quiet, final int index) {
		if (index >= mSelected.size()) {
			mSelected.clear();
			send(HistoryFragment.DELETE_SERVER_SUCCESS, quiet ? 0 : 1, mList.size());
			return;
		}
		final HistoryVideo item = mSelected.get(index);
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getDeletePlayHistoryUrl(item.itemCode), true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager task) {
						mList.remove(item);
						removePlayHistoryFromServer(quiet, index + 1);
					}

					@Override
					public void onFailed(String failReason) {
						send(HistoryFragment.DELETE_SERVER_FAILED, quiet ? 0 : 1, index);
					}
				});
	}

	private void send(int what, int arg1, int arg2) {
		Message msg = mHandler.obtainMessage(what, arg1, arg2);
		mHandler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_list_item, parent, false);
		}
		HistoryVideo item = mList.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.history_item_check);
		check.setVisibility(mEditable ? View.VISIBLE : View.GONE);
		check.setChecked(item.isChecked);
		((TextView) convertView.findViewById(R.id.history_item_title)).setText(item.title);
		return convertView;
	}
}
