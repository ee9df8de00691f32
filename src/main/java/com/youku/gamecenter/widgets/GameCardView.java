/*
 * Card view for one game video: it finds its child views after inflation, fills title, duration
 * and a type label from initViewData, and opens the video detail page when tapped. The clicked
 * video id is stored by initViewData and read by the click listener, so taps before that call do
 * nothing.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.util.AppClickActionUtils;

public class GameCardView extends LinearLayout {

	private ImageView mVideoImage;
	private TextView mVideoTitle;
	private TextView mDuration;
	private TextView mType;
	private ImageView mWatermarkImg;
	private ImageView mDefaultImg;
	private MyClickListener mListener = new MyClickListener();
	/**
	 * Set from videoLink in initViewData; stays null until then, which the click handler checks.
	 */
	private String vid;

	public GameCardView(Context context) {
		super(context);
	}

	public GameCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mVideoImage = (ImageView) findViewById(R.id.video_img_new);
		mVideoTitle = (TextView) findViewById(R.id.title_new);
		mDuration = (TextView) findViewById(R.id.duration_new);
		mType = (TextView) findViewById(R.id.video_type);
		mWatermarkImg = (ImageView) findViewById(R.id.watermark_img);
		mDefaultImg = (ImageView) findViewById(R.id.video_default_img);
		// The whole card is the click target, not just the image.
		setOnClickListener(mListener);
	}

	public void initViewData(Context context, String videoTitle, int videoType,
			String videoLink, String videoTime) {

		vid = videoLink;

		mVideoTitle.setText(videoTitle);
		mDuration.setText(videoTime);
		// Shows the watermark and hides the placeholder image; the caller loads the thumbnail
		// through getVideoImage.
		mWatermarkImg.setVisibility(View.VISIBLE);
		mDefaultImg.setVisibility(View.INVISIBLE);

		// 拼接videoType以用于显示视频类型
		if (videoType == 0) {
			mType.setVisibility(View.VISIBLE);
			mType.setText(context.getResources().getText(
					R.string.game_detail_video_type_propaganda));
			mType.setBackgroundColor(context.getResources().getColor(
					R.color.game_video_type_promotional));
		} else if (videoType == 1) {
			mType.setVisibility(View.VISIBLE);
			mType.setText(context.getResources().getText(
					R.string.game_detail_video_type_raiders));
			mType.setBackgroundColor(context.getResources().getColor(
					R.color.game_video_type_raiders));
		}

	}

	public String getVid() {
		return vid;
	}

	public ImageView getVideoImage() {
		return mVideoImage;
	}

	/**
	 * Lets the duration be updated after initViewData without redoing the other fields.
	 */
	public void setDuration(String duration) {
		mDuration.setText(duration);
	}

	/**
	 * Inner class so it can read the card's current vid at click time rather than at construction.
	 */
	public class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (vid != null) {
				AppClickActionUtils.launchVideoDetailPage(getContext(), vid);
			}
		}

	}
}
