package com.eltevel.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltevel.detail.DetailModel;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

/**
 * The video's slider items, each opening its page of the detail page, then the share button, the
 * subscribe button for the album or uploader, and the video's counts.
 */
public class VideoSliderBar extends DetailBar {
	private final ArrayList<SliderInfo> mSliders = new ArrayList<SliderInfo>();
	private int mState;
	private TextView mSubscribe;
	private TextView mCounts;
	private boolean mSubscribed;

	public VideoSliderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSliderInfo(int state, ArrayList<SliderInfo> sliders) {
		mState = state;
		mSliders.clear();
		reset(null);
		if (sliders != null) {
			for (SliderInfo s : sliders) addSliderBarItem(s);
		}
	}

	public void addSliderBarItem(final SliderInfo sliderInfo) {
		if (sliderInfo == null) return;
		mSliders.add(sliderInfo);
		addLine(sliderInfo.mTitle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof DetailActivity && sliderInfo.mSliderType != null) {
					open((DetailActivity) getContext(), sliderInfo.mSliderType);
				}
			}
		});
	}

	private static void open(DetailActivity activity, SliderInfo.SliderType type) {
		switch (type) {
		case SUMMARY:
			activity.onBtnBriefClicked();
			break;
		case FEATURE:
			activity.onBtnFeatureClicked();
			break;
		case POINT:
			activity.onBtnPointClicked();
			break;
		case VOTE:
			activity.onBtnVoteClicked();
			break;
		case GIFT:
			activity.onBtnGiftClicked();
			break;
		case COMMENT:
			activity.onBtnCommentClicked(null);
			break;
		case PODCAST_USER:
			activity.onBtnPodcastClicked();
			break;
		default:
			break;
		}
	}

	public int getCount() {
		return mSliders.size();
	}

	public void setVideoDetail(final NewVideoDetail videoDetail) {
		if (videoDetail == null || !(getContext() instanceof DetailActivity)) return;
		final DetailActivity activity = (DetailActivity) getContext();
		addLine("分享").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBtnShareClicked();
			}
		});
		mSubscribe = addLine("订阅");
		activity.getModel().getAttentionAsync(activity, videoDetail, new IAttention.GetCallBack() {
			@Override
			public void onFail(String errorType) {
			}

			@Override
			public void onSucess(ArrayList<IAttention.Results> list) {
				mSubscribed = !list.isEmpty() && list.get(0).code == 1;
				mSubscribe.setText(mSubscribed ? "已订阅" : "订阅");
			}
		});
		mSubscribe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getModel().setVideoAttentionAsync(activity, videoDetail, !mSubscribed,
						new DetailModel.OnSetAttentionComplete() {
							@Override
							public void onSetAttentionComplete(boolean success, NewVideoDetail detail, boolean isAdd) {
								if (!success) return;
								mSubscribed = isAdd;
								mSubscribe.setText(isAdd ? "已订阅" : "订阅");
								activity.onAttentionCallBack(detail, isAdd);
							}
						});
			}
		});
		mCounts = addLine("");
	}

	public void setVideoState(VideoState state) {
		if (mCounts != null) {
			mCounts.setText("顶 " + state.total_up + "  踩 " + state.total_down + "  评论 " + state.total_comment
					+ "  收藏 " + state.total_fav);
		}
	}
}
