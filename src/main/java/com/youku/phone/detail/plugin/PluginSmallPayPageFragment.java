package com.youku.phone.detail.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.player.module.PayInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.vo.UserBean;

/**
 * The pay page over the small player: the video's title, the trial's tip and whether the user
 * must sign in or buy. Paying itself is the pay service's, which answers unpaid here.
 */
public class PluginSmallPayPageFragment extends Fragment {
	private final String mTitle;
	private final PayInfo mPayInfo;
	private final MediaPlayerDelegate mMediaPlayerDelegate;
	private final boolean mIsSmall;
	private final int mVipError;
	private final String mTips;
	private TextView mTitleView;
	private TextView mStateView;

	public PluginSmallPayPageFragment() {
		this(null, null, null, false, 0, null);
	}

	public PluginSmallPayPageFragment(String title, PayInfo payInfo, MediaPlayerDelegate mediaPlayerDelegate,
			boolean isSmall, int vipError, String tips) {
		mTitle = title;
		mPayInfo = payInfo;
		mMediaPlayerDelegate = mediaPlayerDelegate;
		mIsSmall = isSmall;
		mVipError = vipError;
		mTips = tips;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(0xCC000000);
		mTitleView = new TextView(getActivity());
		mTitleView.setTextColor(0xFFFFFFFF);
		mTitleView.setText(mTitle);
		root.addView(mTitleView);
		TextView tip = new TextView(getActivity());
		tip.setTextColor(0xFFFFFFFF);
		tip.setText(mTips != null ? mTips : mPayInfo != null && mPayInfo.trail != null ? mPayInfo.trail.tip : "付费视频");
		root.addView(tip);
		mStateView = new TextView(getActivity());
		mStateView.setTextColor(0xFFFF6600);
		root.addView(mStateView);
		onLoginchange();
		return root;
	}

	/** The user signed in or out: the page asks to sign in, or to buy. */
	public void onLoginchange() {
		if (mStateView != null) mStateView.setText(UserBean.getInstance().isLogin() ? "购买观看" : "登录后购买");
	}

	public void invisibleTitle() {
		if (mTitleView != null) mTitleView.setVisibility(View.GONE);
	}
}
