package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.detail.vo.Annotation;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoNoticeBottom;
import com.eltevel.detail.vo.VideoNoticeTop;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.goplay.GoplayException;
import com.youku.player.module.PayInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

/**
 * The fullscreen player controls: the title and battery on top, play/pause in the middle, the
 * time and the way back to the small screen below. It keeps what the detail page hands it
 * (episodes, related videos, next video) for the end of the video.
 */
public class PluginFullScreenPlay extends PluginOverlay {
	private final Activity mActivity;
	private final TextView mTitle;
	private final TextView mBattery;
	private final Button mPlayPause;
	private final TextView mTime;
	private final TextView mTip;
	private NewVideoDetail mVideoDetail;
	private VideoList mVideoList;
	private DetailFeature mVideoFeature;
	private DetailRecomment mVideoRecommend;
	private GoodsInfo mGoodsInfo;
	private ArrayList<VoteInfo> mVotes;
	private boolean mHasNext;
	private String mCurVid;
	private String mNextVid;
	private boolean mDownloadEnabled = true;
	private boolean mSubEnabled = true;
	private boolean mFirstPlay = true;

	public PluginFullScreenPlay(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
		super(context, mediaPlayerDelegate);
		mActivity = (Activity) context;
		LinearLayout top = new LinearLayout(context);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		top.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mBattery = new TextView(context);
		mBattery.setTextColor(Color.WHITE);
		top.addView(mBattery);
		addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mPlayPause = new Button(context);
		mPlayPause.setText("暂停");
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayerDelegate == null) return;
				if (mMediaPlayerDelegate.isPlaying()) mMediaPlayerDelegate.pause();
				else mMediaPlayerDelegate.start();
			}
		});
		addView(mPlayPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		LinearLayout bottom = new LinearLayout(context);
		mTime = new TextView(context);
		mTime.setTextColor(Color.WHITE);
		bottom.addView(mTime, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button small = new Button(context);
		small.setText("退出全屏");
		small.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity instanceof YoukuBasePlayerActivity) ((YoukuBasePlayerActivity) mActivity).goSmall();
			}
		});
		bottom.addView(small);
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mTip = new TextView(context);
		mTip.setTextColor(Color.WHITE);
		addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM));
	}

	static String time(int ms) {
		int s = Math.max(0, ms / 1000);
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void onVideoInfoGetted() {
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
			mTitle.setText(mMediaPlayerDelegate.videoInfo.getTitle());
		}
	}

	@Override
	public void OnCurrentPositionChangeListener(int currentPosition) {
		int duration = mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null ? 0
				: mMediaPlayerDelegate.videoInfo.getDurationMills();
		mTime.setText(time(currentPosition) + "/" + time(duration));
	}

	@Override
	public void onStart() {
		mPlayPause.setText("暂停");
		mFirstPlay = false;
	}

	@Override
	public void onPause() {
		mPlayPause.setText("播放");
	}

	/** The video plays: the loading hint of a replay or a change of video goes. */
	@Override
	public void onRealVideoStart() {
		if ("加载中".contentEquals(mTip.getText())) mTip.setText("");
	}

	@Override
	public void onCompletionListener() {
		mPlayPause.setText("播放");
		if (mHasNext && mNextVid != null) mTip.setText("即将播放下一个");
		if (mMediaPlayerDelegate == null || !mMediaPlayerDelegate.isFullScreen || mMediaPlayerDelegate.videoInfo == null) return;
		// The end page answers 202 with the video to play, or replay; the activity takes it in onActivityResult.
		VideoUrlInfo v = mMediaPlayerDelegate.videoInfo;
		mActivity.startActivityForResult(new Intent(mActivity, EndActivity.class)
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_ID, v.getVid())
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_TITLE, v.getTitle())
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_IMG_PATH, v.getimgUrl())
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_WEBURL, v.getWeburl())
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_SHOWID, v.getShowId())
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_CID, v.getCid())
				.putExtra(EndActivity.INTENT_EXTRA_VIDEO_DETAIL, mVideoDetail), 201);
	}

	@Override
	public void onPlayNoRightVideo(GoplayException e) {
		mTip.setText(e == null ? "" : e.getErrorInfo());
	}

	public void setbattery(int percent, int status) {
		mBattery.setText(percent + "%");
	}

	public void onHeadsetPlug(int id, String tag, int microphone) {
		if (id == 0 && mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) mMediaPlayerDelegate.pause();
	}

	public void onFullScreen() {
		setVisible(true);
	}

	public void onSmallScreen() {
		setVisible(false);
	}

	/** True when the back key was used here: fullscreen goes back to the small screen. */
	public boolean onBackPressed() {
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen
				&& mActivity instanceof YoukuBasePlayerActivity) {
			((YoukuBasePlayerActivity) mActivity).goSmall();
			return true;
		}
		return false;
	}

	public void onReplay() {
		if (mActivity instanceof YoukuBasePlayerActivity) ((YoukuBasePlayerActivity) mActivity).replay(true);
	}

	public void onPayVideo(PayInfo payInfo, int showPaid, String showName) {
		mTip.setText(payInfo == null || payInfo.trail == null || payInfo.trail.tip == null ? "付费视频" : payInfo.trail.tip);
	}

	public void onPayinfoShowLoginChange() {
	}

	public void setHasNextVideo(boolean hasNext, String curVid, String nextVid, String nextAlbumId,
			DetailActivity.NextVideoType type) {
		mHasNext = hasNext;
		mCurVid = curVid;
		mNextVid = nextVid;
	}

	public void setCurrentVid(String vid, boolean isFeature) {
		mCurVid = vid;
	}

	public void clearNext() {
		mHasNext = false;
		mNextVid = null;
	}

	public void setVideoDetail(NewVideoDetail detail) {
		mVideoDetail = detail;
		if (detail != null && detail.detail != null) mTitle.setText(detail.detail.title);
	}

	public void setVideoList(VideoList list) {
		mVideoList = list;
	}

	public void clearVideoList() {
		mVideoList = null;
	}

	public void setVideoFeature(DetailFeature feature) {
		mVideoFeature = feature;
	}

	public void setVideoRecommend(DetailRecomment recommend) {
		mVideoRecommend = recommend;
	}

	public void setGoodsInfo(GoodsInfo goodsInfo) {
		mGoodsInfo = goodsInfo;
	}

	public void setHdInfos(String vid, ArrayList<VideoNoticeTop> tops, ArrayList<VideoNoticeBottom> bottoms,
			ArrayList<VoteInfo> votes, ArrayList<Annotation> annotations) {
		mVotes = votes;
	}

	public void clearHdInfos() {
		mVotes = null;
	}

	public void clearErrorPanel() {
		mTip.setText("");
	}

	public void clearPayPage() {
		mTip.setText("");
	}

	public void clearVideoTips() {
		mTip.setText("");
	}

	public void clearKuwoDownloadBroadcast() {
	}

	public void showLoadingBychangeVideo() {
		mTip.setText("加载中");
	}

	public void resetFirstPlay() {
		mFirstPlay = true;
	}

	public void enableDownload() {
		mDownloadEnabled = true;
	}

	public void disableDownload() {
		mDownloadEnabled = false;
	}

	public void cannotDownload() {
		mDownloadEnabled = false;
	}

	public void disableSubbtn() {
		mSubEnabled = false;
	}

	@Override
	public void onSubscribe() {
		mSubEnabled = true;
	}

	@Override
	public void onUnSubscribe() {
		mSubEnabled = true;
	}

	@Override
	public void onDown() {
	}

	public boolean isScreenshotShow() {
		return false;
	}

	public boolean isVideoRecordShow() {
		return false;
	}

	public boolean isVerticalScreenShow() {
		return false;
	}
}
