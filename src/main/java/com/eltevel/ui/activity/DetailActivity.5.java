package com.eltevel.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.DetailSettings;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.detail.widget.DetailContentPanel;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.service.download.DownloadManager;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.FavorService;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.util.IAlert;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.TudouDialog;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Detail page. Receives DetailModel results and routes them to the content panel, the sub panel
 * and the small and fullscreen player plugins.
 */
public class DetailActivity extends YoukuBasePlayerActivity implements
		DetailModel.Callbacks {
	private static final String TAG = DetailActivity.class.getSimpleName();

	private DetailContentPanel mContentPanel;
	private DetailSubPanel mSubPanel;
	
	private boolean mIsFetchingData;

	public String playlistCode;

	private Youku.Type type;

	private String mIntentVid;

	PluginFullScreenPlay mPluginFullscreen;
	PluginSmall mPluginSmall;
	BindActivity mShareDialog;

	private MediaPlayerDelegate mediaPlayerDelegate;

	/**
	 * Source of the next video passed to both players' setHasNextVideo.
	 */
	public static enum NextVideoType {
		VIDEO, FEATURE, RECOMMEND
	}

	/**
	 * The "need update" flags defer next-video setup until the data it depends on arrives.
	 * mNextVideoGetted records that the next-video info has already arrived.
	 */
	private boolean mNextVideoGetted = false;
	private boolean mIsNeedUpdateNextVideo = false;
	private boolean mIsNeedUpdateNextVideoWithFeature = false;
	private boolean mIsNeedUpdateNextVideoWithRecommend = false;
	private boolean mHasVideoList = false;
	
	private NewVideoDetail mVideoDetail;
	private VideoState mVideoState;
	private VideoList mVideoList;
	private DetailFeature mVideoFeature;
	
	private TudouDialog mNotifyDialog;

	@Override
	public void onBindVideoDetail(boolean success, String videoId, NewVideoDetail video) {
		Logger.d(TAG, "onBindVideoDetail success = " + success
				+ ", mNextVideoGetted = " + mNextVideoGetted);
		
		// Cleared first so a new fetch may start. The second showLoading argument is true only on
		// failure.
		mIsFetchingData = false;
		// Stored even when success is false, so mVideoDetail may be whatever the failed load
		// passed. playlistCode keeps its previous value on failure.
		mVideoDetail = video;
		showLoading(false, !success);
		if (success) {
			playlistCode = mVideoDetail.detail.plid;

			if (mContentPanel != null) {
				mContentPanel.buildAndAddBriefBar(mVideoDetail);
				mContentPanel.buildAndAddFavCacheBar(mVideoDetail);
			}
			if (mSubPanel != null) {
				mSubPanel.setVideoDetail(mVideoDetail);
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoDetail(video);
			}
		} else {
			if (mSubPanel != null) {
				mSubPanel.removeAllFragment();
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoDetail(null);
			}
		}
		
		// Finishing the next-video setup needs both the detail and the next-video info. If the
		// next-video info is already here, it is finished now. If not, mIsNeedUpdateNextVideo
		// defers it. For UGC videos the "next" entry is set to the current vid and title, and the
		// playlist code is cleared.
		if (mNextVideoGetted) {
			Youku.VideoType tType = Youku.VideoType.create(mVideoDetail);
			Logger.d(TAG, "onGetNextVideoInfo tType = " + tType);

			if (tType == Youku.VideoType.UGC) {
				mediaPlayerDelegate.videoInfo.setHaveNext(1);
				mediaPlayerDelegate.videoInfo.nextVideoId = mediaPlayerDelegate.videoInfo
						.getVid();
				mediaPlayerDelegate.videoInfo.nextVideoTitle = mediaPlayerDelegate.videoInfo
						.getTitle();
				mediaPlayerDelegate.videoInfo.playlistCode = "";
			}
		} else {
			mIsNeedUpdateNextVideo = true;
		}
	}

	@Override
	public void onBindVideoList(boolean success, VideoList videoList) {
		int tCount = 0;
		if (videoList != null) {
			tCount = videoList.getCount();
		}
		mVideoList = videoList;
		Logger.d(TAG, "onBindVideoList count = " + tCount);
		
		// A null list counts as 0 and is handled like an empty one. mVideoList is still replaced.
		// mHasVideoList is only ever set to true here.
		if (tCount > 0) {
			mHasVideoList = true;
			mContentPanel.buildAndAddPlaylistBar(mVideoDetail, videoList);
			// Before playback has a current vid, fall back to the vid the activity was started
			// with, so the playlist can still highlight an item.
			String tVideoId = getCurrentVid();
			if (TextUtils.isEmpty(tVideoId)) {
				tVideoId = mIntentVid;
			}
			mContentPanel.setCurrentVideo(tVideoId);
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoList(mVideoList);
				mPluginFullscreen.setCurrentVid(tVideoId, true);
			}
		} else {
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoList(null);
			}
		}
	}

	@Override
	public void onBindVideoActors(boolean success,
			ArrayList<NewVideoDetail.Detail.Actor> arrayList) {
		Logger.d(TAG, "onBindVideoActors success = " + success + ", count = "
				+ (arrayList != null ? arrayList.size() : "null"));
		if (mContentPanel != null) {
			if (success) {
				mContentPanel.buildAndAddActorsBar(arrayList);
			} else {
				mContentPanel.removeActorsBar();
			}
		}
	}

	@Override
	public void onBindVideoFeature(boolean success, String vid,
			DetailFeature feature) {
		Logger.d(TAG, "onBindVideoFeature success = " + success + " vid = "
				+ vid + " feature = " + feature
				+ " mIsNeedUpdateNextVideoWithFeature = "
				+ mIsNeedUpdateNextVideoWithFeature);
		mVideoFeature = feature;
		if (success) {
			checkSliderItem(SliderInfo.SliderType.FEATURE);
			// The sub panel is touched only while it is showing the feature page. An empty feature
			// list clears that page rather than showing nothing.
			if(mSubPanel.getCurrentState() == DetailSubPanel.PageState.FEATURE){
				if(mVideoFeature != null && mVideoFeature.getCount() > 0){
					mSubPanel.setDetailFeature(feature);
				}else{
					mSubPanel.removeAllFragment();
				}
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoFeature(feature);
			}
			mContentPanel.buildAndAddFeatureBar(feature, getCurrentVid());
		} else {
			if(mSubPanel.getCurrentState() == DetailSubPanel.PageState.FEATURE){
				mSubPanel.removeAllFragment();
			}
			if (mPluginFullscreen != null) {
				mPluginFullscreen.setVideoFeature(null);
			}
		}

		if (mIsNeedUpdateNextVideoWithFeature) {
			boolean tHasNext = false;
			String tCurVid = getCurrentVid();
			String tNextVid = "";
			String tNextAlbumId = "";
			NextVideoType tNextVideoType = NextVideoType.VIDEO;
			if (feature != null && feature.getCount() > 0) {
				DetailFeature.Feature f;
				// If the playing vid is not in the feature list, the first feature becomes next.
				// Otherwise the one after it does. A null result, such as at the end of the list,
				// leaves tHasNext false.
				if (feature.getFeatureByVid(mediaPlayerDelegate.videoInfo
						.getVid()) == null) {
					f = feature.get(0);
					Logger.d(TAG, "onBindVideoFeature first f = " + f);
				} else {
					f = feature.getNextFeatureByVid(
							mediaPlayerDelegate.videoInfo.getVid());
					Logger.d(TAG, "onBindVideoFeature next f = " + f);
				}
				if (f != null) {
					tHasNext = true;
					tNextVideoType = NextVideoType.FEATURE;
					tNextVid = f.itemCode;
					tNextAlbumId = "";
				}
			}
			Logger.d(TAG, "onBindVideoFeature tHasNext = " + tHasNext
					+ " tCurVid = " + tCurVid + " tNextVid = " + tNextVid
					+ ", tNextAlbumId = " + tNextAlbumId
					+ ", tNextVideoType = " + tNextVideoType);
			mPluginSmall.setHasNextVideo(tHasNext, tCurVid, tNextVid,
					tNextAlbumId, tNextVideoType);
			mPluginFullscreen.setHasNextVideo(tHasNext, tCurVid, tNextVid,
					tNextAlbumId, tNextVideoType);

			// The feature flag is always cleared once handled. The recommend flag is cleared only
			// when a feature supplied a next video, so the recommend path stays pending otherwise.
			mIsNeedUpdateNextVideoWithFeature = false;
			if (tHasNext) {
				mIsNeedUpdateNextVideoWithRecommend = false;
			}
		}
	}

	@Override
	public void onBindVideoState(VideoState state) {
		Logger.d(TAG, "onBindVideoState state = " + state);
		mVideoState = state;
		mContentPanel.setVideoState(state);
	}

	/**************************************************************************
	 * button callback functions
	 *************************************************************************/

	public void onBtnFavClicked(DetailModel.OnVideoFavCompleteListener listener) {
		// Each branch ends in one listener call, from the network callback in the favor and cancel
		// branches. The arguments are: whether the action was a favor, whether it succeeded, the
		// vid, null and 0.
		if (!Util.isGoOn("onClick_fav")) {
			listener.onVideoFavComplete(false, false, null, null, 0);
			return;
		}
		if (!Util.hasInternet()) {
			Util.showTips(R.string.refresh_data_fail);
			listener.onVideoFavComplete(false, false, null, null, 0);
			return;
		}

		// Favoring needs a non-null vid and a non-empty title, since both are sent to the favor
		// service.
		if ((mediaPlayerDelegate.videoInfo != null)
				&& (null != mediaPlayerDelegate.videoInfo.getVid())
				&& (!TextUtils.isEmpty(mediaPlayerDelegate.videoInfo
						.getTitle()))) {
			final FavorService favorService = new FavorService();
			if ((mediaPlayerDelegate != null)
					&& (mediaPlayerDelegate.videoInfo != null)) {
				Logger.d(TAG, "onBtnFavClick mediaPlayerDelegate.videoInfo.isFaved = " + mediaPlayerDelegate.videoInfo.isFaved);
				if (mediaPlayerDelegate.videoInfo.isFaved) {
					Util.trackExtendCustomEvent("播放页取消收藏按钮点击", DetailActivity.class.getName(), "播放页取消收藏按钮");
					favorService.cacelfav(mediaPlayerDelegate.videoInfo
							.getVid(), new FavorService.NetListener() {

						@Override
						public void callback(SimpleMsgResult msgResult) {
							Logger.d(TAG, "cacelfav result.getSucc() = "
									+ msgResult.getSucc());
							if (msgResult.getSucc()) {
								// The local isFaved flag flips only after the server reports
								// success, so a failed request leaves the next tap doing the same
								// action.
								mediaPlayerDelegate.videoInfo.isFaved = false;
								mediaPlayerDelegate.pluginManager.onUnFavor();
								Util.showTips(R.string.favor_canel_success);
								listener.onVideoFavComplete(false, true,
										mediaPlayerDelegate.videoInfo.getVid(), null, 0);
							} else {
								listener.onVideoFavComplete(false, false,
										mediaPlayerDelegate.videoInfo.getVid(), null, 0);
							}
						}
					});
				} else {
					favorService.favor(DetailActivity.this,
							mediaPlayerDelegate.videoInfo.getVid(),
							mediaPlayerDelegate.videoInfo.getTitle(),
							mediaPlayerDelegate.videoInfo.getDurationMills()
									+ "", mediaPlayerDelegate.videoInfo
									.getItem_img_16_9(),
							new FavorService.NetListener() {
								@Override
								public void callback(
										SimpleMsgResult msgResult) {
									Logger.d(TAG, "favor result.getSucc() = "
											+ msgResult.getSucc());
									if (msgResult.getSucc()) {
										mediaPlayerDelegate.pluginManager
												.setFav();
										mediaPlayerDelegate.videoInfo.isFaved = true;
										Util.showTips(R.string.favor_success);
										listener.onVideoFavComplete(true, true,
												mediaPlayerDelegate.videoInfo.getVid(), null, 0);
									} else {
										listener.onVideoFavComplete(true, false,
												mediaPlayerDelegate.videoInfo.getVid(), null, 0);
									}
								}
							});
				}
			}
		} else {
			Util.showTips("视频信息尚未成功获取，请稍后再试。");
			listener.onVideoFavComplete(false, false, null, null, 0);
		}
	}

	public void onBtnCacheClicked() {
		Logger.d(TAG, "onBtnCacheClicked");
		// Shares the "click.interval" key with the other button handlers, and only the interval
		// argument differs. The favor button uses its own key.
		if (Util.isGoOn("click.interval", 1000)) {
			// Ask only when online, not on wifi, and mobile-network caching has not yet been
			// allowed. Offline or on wifi, the cache page opens directly when the detail exists.
			if (Util.hasInternet() && !Util.isWifi()
					&& !DownloadManager.getInstance().canUse3GDownload()) {
				mNotifyDialog = Util.alertDialog(DetailActivity.this,
						"是否允许移动网络下缓存视频?", "允许", "取消", new IAlert() {
							@Override
							public void alertPositive(int which) {
								Bundle tBundle = new Bundle();
								tBundle.putSerializable("bundle.videodetail",
										mVideoDetail);
								tBundle.putString("bundle.current.vid",
										getCurrentVid());
								mSubPanel.initialize(DetailSubPanel.PageState.CACHE, tBundle);
								// Only the positive choice grants mobile-network downloading. Both
								// choices open the cache page.
								DownloadManager.getInstance()
										.setCanUse3GDownload(true);
								Util.showTips(R.string.sure_cache_rightnow);
							}

							@Override
							public void alertNegative(int which) {
								Util.showTips("将在wifi网络自动开始缓存");
								Bundle tBundle = new Bundle();
								tBundle.putSerializable("bundle.videodetail",
										mVideoDetail);
								tBundle.putString("bundle.current.vid",
										getCurrentVid());
								mSubPanel.initialize(DetailSubPanel.PageState.CACHE, tBundle);
							}

						}, 0, 1);
			} else if (mVideoDetail != null) {
				Bundle tBundle = new Bundle();
				tBundle.putSerializable("bundle.videodetail", mVideoDetail);
				tBundle.putString("bundle.current.vid", getCurrentVid());
				mSubPanel.initialize(DetailSubPanel.PageState.CACHE, tBundle);
			}else{
				Util.showTips("视频信息尚未成功获取，请稍后再试。");
			}
		}
	}

	public void onBtnGiftClicked() {
		if (Util.isGoOn("click.interval", 1000)) {
			String tCurVid = getCurrentVid();
			if (!TextUtils.isEmpty(tCurVid)) {
				Bundle tBundle = new Bundle();
				tBundle.putString("item_code", tCurVid);
				mSubPanel.initialize(DetailSubPanel.PageState.GIFT, tBundle);
			} else {
				Util.showTips("视频信息尚未成功获取，请稍后再试。");
			}
		}
	}

	public void onBtnFeatureClicked() {
		if (Util.isGoOn("click.interval", 800)) {
			if (mVideoFeature != null && mVideoFeature.getCount() > 0) {
				Bundle tBundle = new Bundle();
				tBundle.putSerializable("bundle.video.feature", mVideoFeature);
				mSubPanel.initialize(DetailSubPanel.PageState.FEATURE, tBundle);
			} else {
				Util.showTips("加载失败，请重载后再试");
			}
		}
	}

	public void onBtnBriefClicked() {
		if (Util.isGoOn("click.interval", 800)) {
			Bundle tBundle = new Bundle();
			tBundle.putSerializable("bundle.videodetail", mVideoDetail);
			mSubPanel.initialize(DetailSubPanel.PageState.BRIEF, tBundle);
		}
	}

	public void onBtnActorClick(NewVideoDetail.Detail.Actor actor) {
		Logger.d(TAG, "onBtnActorClick actor = " + actor);
		if (Util.isGoOn("click.interval", 1000)) {
			// The event is logged before the validity check. Invalid actors are ignored without
			// any tip.
			Util.unionOnEvent("t1.detail_sdetail.actor", null);
			if (actor.isValid()) {
				Bundle tBundle = new Bundle();
				tBundle.putSerializable("bundle.video.actor", actor);
				mSubPanel.initialize(DetailSubPanel.PageState.ACTOR, tBundle, mediaPlayerDelegate.videoInfo);
			}
		}
	}

	public void onBtnCommentClicked(String imgPath) {
		if (!Util.isGoOn("click.interval", 1000)) {
			return;
		}
		Util.unionOnEvent("t1.detail_sdetail.morecomment", null);
		String tCurVid = getCurrentVid();
		Logger.d(TAG, "onBtnCommentClicked videoId = " + getCurrentVid()
				+ " imgPath = " + imgPath);
		if (!TextUtils.isEmpty(tCurVid)) {
			Bundle tBundle = new Bundle();
			tBundle.putString("bundle.code", tCurVid);
			if (!TextUtils.isEmpty(imgPath)) {
				tBundle.putString("bundle.img.path", imgPath);
			}
			mSubPanel.initialize(DetailSubPanel.PageState.COMMENT, tBundle);
		} else {
			Util.showTips("视频信息尚未成功获取，请稍后再试。");
		}
		// Runs whenever the throttle passes, even when no vid is available and the comment page is
		// not opened.
		showFloatIcon();
	}
	
	public void onBtnChatClicked(String videoName, String videoCode) {
		Logger.d(TAG, "onBtnChatClicked");
		if (Util.isGoOn("click.interval", 1000)) {
			// Close the share dialog and collapse an expanded playlist so the chat page is not
			// covered.
			if (mShareDialog != null && mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			if (mContentPanel != null && mContentPanel.isChildExpand) {
				mContentPanel.hidePlayList(false);
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			// The first chat tap records that the chat hint was seen and hides the unread dot. The
			// event type records whether the dot was showing.
			if (!DetailSettings.DetailProp.getBoolean(this, "detail.cling.chats.show")) {
				DetailSettings.DetailProp.putBoolean(this, "detail.cling.chats.show", true);
				View v = findViewById(R.id.unread_msg);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
				map.put("type", "红点");
			} else {
				map.put("type", "没红点");
			}
			Util.unionOnEvent("t1.detail_sdetail.chat", map);
			dismissImgFragment();
			if (Util.hasInternet()) {
				if (TextUtils.isEmpty(videoCode)) {
					videoCode = getCurrentVid();
				}
				// videoCode only decides whether the page may open; the bundle carries just the
				// title.
				if (!TextUtils.isEmpty(videoCode)) {
					Bundle b = new Bundle();	
					b.putString("intent_key_video_title", videoName);
					mSubPanel.initialize(DetailSubPanel.PageState.CHAT, b);
				} else {
					Util.showTips("视频信息尚未成功获取，请稍后再试。");
				}
			} else {
				Util.showTips(R.string.refresh_data_fail);
			}
		}
	}
}
