package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltevel.detail.DetailModel;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.NewVideoDetail;

/** The favourite and cache buttons of the video. */
public class VideoFavCacheBar extends DetailBar {
	private TextView mFav;
	private TextView mCache;

	public VideoFavCacheBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setVideoDetail(NewVideoDetail videoDetail) {
		if (mFav != null) return;
		mFav = addLine("收藏");
		mFav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof DetailActivity) ((DetailActivity) getContext()).onBtnFavClicked(
						new DetailModel.OnVideoFavCompleteListener() {
							@Override
							public void onVideoFavComplete(boolean fav, boolean success, String vid, String message,
									int code) {
								if (success) setFav(fav);
							}
						});
			}
		});
		mCache = addLine("缓存");
		mCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof DetailActivity) ((DetailActivity) getContext()).onBtnCacheClicked();
			}
		});
	}

	public void setFav(boolean isFav) {
		if (mFav != null) mFav.setText(isFav ? "已收藏" : "收藏");
	}
}
