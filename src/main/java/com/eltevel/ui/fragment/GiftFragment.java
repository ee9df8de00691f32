package com.eltevel.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.eltevel.detail.widget.LoginListener;
import com.eltevel.ui.activity.GiftPayActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.GiftBean;
import com.youku.vo.UserBean;
import com.syravel.apps.R;

/**
 * Gift panel of a video ("item_code" argument): the gifts on offer; choosing one opens the gift
 * pay screen, or sign-in first. The panel tells its host when it has gone (onAnimationEnd(true)).
 */
public class GiftFragment extends Fragment implements AdapterView.OnItemClickListener {

	public interface GiftFragmentAnimationCallBack
			extends com.eltevel.ui.fragment.GiftFragmentAnimationCallBack {
	}

	private GiftFragmentAnimationCallBack mAnimationCallBack;
	private Runnable mOnCloseListener;
	private LoginListener mLoginListener;
	private GiftBean.Data mData;
	private String mItemCode;
	private ArrayAdapter<String> mAdapter;
	private TextView mHint;

	public void setAnimationCallBack(GiftFragmentAnimationCallBack callBack) {
		mAnimationCallBack = callBack;
	}

	public void setOnCloseListener(Runnable listener) {
		mOnCloseListener = listener;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift, container, false);
		mItemCode = getArguments() == null ? null : getArguments().getString("item_code");
		GridView grid = (GridView) view.findViewById(R.id.gift_grid);
		mHint = (TextView) view.findViewById(R.id.gift_hint);
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		view.findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCloseListener != null) {
					mOnCloseListener.run();
				}
			}
		});
		loadGifts();
		return view;
	}

	private void loadGifts() {
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getGiftListUrl(mItemCode)),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager task) {
						GiftBean bean = JSON.parseObject(task.getDataString(), GiftBean.class);
						mData = bean == null ? null : bean.data;
						showGifts();
					}

					@Override
					public void onFailed(String failReason) {
						showGifts();
					}
				});
	}

	private void showGifts() {
		if (mAdapter == null) {
			return;
		}
		mAdapter.clear();
		if (mData != null && mData.presentItems != null) {
			for (GiftBean.Data.PresentItem item : mData.presentItems) {
				mAdapter.add(item.presentName + "  ￥" + item.price);
			}
		}
		mHint.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!UserBean.getInstance().isLogin()) {
			if (mLoginListener != null) {
				mLoginListener.login();
			} else {
				Youku.startActivity(getActivity(), new Intent(getActivity(), LoginActivity.class));
			}
			return;
		}
		Intent intent = new Intent(getActivity(), GiftPayActivity.class);
		intent.putExtra("item_code", mItemCode);
		intent.putExtra("gift_data_bean", mData);
		intent.putExtra("gift_index", position);
		intent.putExtra("gift_resource_id", R.drawable.gift_default);
		Youku.startActivity(getActivity(), intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mAnimationCallBack != null) {
			mAnimationCallBack.onAnimationEnd(true);
		}
	}
}
