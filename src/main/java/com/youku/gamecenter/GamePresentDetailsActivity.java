/*
 * Shows one present's details on screen, loaded by the id that the launching intent must carry.
 * onCreate binds the views first, then starts the fetch, then registers listeners. The fetch goes
 * through GetPresentInfoService, which calls back onSuccess or onFailed. onSuccess fills the views
 * from the returned PresentInfo, while onFailed shows a tappable empty state that retries the same
 * fetch. Status changes reported by the shared PresentButtonHelper reach onPresentButtonClick and
 * refresh the button and progress. The listener registration made in initListener is undone in
 * onDestroy. mStartTime timestamps the page load for one analytics event.
 */
package com.youku.gamecenter;

import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.present.PresentButtonHelper;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentStatus;
import com.youku.gamecenter.services.GetPresentInfoService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;
import com.youku.gamecenter.widgets.PresentGetDialog;
import com.youku.gamecenter.widgets.ProgressView;

import java.security.InvalidParameterException;

public class GamePresentDetailsActivity extends GameBaseActivity implements GetPresentInfoService.onPresentInfoServiceListener, PresentButtonHelper.onPresentStatusChangedListener {
	private String TAG = "GameCenter";
	/**
	 * Null until the first successful fetch; the get button ignores taps while it is null.
	 */
	private PresentInfo presentInfo;

	private RelativeLayout mParentLayout;
	private RelativeLayout mContentLayout;

	private TextView mTitle;
	private ImageView mIcon;
	private ImageView mNoResultImageView;
	private TextView mNoResultTextView;
	private ProgressView mProgressView;
	private TextView mLimitTime_title;
	private TextView mRemainder;
	private Button mButton;
	private TextView mStartTime_present;
	private TextView mEndTime_present;
	private TextView mPresentContent;
	private TextView mLimitTime;
	private TextView mUsage;

	private String mPresentId;
	private String mPackageName = null;

	private PresentButtonHelper mPresentHelper;

	private LoadingView mLoadingView;

	/**
	 * Set in onCreate and reset to -1 once the page load has been reported.
	 */
	private long mStartTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartTime = System.currentTimeMillis();
		mPresentHelper = PresentButtonHelper.getInstance();
		initviews();
		// Must follow initviews, because fetchPresentInfoById touches mContentLayout, mLoadingView
		// and the no-result views.
		loadDatas();
		initListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPresentHelper.removeOnPresentStatusChangedListener(this);
	}

	private void loadDatas() {
		Intent intent = getIntent();
		if (intent.hasExtra("presentId")) {
			mPresentId = intent.getStringExtra("presentId");
		}
		if (intent.hasExtra("packagename")) {
			mPackageName = intent.getStringExtra("packagename");
		}

		// An intent without a non-empty presentId makes onCreate throw. So mPresentId is never
		// null or empty once creation completes.
		if (!TextUtils.isEmpty(mPresentId)) {
			fetchPresentInfoById(mPresentId);
		} else {
			throw new InvalidParameterException("Launch GamePresentDetailsActivity the intent need putExtra presentId!");
		}
	}

	private void initListener() {
		mPresentHelper.addOnPresentStatusChangedListener(this);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (presentInfo != null) {
					// Sets the static flag on PresentGetDialog before the helper takes over the
					// click, passing the optional package name from the intent.
					PresentGetDialog.isNeedFinish = true;
					mPresentHelper.handleClickAction(presentInfo, GamePresentDetailsActivity.this, "1", mPackageName);
				}
			}
		});
		mNoResultImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reuses the id read from the intent.
				fetchPresentInfoById(mPresentId);

			}
		});
	}

	private void fetchPresentInfoById(String id) {
		// The content stays hidden while loading or after a failure; only onSuccess shows it
		// again.
		mContentLayout.setVisibility(View.INVISIBLE);
		// 如果获取礼包失败，显示未获取数据页面，并自动显示环境检查页面
		if (!SystemUtils.isNetWorkAvaliable(GamePresentDetailsActivity.this)) {
			showFailed();
			// Offline, no request is made, and the failure view appears at once, as it does after
			// a failed request.
			showNetTipsAutomatic();
		} else {
			mNoResultImageView.setVisibility(View.GONE);
			mNoResultTextView.setVisibility(View.GONE);
			mLoadingView.startAnimation();
			String url = URLContainer.getPresentById(id);
			Logger.d(TAG, "DetailPageUrl:" + url);
			new GetPresentInfoService(GamePresentDetailsActivity.this).fetchResponse(url, GamePresentDetailsActivity.this);
		}
	}

	private void initviews() {

		// Fallback used when the theme lacks the attribute or the lookup throws NotFoundException.
		int productId = 6;

		try {
			TypedArray a = getTheme().obtainStyledAttributes(R.styleable.GameCenterTheme);
			a.getInteger(R.styleable.GameCenterTheme_gameCenterThemeType, 0);
			productId = a.getInteger(R.styleable.GameCenterTheme_gameCenterProductId, 6);
			a.recycle();
		} catch (NotFoundException e) {
		}
		// Written into a static field on URLContainer here, before loadDatas builds the request
		// URL.
		URLContainer.PRODUCT_ID = productId;

		mParentLayout = (RelativeLayout) findViewById(R.id.present_detail_parent);

		mContentLayout = (RelativeLayout) findViewById(R.id.present_content_layout);

		mIcon = (ImageView) findViewById(R.id.present_game_icon);

		mTitle = (TextView) findViewById(R.id.present_title);

		mProgressView = (ProgressView) findViewById(R.id.rootview);
		mLimitTime_title = (TextView) findViewById(R.id.present_limit_time_end);

		mRemainder = (TextView) findViewById(R.id.present_remainder);

		mButton = (Button) findViewById(R.id.present_get_button);
		mStartTime_present = (TextView) findViewById(R.id.present_start_time);
		mEndTime_present = (TextView) findViewById(R.id.present_end_time);
		mPresentContent = (TextView) findViewById(R.id.present_content);
		mLimitTime = (TextView) findViewById(R.id.present_limit_time_content);
		mUsage = (TextView) findViewById(R.id.present_usage_content);
		// The loading indicator is placed inside the parent layout, so it stays visible while the
		// content layout is hidden.
		mLoadingView = new LoadingView(this, mParentLayout, isYoukuApp());
		mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
		mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);

	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_game_present_details);

	}

	@Override
	public void onSuccess(PresentInfo info) {
		// Only the analytics call is skipped when the activity is finishing; the views are still
		// filled.
		if (!isFinishing()) {
			trackPageLoad();
		}

		mLoadingView.stopAnimation();
		mContentLayout.setVisibility(View.VISIBLE);
		this.presentInfo = info;
		setUIDatas();
	}

	@Override
	public void onFailed(GetResponseService.FailedInfo failedInfo) {
		showFailed();
	}

	private void showFailed() {
		// A failure arriving after the activity started finishing leaves the views untouched.
		if (!isFinishing()) {
			trackPageLoad();
			mLoadingView.stopAnimation();
			mNoResultImageView.setVisibility(View.VISIBLE);
			mNoResultTextView.setVisibility(View.VISIBLE);
		}
	}

	private void setUIDatas() {
		ImageLoaderHelper.getInstance().displayGameIcon(presentInfo.app_icon, mIcon);
		mTitle.setText(presentInfo.name);
		// The button, progress and remainder are all styled from the argument.
		mProgressView.setBackgroud(0);
		mLimitTime_title
				.setText(getResources().getString(R.string.game_present_get_time_end, presentInfo.end_time));
		mStartTime_present.setText(getResources().getString(R.string.game_present_start_time,
				presentInfo.start_time));
		mEndTime_present.setText(getResources().getString(R.string.game_present_end_time, presentInfo.end_time));
		mPresentContent.setText(presentInfo.desc);
		mLimitTime.setText(getResources().getString(R.string.game_present_limit_time, presentInfo.use_start_time,
				presentInfo.use_end_time));
		mUsage.setText(presentInfo.instruction);
		// Status and progress are set in a separate method, so that later status-change callbacks
		// can refresh just those parts.
		setPresentStatus(presentInfo);
		this.setTitlePageName(presentInfo.name);

	}

	private void setPresentStatus(PresentInfo info) {
		setPresentButton(mButton, info.status);
		mProgressView.setProgress(info.int_progress);
		// The remainder text is the integer progress with a percent sign appended; for example, an
		// int_progress of 40 is formatted as "40%".
		mRemainder.setText(getResources().getString(R.string.game_present_remainder,
				String.valueOf(info.int_progress) + "%"));
	}

	public void setPresentButton(Button button, PresentStatus presentStatus) {
		// PresentStatus supplies resource ids for the text, background and text colour, plus
		// whether the button takes clicks.
		button.setText(getResources().getString(presentStatus.text));
		button.setBackgroundDrawable(getResources().getDrawable(presentStatus.bg));
		button.setClickable(presentStatus.clickable);
		button.setTextColor(getResources().getColor(presentStatus.text_color));
	}

	@Override
	public void onPresentButtonClick(PresentInfo presentInfo) {
		// mPresentId is non-null here, so a callback about another present with a null id is
		// safely ignored.
		if (mPresentId.equals(presentInfo.id)) {
			setPresentStatus(presentInfo);
		}
	}

	private void trackPageLoad() {
		GameAnalytics.trackPageLoad(this, "\u793c\u5305\u8be6\u60c5\u9875\u52a0\u8f7d", "presentdetailLoad",
				mStartTime, System.currentTimeMillis(), "\u793c\u5305\u8be6\u60c5");
		// After the first report, any later load such as a retry is reported with -1 as its start
		// time.
		mStartTime = -1;
	}

	@Override
	String getPageName() {
		// The same literal is used as a label in trackPageLoad.
		return "\u793c\u5305\u8be6\u60c5";
	}
}
