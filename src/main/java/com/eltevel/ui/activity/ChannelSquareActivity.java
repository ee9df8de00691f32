package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.ChannelItem;
import com.youku.vo.SkipInfo;
import com.syravel.apps.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Channel square: every channel of the channel list ("results"); a tap opens the channel.
 */
public class ChannelSquareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final ArrayList<ChannelItem> mChannels = new ArrayList<ChannelItem>();
	private ArrayAdapter<String> mAdapter;
	private TextView mHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_channel_square);
		getTitleText().setText(R.string.channel_square_title);
		getleftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.channel_square_list);
		mHint = (TextView) findViewById(R.id.channel_square_hint);
		mAdapter = new ArrayAdapter<String>(this, R.layout.home_list_item, R.id.home_item_title);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getTudouChannel()),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager task) {
						try {
							JSONArray results = new JSONObject(task.getDataString()).getJSONArray("results");
							mChannels.clear();
							for (int i = 0; i < results.length(); i++) {
								mChannels.add(JSON.parseObject(results.getJSONObject(i).toString(), ChannelItem.class));
							}
						} catch (Exception e) {
							mChannels.clear();
						}
						showChannels();
					}

					@Override
					public void onFailed(String failReason) {
						showChannels();
					}
				});
	}

	private void showChannels() {
		mAdapter.clear();
		for (ChannelItem item : mChannels) {
			mAdapter.add(item.name);
		}
		mHint.setVisibility(mChannels.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SkipInfo skipInfo = new SkipInfo();
		skipInfo.skip_type = SkipInfo.TYPE_CID;
		skipInfo.channel_id = String.valueOf(mChannels.get(position).cid);
		skipInfo.title = mChannels.get(position).name;
		skipInfo.skip(this);
	}
}
