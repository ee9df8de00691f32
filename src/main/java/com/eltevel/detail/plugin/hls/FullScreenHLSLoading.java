package com.eltevel.detail.plugin.hls;

import android.view.View;
import android.widget.TextView;

import com.eltevel.android.R;

/** The loading panel of the live player: the stream's title over a spinner. */
public class FullScreenHLSLoading {
	public View seekLoadingContainerView;
	private final View mContainerView;
	private final String mLiveId;
	private final PluginFullScreenPlayHLS mPlugin;
	private TextView mTitle;

	public FullScreenHLSLoading(View containerView, String liveId, PluginFullScreenPlayHLS plugin) {
		mContainerView = containerView;
		mLiveId = liveId;
		mPlugin = plugin;
	}

	public void initSeekLoading() {
		seekLoadingContainerView = mContainerView.findViewById(R.id.hls_loading_container);
		mTitle = (TextView) mContainerView.findViewById(R.id.hls_loading_title);
	}

	public void setTitle(String title) {
		if (mTitle != null) mTitle.setText(title);
	}

	public void showLoading() {
		if (seekLoadingContainerView != null) seekLoadingContainerView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		if (seekLoadingContainerView != null) seekLoadingContainerView.setVisibility(View.GONE);
	}
}
