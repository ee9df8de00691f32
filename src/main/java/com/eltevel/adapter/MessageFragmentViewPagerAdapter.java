package com.eltevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.eltevel.ui.activity.MessageDetailActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.util.Util;
import com.youku.vo.Message;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * The three message pages: system (0), review (1) and private (2) messages. Each page lists the
 * signed-in user's messages of its kind, or its empty state; a tap opens the conversation, or in
 * edit mode deletes it.
 */
public class MessageFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

	private static final String KEY_PAGE = "page";
	private static final String[] KINDS = { "system", "review", "private" };
	private static final int[] EMPTY_TEXTS = { R.string.message_no_system, R.string.message_no_checked,
			R.string.message_no_private };

	private boolean mEdit;

	public MessageFragmentViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	/** Edit mode of the pages: a tap on a message deletes it. */
	public void setEdit(boolean edit) {
		mEdit = edit;
	}

	@Override
	public Fragment getItem(int position) {
		MessagePage page = new MessagePage();
		page.mPager = this;
		Bundle args = new Bundle();
		args.putInt(KEY_PAGE, position);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return EMPTY_TEXTS.length;
	}

	public static class MessagePage extends Fragment implements AdapterView.OnItemClickListener {
		private MessageFragmentViewPagerAdapter mPager;
		private final ArrayList<Message> mMessages = new ArrayList<Message>();
		private ArrayAdapter<String> mAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.subscribe_page, container, false);
			TextView empty = (TextView) view.findViewById(R.id.subscribe_page_empty);
			empty.setText(EMPTY_TEXTS[getArguments().getInt(KEY_PAGE)]);
			ListView list = (ListView) view.findViewById(R.id.subscribe_page_list);
			list.setEmptyView(empty);
			mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(this);
			return view;
		}

		@Override
		public void onResume() {
			super.onResume();
			load();
		}

		private void load() {
			if (!UserBean.getInstance().isLogin()) {
				return;
			}
			String url = TudouURLContainer.getMessagesUrl(UserBean.getInstance().getUserId(),
					KINDS[getArguments().getInt(KEY_PAGE)]);
			new HttpRequestManager().request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {
				@Override
				public void onSuccess(HttpRequestManager request) {
					JSONArray results = JSON.parseObject(request.getDataString()).getJSONArray("results");
					mMessages.clear();
					mAdapter.clear();
					for (int i = 0; results != null && i < results.size(); i++) {
						Message message = results.getObject(i, Message.class);
						mMessages.add(message);
						mAdapter.add(message.nickname + ": " + message.content);
					}
				}

				@Override
				public void onFailed(String failReason) {
				}
			});
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Message message = mMessages.get(position);
			if (mPager == null || !mPager.mEdit) {
				startActivity(new Intent(getActivity(), MessageDetailActivity.class).putExtra("lastTimeMsg", message));
				return;
			}
			new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getDeleteMessageUrl("", message.user2Id),
					HttpIntent.POST, true), new IHttpRequest.IHttpRequestCallBack() {
				@Override
				public void onSuccess(HttpRequestManager request) {
					Util.showTips(R.string.tips_delete_success);
					load();
				}

				@Override
				public void onFailed(String failReason) {
					Util.showTips(R.string.tips_delete_faile);
				}
			});
		}
	}
}
