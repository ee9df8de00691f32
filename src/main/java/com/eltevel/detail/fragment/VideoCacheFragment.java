package com.eltevel.detail.fragment;

import android.view.View;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.detail.BaseResult;
import com.eltevel.detail.IResponseHandler;
import com.eltevel.detail.vo.Video;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.fragment.IOperateClickListener;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;

/**
 * Choosing episodes to cache: the album's episodes, each marked when it is cached already; a tap
 * starts caching that episode.
 */
public class VideoCacheFragment extends DetailSubFragment {
	/** Told with the close button's view when the page closes. */
	public interface OnCloseListener {
		void onClose(View view);
	}

	private OnCloseListener mCloseListener;
	private int mBtnCacheVisible = View.VISIBLE;
	private String mCurrentVid;
	private VideoList mVideoList;

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public void setOnCloseListener(final IOperateClickListener listener) {
		mCloseListener = listener == null ? null : new OnCloseListener() {
			@Override
			public void onClose(View view) {
				listener.onClickClose();
			}
		};
	}

	public void setBtnCacheVisible(int visibility) {
		mBtnCacheVisible = visibility;
	}

	public void setCurrentVid(String vid) {
		mCurrentVid = vid;
		rebind();
	}

	@Override
	protected String getTitle() {
		return "缓存";
	}

	@Override
	protected void close() {
		super.close();
		if (mCloseListener != null) mCloseListener.onClose(getView());
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mVideoList == null) load();
	}

	private void load() {
		NewVideoDetail detail = getArguments() == null ? null
				: (NewVideoDetail) getArguments().getSerializable("bundle.videodetail");
		if (mCurrentVid == null && getArguments() != null) mCurrentVid = getArguments().getString("bundle.current.vid");
		if (detail == null || detail.detail == null) return;
		if (Youku.VideoType.create(detail) != Youku.VideoType.ALBUM) {
			mVideoList = VideoList.createFromVideoDetail(detail);
			mVideoList.get(0).mVideoCode = mCurrentVid; // a video with no album: the one the page plays
			rebind();
			return;
		}
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getVideoListURLV4(detail.detail.aid, 1, detail.detail.episode_total), true),
				new IResponseHandler() {
					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskError(int taskId, int errCode) {
						Util.showTips("数据加载失败，请重试");
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onTaskComplete(int taskId, Object result) {
						if (result instanceof BaseResult<?>) mVideoList = ((BaseResult<VideoList>) result).model;
						rebind();
					}
				});
	}

	@Override
	protected void bind() {
		if (mVideoList == null) return;
		final DownloadManager manager = DownloadManager.getInstance();
		for (int i = 0; i < mVideoList.getCount(); i++) {
			final Video video = mVideoList.get(i);
			boolean cached = manager.existsDownloadInfo(video.mVideoCode);
			TextView line = addLine(video.mTitle + (cached ? " (已缓存)" : "")
					+ (video.mVideoCode != null && video.mVideoCode.equals(mCurrentVid) ? " ▶" : ""));
			if (cached) continue;
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (manager.startCache(video.mVideoCode, video.mTitle, String.valueOf(video.mAlbumId), null,
							Youku.FromType.Tudou, Youku.getPreferenceInt("cache_format", 1), null, null, null)) {
						Util.showTips("已加入缓存");
					}
					rebind();
				}
			});
		}
	}
}
