/*
 * Shows a full-screen landscape screen after a video ends, filled from the launching intent's
 * extras, with replay, share and a row of recommended videos. onCreate reads the extras into
 * fields, wires the buttons, shows the current video, then starts YouMayLikeTask, whose Handler
 * either fills the recommendation row or closes the screen. Choosing replay or a recommendation
 * plays nothing here: playVideo hands the video id back to the caller as an activity result with
 * code 202 and finishes. The share button passes the stored fields to TudouApi.shareVideo.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.detail.DetailImageLoadingListenner;
import com.eltevel.detail.Test;
import com.eltevel.ui.activity.BaseActivity;
import com.youku.http.ParseJson;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;

public class EndActivity extends BaseActivity {

	private static final String TAG = EndActivity.class.getSimpleName();
	/**
	 * Keys under which the launching intent supplies each value; onCreate reads every one of them,
	 * and a missing string extra leaves its field null.
	 */
	public static final String INTENT_EXTRA_VIDEO_ID = "intent.extra.video.id";
	public static final String INTENT_EXTRA_VIDEO_TITLE = "intent.extra.video.title";
	public static final String INTENT_EXTRA_VIDEO_IMG_PATH = "intent.extra.video.img.path";
	public static final String INTENT_EXTRA_VIDEO_WEBURL = "intent.extra.video.weburl";
	public static final String INTENT_EXTRA_VIDEO_IMG_PATH_16_9 = "intent.extra.video.img.path.16.9";
	public static final String INTENT_EXTRA_VIDEO_CHANNEL_NAME = "intent.extra.video.channel.name";
	public static final String INTENT_EXTRA_VIDEO_SHOWID = "intent.extra.video.img.show.id";
	public static final String INTENT_EXTRA_VIDEO_BRIEF = "intent.extra.video.brief";
	public static final String INTENT_EXTRA_VIDEO_DETAIL = "intent.extra.video.detail";
	public static final String INTENT_EXTRA_VIDEO_ITEM_SHORT_DESC = "intent.extra.video.item.short.desc";
	public static final String INTENT_EXTRA_VIDEO_ITEM_PLAYTIMES = "intent.extra.video.item.playtimes";
	public static final String INTENT_EXTRA_VIDEO_CID = "intent.extra.video.cid";
	private View mBtnBack;
	private View mBtnReplay;
	private View mBtnShare;
	private String mVid;
	private String mTitle;
	private String mImgPath;
	private String mImgPath16_9;
	private String mWebUrl;
	private String mChannelName;
	private String mShowId;
	private String mVideoBrief;
	private NewVideoDetail mVideoDetail;
	private String mItemShortDesc;
	/**
	 * Boxed, but it takes getLongExtra's result with a default of 0, so it is never null after
	 * onCreate.
	 */
	private Long mItemPlaytimes;
	/**
	 * Defaults to 0 when the extra is absent and is passed to shareVideo as a string, so a missing
	 * cid is shared as "0".
	 */
	private int mCid;

	/**
	 * Returns mVid with the replay flag set; the caller tells a replay from a new pick only by
	 * that flag.
	 */
	private OnClickListener getReplayOnclickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playVideo(mVid, true);// 重播 replay=true！！！！！

			}
		};

	}

	/**
	 * Used for recommended videos, so the returned result carries replay=false.
	 */
	private void playVideo(String vid) {
		playVideo(vid, false);
	}
	
	private void playVideo(String vid,boolean replay) {
		// Without a connection the activity stays open and returns no result, so the user can try
		// again.
		if (!Util.hasInternet()) {
			Util.showTips(R.string.no_net);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("video_id", vid);
		intent.putExtra("replay",replay);
		// The caller receives result code 202 with extras "video_id" and "replay"; finishing right
		// after delivers it.
		this.setResult(202, intent);
		this.finish();
	}

	/**
	 * Must run after onCreate has read mTitle and mImgPath. The image loads asynchronously, so the
	 * view keeps the layout's image until the listener sets the bitmap; with an empty path no load
	 * starts.
	 */
	private void setCurVideoInfo() {
		final ImageView mCurVideoImage = (ImageView) findViewById(R.id.player_end_cur_video_img);
		TextView videoTitle = (TextView) findViewById(R.id.player_end_cur_video_title_textview);
		videoTitle.setText(mTitle);
		if (!TextUtils.isEmpty(mImgPath)) {
			ImageLoader.getInstance().loadImage(mImgPath,
					new DetailImageLoadingListenner() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap bitmap) {
							super.onLoadingComplete(imageUri, view, bitmap);
							if (bitmap != null && bitmap != null) {
								mCurVideoImage.setImageBitmap(bitmap);
							}
						}
					});
		}
	}

	/**
	 * Shows one container child per recommended video and hides the rest; a null dr shows none.
	 * The container must hold at least dr.getCount() children and dr.relatedlist at least that
	 * many entries, since child i is paired with entry i.
	 */
	private void setRecVideos(final DetailRecomment dr) {
		int videosNumber = 0;
		if (dr != null) {
			videosNumber = dr.getCount();
		}
		ViewGroup recVideosContainer = (ViewGroup) findViewById(R.id.player_end_rec_videos_container);
		// Hiding every child first means only the first count slots end up shown: with four slots
		// and a count of 2, slots 0 and 1 become visible and 2 and 3 stay gone.
		for (int i = 0; i < recVideosContainer.getChildCount(); i++) {
			recVideosContainer.getChildAt(i).setVisibility(View.GONE);
		}
		
		for (int i = 0; i < videosNumber; i++) {
			recVideosContainer.getChildAt(i).setVisibility(View.VISIBLE);
			final ImageView recItemPic = (ImageView) recVideosContainer
					.getChildAt(i).findViewById(R.id.player_end_rec_item_pic);
			TextView recitemTvChannel = (TextView) recVideosContainer
					.getChildAt(i).findViewById(
							R.id.player_end_rec_item_tv_channel_textview);
			TextView recitemTvTitle = (TextView) recVideosContainer
					.getChildAt(i).findViewById(R.id.player_end_rec_item_tv_title_textview);
			final RelatedVideo video = dr.relatedlist.get(i);
			recitemTvTitle.setText(video.title);
			recitemTvChannel.setText(video.strip_bottom);
			if (!TextUtils.isEmpty(video.img_16_9)) {
				ImageLoader.getInstance().loadImage(video.img_16_9,
						new DetailImageLoadingListenner() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, final Bitmap bitmap) {
								super.onLoadingComplete(imageUri, view, bitmap);
								if (bitmap != null && bitmap != null) {
									recItemPic.setImageBitmap(bitmap);
								}
							}
						});
			}
			// Copies the loop index into a final local so the click listener can report the slot
			// position.
			final int pos=i;
			recVideosContainer.getChildAt(i).setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Logger.d(TAG, "EndActivity onItemClick videoid = "+video.videoid);
					// The click is reported only when the intent carried a video detail; the video
					// is returned either way.
					if (mVideoDetail!=null) {
						Test.onRecommentClick(dr, pos, video.videoid, mVideoDetail);
					}
					playVideo(video.videoid);
				}
			});
		}
	}


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the no-title and fullscreen
		// setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Sensor landscape lets the screen turn between both landscape orientations where the API
		// supports it; older devices get fixed landscape.
		if (UIUtils.hasGingerbread()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.player_end);
		mVid = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_ID);
		mTitle = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_TITLE);
		mImgPath = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_IMG_PATH);
		mWebUrl = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_WEBURL);
		mImgPath16_9 = getIntent().getStringExtra(
				INTENT_EXTRA_VIDEO_IMG_PATH_16_9);
		mChannelName = getIntent().getStringExtra(
				INTENT_EXTRA_VIDEO_CHANNEL_NAME);
		mShowId = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_SHOWID);
		mVideoBrief = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_BRIEF);
		// Null when the intent has no detail extra; the share button and the recommendation clicks
		// check for that.
		mVideoDetail = (NewVideoDetail) getIntent().getSerializableExtra(INTENT_EXTRA_VIDEO_DETAIL);
		mItemShortDesc = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_ITEM_SHORT_DESC);
		mItemPlaytimes = getIntent().getLongExtra(INTENT_EXTRA_VIDEO_ITEM_PLAYTIMES, 0);
		mCid = getIntent().getIntExtra(INTENT_EXTRA_VIDEO_CID, 0);
		mBtnBack = findViewById(R.id.player_end_btn_back);
		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EndActivity.this.finish();

			}
		});
		mBtnReplay = findViewById(R.id.player_end_replay_button);
		mBtnReplay.setOnClickListener(getReplayOnclickListener());

		mBtnShare = findViewById(R.id.player_end_share_button);
		mBtnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle mSinShareBundle = new Bundle();
				mSinShareBundle.putString("videoTitle", mTitle);
				mSinShareBundle.putString("videoUrl", mWebUrl);
				mSinShareBundle.putString("itemCode", mVid);
				mSinShareBundle.putString("picUrl", mImgPath);

				// 截取desc
				String desc = mVideoDetail != null ? mVideoDetail.detail.desc : null;
				String summary = desc;
				// A desc of 35 chars or more is cut to 35 and gets "..." appended, so a 50-char
				// desc becomes 38 chars; a shorter one keeps its text plus "...". shareVideo
				// itself receives the full desc.
				if (summary != null && summary.length() >= 35) {
					summary = summary.substring(0, 35);
					summary = summary + "...";
				} else {
					summary += "...";
				}
				mSinShareBundle.putString("summary", summary);

				boolean isReProp = false;

				// An empty show id marks the share with isReProp true.
				if (TextUtils.isEmpty(mShowId)) {
					isReProp = true;
				}
				TudouApi.shareVideo(EndActivity.this, mTitle, mWebUrl, mVid,
						mImgPath16_9, desc, 6, false, mChannelName,
						mVideoBrief, null, isReProp, false, mCid+"", mItemShortDesc, mItemPlaytimes);

			}
		});
		// Runs before the recommendation task starts, so the current video shows while the list
		// loads.
		setCurVideoInfo();
		// The Handler is built here on the main thread, so handleMessage runs on the UI thread.
		// YOU_MAY_LIKE_SUCCESS carries a JSON string in obj; YOU_MAY_LIKE_FAIL means failure.
		new YouMayLikeTask(mVid).execute(new Handler[] { new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case YouMayLikeTask.YOU_MAY_LIKE_SUCCESS:
					Logger.d(TAG, "YouMayLikeTask YOU_MAY_LIKE_SUCCESS ");
					try {
						DetailRecomment dr = new ParseJson((String) msg.obj)
								.parseVideoRecommend();
						// A missing or empty list closes the screen instead of showing an empty
						// row, and any exception while parsing does the same.
						if (dr != null&&dr.relatedlist!=null&&dr.relatedlist.size()!=0) {
							Logger.d(TAG, "YouMayLikeTask size = "+dr.relatedlist.size());
							setRecVideos(dr);
						} else {
							EndActivity.this.finish();
						}
					} catch (Exception e) {
						EndActivity.this.finish();
					}
					break;
				case YouMayLikeTask.YOU_MAY_LIKE_FAIL:
					Logger.d(TAG, "YouMayLikeTask YOU_MAY_LIKE_FAIL ");
					// Hides every recommendation slot before showing the tip and closing.
					setRecVideos(null);
					Util.showTips(R.string.can_not_need_video);
					EndActivity.this.finish();
					break;

				}
			}
		} });
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
