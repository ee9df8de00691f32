/*
 * Shows one game's detail page: it reads an app id from the launch intent, fetches the detail
 * data, then fetches the gift list and only then builds the page. The card sections (selected web
 * card, gifts, screenshots, synopsis, videos, tags, related games, activities) are inflated in an
 * order given by the server's field_seqs map, or a built-in default order. Views inside those
 * cards are looked up only after inflation and filled from mGameInfo and mDetailData. Download
 * status is kept current through GameCenterModel listener callbacks and the DelayNotifyHandler,
 * which both call setDownloadState. Listeners are registered in onCreate and removed in onDestroy.
 */
package com.youku.gamecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.adapter.AppTagAdapter;
import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.data.GameDetailInfo;
import com.youku.gamecenter.data.GameH5ActivitiesInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.data.GameVideoInfo;
import com.youku.gamecenter.data.GameVideosInfo;
import com.youku.gamecenter.data.VidItemInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentListInfo;
import com.youku.gamecenter.services.GetDetailPageService;
import com.youku.gamecenter.services.GetGameVideosService;
import com.youku.gamecenter.services.GetPresentListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.ElasticTextArea;
import com.youku.gamecenter.widgets.GameCardView;
import com.youku.gamecenter.widgets.GameImageShowDialog;
import com.youku.gamecenter.widgets.ImagesGallery;
import com.youku.gamecenter.widgets.InnerProgressView;
import com.youku.gamecenter.widgets.LoadingView;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as the callback for the detail-page request (onSuccess/onFailed), the click handler for
 * the retry image and the "more gifts" views, and the receiver of delayed progress notifications.
 */
public class GameDetailsActivity extends GameBaseActivity implements
		GetDetailPageService.OnDetailPageServiceListener, View.OnClickListener,
		DelayNotifyHandler.OnDelayNotifyListener {

	private String TAG = "GameCenter";

	// 图片显示类型，横屏
	public static final int SLIDE_PIC_TYPE_HORIZONTAL = 0;
	// 图片显示类型，竖屏
	public static final int SLIDE_PIC_TYPE_PORTRAIT = 1;
	private RelativeLayout mContentLayout;
	private GameInfo mGameInfo;
	private ElasticTextArea mElasticTextArea;

	private TextView mTitleView, mSizeView, mDownloadTimeView, mVerionView,
			mUpdateTimeView, mTypeView;
	private RatingBar mRatingBar;
	private ImagesGallery mImagesGallery;
	private ImageView mIconView;

	private TextView mActionTitle;

	private GameCenterModel mGameCenterModel = GameCenterModel.getInstance();

	private LinearLayout mVideoContainer;
	private View mVideoLayout;

	private RelativeLayout mParentLayout;
	/**
	 * Time the page began loading, set in onCreate; trackPageLoad reports the span up to now and
	 * resets it to -1.
	 */
	private long mStartTime = -1;
	private LoadingView mLoadingView;

	private InnerProgressView mInnerProgressView;
	private RelativeLayout mDownloadLayout;
	private ImageView mDownloadIcon;
	private TextView mDownloadText;
	private View mDownloadProgress;
	private static final int DOWNLOADING_DONE = 100;
	/**
	 * Set when the detail request fails and cleared on success; the delayed gift-card setup checks
	 * it and stops retrying while it is true.
	 */
	private boolean mIsFailed = false;
	private GameDetailInfo mDetailData;
	private View mRecomGamesView;
	private String mAppId;

	private ImageView mNoResultImageView;

	private TextView mNoResultTextView;

	private LinearLayout mContentContainer;
	private DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();

	private Handler mHandler = new Handler();

	/**
	 * Stays -1 unless the intent carries "locationid"; sendTrackByAppId adds the parameter only
	 * when it is not -1.
	 */
	private int mLocationid = -1;
	private boolean mFromAppId;
	/**
	 * True only when the source parameter equals "16"; back presses then also launch the game
	 * center home page.
	 */
	private boolean mGoToHomePage = false;

	private String mSource;
	private String mStatistics;

	private PresentListInfo mPresentListInfo;

	private TextView present_more;

	private LinearLayout present_parent;

	private View present_item_1;

	private View present_item_2;

	private View present_splite;

	private ImageView presnet_more_img;
	private LinearLayout activities_parent;
	private View activities_item_1;
	private View activities_item_2;
	private View activities_splite;
	/**
	 * Inflates one card layout and appends it full width to mContentContainer; the order of calls
	 * sets the vertical order of the cards.
	 */
	private void addCardItem(int layoutId) {
		View root = LayoutInflater.from(this).inflate(layoutId, null);
		root.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mContentContainer.addView(root, params);
	}

	@SuppressLint("UseSparseArrays")
	private void addCardItems(HashMap<Integer, String> fildSeqs) {

		if (null == fildSeqs || fildSeqs.size() == 0) {

			fildSeqs = initDefaultOrder();
		}

		addCardItemsByOrder(fildSeqs);
	}

	/**
	 * Walks the order keys in ascending order and adds the card named by each value. Empty values
	 * and unknown card names are skipped, and each checkAndAdd method adds nothing when its data
	 * is missing. For example, {2:"video", 0:"tag"} adds tags first, then videos.
	 */
	private void addCardItemsByOrder(HashMap<Integer, String> fildSeqs) {

		for (Integer key : getOrderKeyList(fildSeqs)) {

			String cardType = fildSeqs.get(key);
			if (!TextUtils.isEmpty(cardType)) {

				if ("package".equals(cardType)) {

					checkAndAddCardItemPresent();

				} else if ("screenshot".equals(cardType)) {

					checkAndAddCardItemScreenshot();

				} else if ("synopsis".equals(cardType)) {

					checkAndAddCardItemDesc();

				} else if ("video".equals(cardType)) {

					checkAndAddCardItemVideos();

				} else if ("tag".equals(cardType)) {

					checkAndAddCardItemTags();

				} else if ("related_games".equals(cardType)) {

					checkAndAddCardItemOtherGames();

				} else if ("activities".equals(cardType)) {

					checkAndAddCardItemActivities();

				} else if ("selected_card".equals(cardType)) {

					checkAndAddCardItemSelectedCard();

				}
			}
		}
	}


	/**
	 * Adds an empty spacer whose width is the detail padding dimension and whose height is 20 px;
	 * it pads the start and end of the video row.
	 */
	private void addMarginView(Context mContext) {

		View mSplitLine = new View(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) mContext.getResources()
				.getDimension(R.dimen.detail_gameinfo_padding), 20);
		mSplitLine.setLayoutParams(params);
		mVideoContainer.addView(mSplitLine);

	}

	/**
	 * Adds a spacer with the video split width between two video cards.
	 */
	private void addSplitLine(Context mContext) {
		View mSplitLine = new View(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) mContext.getResources().getDimension(
						R.dimen.game_details_video_item_split_width), 20);
		mSplitLine.setLayoutParams(params);
		mVideoContainer.addView(mSplitLine);

	}

	/**
	 * Re-checks after 50 ms on the main thread; this covers a gift list that arrives before the
	 * gift card's views have been found.
	 */
	private void callSetUILater(final PresentListInfo mPresentListInfo) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkAndPostDelaySetUI(mPresentListInfo);
			}
		}, 50);

	}

	private void checkAndAddCardItemActivities() {

		if (hasActivities()) {

			addCardItem(R.layout.layout_game_details_activities);
		}

	}

	private void checkAndAddCardItemDesc() {

		if (hasDesc()) {
			addCardItem(R.layout.layout_game_details_desc);
		}
	}
	

	private void checkAndAddCardItemOtherGames() {

		if (hasOtherGames()) {

			addCardItem(R.layout.layout_game_details_othergames);

		}
	}

	private void checkAndAddCardItemPresent() {

		if (hasPresents()) {

			addCardItem(R.layout.layout_game_details_present);

		}
	}

	private void checkAndAddCardItemScreenshot() {

		if (hasScreenshots()) {
			addCardItem(R.layout.layout_game_details_scrrenshot);
		}
	}

	private void checkAndAddCardItemSelectedCard() {

		if (hasSelectedCard()) {
			addCardItem(R.layout.layout_game_details_selected_card);
		}
	}

	private void checkAndAddCardItemTags() {

		if (hasTags()) {

			addCardItem(R.layout.layout_game_details_tags);

		}

	}

	private void checkAndAddCardItemVideos() {

		if (hasVideos()) {

			addCardItem(R.layout.layout_game_details_videos);
		}
	}

	/**
	 * While the page is live and the detail load has not failed, the gift card is filled once
	 * present_item_1 has been found; until then the check reposts itself through callSetUILater.
	 */
	private void checkAndPostDelaySetUI(PresentListInfo mPresentListInfo) {
		if (!this.isFinishing()&&!mIsFailed){
			if (present_item_1==null){
				callSetUILater(mPresentListInfo);
								
			}else {
				setPresentUI(mPresentListInfo);
			}
		}
		
	}

	/**
	 * Hides the content and either starts the loading animation and the detail request, whose
	 * result comes back to onSuccess or onFailed, or shows the failure views and network tips at
	 * once when there is no network.
	 */
	private void fetchGameInfoById(String appId) {
		mContentLayout.setVisibility(View.INVISIBLE);
		if (SystemUtils.isNetWorkAvaliable(getApplicationContext())) {
			mNoResultImageView.setVisibility(View.GONE);
			mNoResultTextView.setVisibility(View.GONE);
			mLoadingView.startAnimation();
			String url = URLContainer.getDetailPageUrl(this, appId);
			GetDetailPageService mGetDetailPageService = new GetDetailPageService(
					this);
			mGetDetailPageService.fetchResponse(url, this);
		} else {
			showFailed();
			showNetTipsAutomatic();
		}
	}

	/**
	 * Requests the first page of gifts for this app. Success and failure both end in
	 * showGameInfoView, so a failed gift request still shows the page, just without a gift card.
	 * On success the list is stored before showGameInfoView, because hasPresents reads
	 * mPresentListInfo when the cards are inflated.
	 */
	private void fetchPresentInfoById(String appId) {

		String url = URLContainer.getPresentListByAppIdUrl(appId, 1);
		GetPresentListService getPresentListService = new GetPresentListService(
				this);
		getPresentListService.fetchResponse(url,
				new GetPresentListService.OnPresentListServiceListener() {

					@Override
					public void onFailed(GetResponseService.FailedInfo errorInfo) {
						showGameInfoView();
					}

					@Override
					public void onSuccess(PresentListInfo info) {
						mPresentListInfo = info;
						showGameInfoView();
						checkAndPostDelaySetUI(info);
					}
				});

	}

	/**
	 * Takes the "appId" string extra first, then the "appId" query parameter of the intent's URI,
	 * and falls back to "0". For example, with no extra and data "...?appId=42" the result is
	 * "42".
	 */
	private String getAppIdPara(final Intent intent) {
		if (null == intent) {
			return "0";
		}
		String appId = intent.getStringExtra("appId");
		if (TextUtils.isEmpty(appId)) {
			Uri uri = intent.getData();
			if (null == uri) {
				appId = "0";
			} else {
				appId = uri.getQueryParameter("appId");
				if (TextUtils.isEmpty(appId)) {
					appId = "0";
				}
			}
		}
		return appId;
	}

	/**
	 * Uses the same lookup order as getAppIdPara, but for "source"; an extra that is present but
	 * empty falls through to the URI and then to "0".
	 */
	private String getAppSourcePara(final Intent intent) {
		if (null == intent) {
			return "0";
		}
		String source = intent.getStringExtra("source");
		if (TextUtils.isEmpty(source)) {
			Uri uri = intent.getData();
			if (null == uri) {
				source = "0";
			} else {
				source = uri.getQueryParameter("source");
				if (TextUtils.isEmpty(source)) {
					source = "0";
				}
			}
		}

		return source;
	}

	private int getColor_2(int colorId) {
		return this.getResources().getColor(colorId);
	}

	/**
	 * Returns an empty string or a "&gametag=" fragment that is appended to the statistics URL.
	 */
	private String getGameTagPara(final GameInfo gameInfo) {
		if (null == gameInfo) {
			return "";
		}
		if (TextUtils.isEmpty(gameInfo.getGameTags())) {
			return "";
		}
		return "&gametag=" + mGameInfo.getGameTags();
	}

	/**
	 * Returns an empty string or a URL-encoded "&gametypename=" fragment for the statistics URL.
	 */
	private String getGameTypeName(final GameInfo gameInfo) {
		if (null == gameInfo) {
			return "";
		}
		if (TextUtils.isEmpty(gameInfo.type)) {
			return "";
		}
		return "&gametypename=" + URLContainer.URLEncoder(gameInfo.type);
	}

	/**
	 * Maps a related-game index to one of four fixed slots in the related-games card; any index
	 * outside 0..3 gives -1, so callers show at most four games.
	 */
	private int getLaoutIdByPosition(int position) {
		if (position == 0) {

			return R.id.other_game_1;

		} else if (position == 1) {

			return R.id.other_game_2;
		} else if (position == 2) {

			return R.id.other_game_3;
		} else if (position == 3) {

			return R.id.other_game_4;
		}
		return -1;
	}

	/**
	 * Cards are stored in the same order as the filtered vidsInfo list, so index i matches the
	 * i-th video.
	 */
	private GameCardView getNextGameCardView(int index) {
		return mGameVideoCards.get(index);
	}

	/**
	 * Copies the map keys into an array and sorts them ascending, logging the array before and
	 * after sorting.
	 */
	private Integer[] getOrderKeyList(HashMap<Integer, String> fildSeqs) {
		Integer[] keys = initArrays(fildSeqs);
		printLogs(keys, "initArrays");
		sortOders(keys);
		printLogs(keys, "sortOders");
		return keys;
	}

	/**
	 * Reads a color from the GameCenterTheme styleable at index id, starting from the
	 * downloading_backgroud color; a missing resource leaves that start color in place.
	 */
	private int getThemeBackground(int id) {

		int mDownloadingDoneBg = getColor_2(R.color.downloading_backgroud);
		try {

			TypedArray a = getTheme().obtainStyledAttributes(
					R.styleable.GameCenterTheme);

			mDownloadingDoneBg = a.getColor(id, R.color.downloading_backgroud);

			a.recycle();
		} catch (Resources.NotFoundException e) {
			// theme attribute missing: keep the default color
		}
		return mDownloadingDoneBg;
	}

	/**
	 * Joins the vids with commas and puts no comma after the last one; vids "a","b","c" give
	 * "a,b,c".
	 */
	private String getVidsFromGameInfo(GameInfo gameInfo) {

		StringBuffer sb = new StringBuffer();
		int size = gameInfo.vidsInfo.size();
		for (int i = 0; i < size; i++) {

			sb.append(gameInfo.vidsInfo.get(i).vid);
			sb.append(i == (size - 1) ? "" : ",");
		}
		return sb.toString();
	}

	/**
	 * True only when the game has at least one H5 activity.
	 */
	private boolean hasActivities() {
		if (null == mGameInfo) {
			return false;
		}
		if (null == mGameInfo.h5_activities) {
			return false;
		}
		if (mGameInfo.h5_activities.size() == 0) {
			return false;
		}
		return true;
	}

	private boolean hasDesc() {
		// 游戏简介内容肯定不为空
		return true;
	}

	
	/**
	 * True only when the detail data has at least one recommended game.
	 */
	private boolean hasOtherGames() {
		if (null == mDetailData) {

			return false;
		}
		if (null == mDetailData.rec_games) {

			return false;
		}
		if (mDetailData.rec_games.size() == 0) {

			return false;
		}
		return true;
	}

	/**
	 * True only when the fetched gift list holds at least one present; it is false while the gift
	 * request has not succeeded.
	 */
	private boolean hasPresents() {

		if (null == mPresentListInfo) {

			return false;
		}

		if (mPresentListInfo.getAllPresents() == null) {

			return false;
		}

		if (mPresentListInfo.getAllPresents().size() == 0) {

			return false;
		}

		return true;
	}

	/**
	 * True only when there is at least one screenshot URL.
	 */
	private boolean hasScreenshots() {
		if (null == mGameInfo) {
			return false;
		}
		if (null == mGameInfo.screenshot) {
			return false;
		}
		if (mGameInfo.screenshot.size() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * True only when selected_card_url is a non-empty http or https URL, which is what
	 * URLUtil.isNetworkUrl accepts.
	 */
	private boolean hasSelectedCard() {
		if (null == mGameInfo) {

			return false;
		}

		String selectedCardUrl = mGameInfo.selected_card_url;

		if (!TextUtils.isEmpty(selectedCardUrl)
				&& URLUtil.isNetworkUrl(selectedCardUrl)) {

			return true;
		}

		return false;
	}

	/**
	 * An intent extra named "source" counts even when it is empty; otherwise the URI query must
	 * have a non-empty "source".
	 */
	private boolean hasSourcePara(final Intent intent) {
		if (null == intent) {
			return false;
		}
		if (intent.hasExtra("source")) {
			return true;
		}
		Uri uri = intent.getData();
		if (null == uri) {
			return false;
		}
		String source = uri.getQueryParameter("source");
		if (TextUtils.isEmpty(source)) {
			return false;
		}
		return true;
	}

	private boolean hasTags() {
		if (null == mGameInfo) {
			return false;
		}

		if (null == mGameInfo.tags) {
			return false;
		}
		if (mGameInfo.tags.size() == 0) {
			return false;
		}

		return true;
	}
	/**
	 * True only when the game lists at least one video entry.
	 */
	private boolean hasVideos() {

		if (null == mGameInfo) {
			return false;
		}

		if (null == mGameInfo.vidsInfo) {
			return false;
		}

		if (mGameInfo.vidsInfo.size() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Fills the array in HashMap iteration order, which is not sorted; sortOders puts it in order
	 * afterwards.
	 */
	private Integer[] initArrays(HashMap<Integer, String> fildSeqs) {
		Integer[] keys = new Integer[fildSeqs.size()];
		Set<Integer> ketSets = fildSeqs.keySet();
		int i = 0;
		for (Iterator<Integer> iterator = ketSets.iterator(); iterator
				.hasNext();) {
			Integer key = iterator.next();
			keys[i++] = key;
		}
		return keys;
	}

	/**
	 * Must run after addCardItems: findViewById finds only views in inflated cards, so the fields
	 * of cards that were not added stay null. Later setters check for null before using them.
	 */
	private void initCardViews() {

		mElasticTextArea = (ElasticTextArea) findViewById(R.id.elasticTextArea);
		mImagesGallery = (ImagesGallery) findViewById(R.id.images_gallery);
		mIconView = (ImageView) findViewById(R.id.game_icon);
		mVerionView = (TextView) findViewById(R.id.game_version);
		mUpdateTimeView = (TextView) findViewById(R.id.game_update_time);
		mTypeView = (TextView) findViewById(R.id.game_category);
		mVideoContainer = (LinearLayout) findViewById(R.id.video_card_container);
		mVideoLayout = findViewById(R.id.game_videos_layout);
		mImageBackground = findViewById(R.id.game_image_card_bg);
		present_item_1 = findViewById(R.id.present_item_1);
		present_item_2 = findViewById(R.id.present_item_2);
		present_splite = findViewById(R.id.present_splite);
		present_parent = (LinearLayout) findViewById(R.id.game_present_parent);
		present_more = (TextView) findViewById(R.id.game_present_more);
		presnet_more_img=(ImageView) findViewById(R.id.present_more);
		// Activity and selected-card views are looked up only when their card was added, matching
		// the conditions that decided the inflation.
		if (hasActivities()) {
		activities_parent = (LinearLayout) findViewById(R.id.game_activities_parent);
		activities_item_1 = findViewById(R.id.activities_item_1);
		activities_item_2 = findViewById(R.id.activities_item_2);
		activities_splite = findViewById(R.id.activities_splite);
		}
		mTagGridView = (GridView) findViewById(R.id.gridview);
		// The "more" text and arrow are bound together because both come from the gift card; a
		// null present_more means that card was not added.
		if (null != present_more) {
			present_more.setOnClickListener(this);
			presnet_more_img.setOnClickListener(this);
		}

		mRecomGamesView = findViewById(R.id.game_details_othergame_container);
		if (hasSelectedCard()) {

			mSelectedWebView = (WebView) findViewById(R.id.game_detail_webView);
			mWebViewProgress = (ProgressBar) findViewById(R.id.game_detail_webView_progress);
			mWebViewNoResultLayout = (RelativeLayout) findViewById(R.id.rl_no_result);
			mWebViewNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);

		}

	}
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> initDefaultOrder() {
		HashMap<Integer, String> defaultFildSeqs = new HashMap<Integer, String>();
		
		defaultFildSeqs.put(0, "selected_card");
		defaultFildSeqs.put(1, "package");
		defaultFildSeqs.put(2, "screenshot");
		defaultFildSeqs.put(3, "synopsis");
		defaultFildSeqs.put(4, "video");
		defaultFildSeqs.put(5, "tag");
		defaultFildSeqs.put(6, "related_games");
		defaultFildSeqs.put(7, "activities");
		
		return defaultFildSeqs;
	}


	/**
	 * Both the action title and the bottom progress bar start the same download action; the retry
	 * image triggers a new detail fetch through onClick.
	 */
	private void initListener() {
		mActionTitle.setOnClickListener(new DownloadListener());
		mInnerProgressView.setOnClickListener(new DownloadListener());
		mGameCenterModel.addOnGameInfoChangedListener(this);

		mNoResultImageView.setOnClickListener(this);
	}

	/**
	 * The adapter receives the game's category as the first entry and then every tag; three tags
	 * give four entries, and the list is sized for that exact count.
	 */
	private void initTagViewDatas(GameInfo gameInfo) {

		if (null != gameInfo && null != mTagGridView) {

			if (null == gameInfo.tags || gameInfo.tags.size() == 0) {
				return;
			}

			ArrayList<CategoryInfo.TagKeyValue> tags = new ArrayList<CategoryInfo.TagKeyValue>(
					gameInfo.tags.size() + 1);

			CategoryInfo.TagKeyValue categoryInfo = new CategoryInfo.TagKeyValue(
					gameInfo.category_map_type_id, gameInfo.category_map_type);

			tags.add(categoryInfo);

			for (int i = 0; i < gameInfo.tags.size(); i++) {

				tags.add(gameInfo.tags.get(i));
			}

			AppTagAdapter adapter = new AppTagAdapter(this, tags);
			mTagGridView.setAdapter(adapter);
		}

	}

	/**
	 * First removes entries with an empty vid, then inflates one card per remaining entry and adds
	 * it with spacers. Cards are created here with no data; the video response fills them in
	 * OnGetGameVideosListener.
	 */
	private void initVideoCards(GameInfo gameInfo) {
		if (null != gameInfo && null != gameInfo.vidsInfo
				&& gameInfo.vidsInfo.size() != 0 && null != mVideoContainer) {

			for (int i = 0; i < gameInfo.vidsInfo.size(); i++) {

				VidItemInfo mVidItemInfo = gameInfo.vidsInfo.get(i);
				if (CommonUtils.isEmpty(mVidItemInfo.vid)) {
					gameInfo.vidsInfo.remove(i);
					// the next item moved into this index
					i--;
				}
			}

			int size = gameInfo.vidsInfo.size();

			for (int i = 0; i < size; i++) {

				GameCardView card = (GameCardView) LayoutInflater
						.from(GameDetailsActivity.this).inflate(
								R.layout.gamecenter_game_details_video_card_item1, null);
				addGalleryView(getApplicationContext(), card, i,
						gameInfo.vidsInfo.size());

				mGameVideoCards.add(card);
			}
		}
	}

	/**
	 * Binds the views that exist in the base layout whatever cards are used; card-specific views
	 * are bound later in initCardViews.
	 */
	private void initViews() {
		// Default product id is 6 unless the theme supplies gameCenterProductId; the try block
		// keeps the default when the styleable cannot be read.
		URLContainer.PRODUCT_ID = 6;

		try {

			TypedArray a = getTheme().obtainStyledAttributes(
					R.styleable.GameCenterTheme);
			a.getInteger(R.styleable.GameCenterTheme_gameCenterThemeType, 0);

			int productId = a.getInteger(
					R.styleable.GameCenterTheme_gameCenterProductId, 6);

			URLContainer.PRODUCT_ID = productId;
			a.recycle();
		} catch (Resources.NotFoundException e) {
			// theme attributes missing: keep the default product id
		}

		mParentLayout = (RelativeLayout) findViewById(R.id.detail_parent);
		mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mContentContainer = (LinearLayout) findViewById(R.id.content_container);
		mTitleView = (TextView) findViewById(R.id.game_name);

		mSizeView = (TextView) findViewById(R.id.game_size);
		mDownloadTimeView = (TextView) findViewById(R.id.game_download_count);
		mRatingBar = (RatingBar) findViewById(R.id.game_detail_ratingbar);
		
		mActionTitle = (TextView) findViewById(R.id.action_button_title);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
		mInnerProgressView = (InnerProgressView) findViewById(R.id.innerProgressView);
		mDownloadIcon = (ImageView) findViewById(R.id.download_icon);
		mDownloadText = (TextView) findViewById(R.id.download_text);
		mDownloadProgress = findViewById(R.id.download_progress);
		mLoadingView = new LoadingView(this, mParentLayout, GameBaseActivity.isYoukuApp());
		mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
		mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);
	}

	/**
	 * True when the intent has an "appId" extra, even an empty one, or a URI with a non-empty
	 * appId query parameter.
	 */
	private boolean isFromAppId(final Intent intent) {
		if (null == intent) {
			return false;
		}
		if (intent.hasExtra("appId")) {
			return true;
		}
		Uri uri = intent.getData();
		if (null == uri) {
			return false;
		}
		String appId = uri.getQueryParameter("appId");
		if (TextUtils.isEmpty(appId)) {
			return false;
		}
		return true;
	}

	private boolean isGotoHomePage() {
		boolean goToHomePage = false;
		if (!TextUtils.isEmpty(mSource)) {
			goToHomePage = mSource.equals("16");
		}
		return goToHomePage;
	}

	/**
	 * False when the extra statistics string already mentions "gametag", so the parameter is not
	 * appended twice.
	 */
	private boolean isNeedAddGameTag(String statistics) {

		if (!TextUtils.isEmpty(statistics) && statistics.contains("gametag")) {

			return false;
		}

		return true;
	}

	private boolean isNeedAddGameTypeName(String statistics) {
		if (!TextUtils.isEmpty(statistics)
				&& statistics.contains("&gametypename=")) {
			return false;
		}
		return true;
	}

	/**
	 * True when the package is the page's own game or one of its recommended games.
	 */
	private boolean isNeedRefresh(String packageName) {
		if (isRecomGameIn(packageName) || null != mGameInfo
				&& packageName.equals(mGameInfo.packagename)) {
			return true;
		}
		return false;
	}

	private boolean isRecomGameIn(String packageName) {
		if (null == mDetailData) {
			return false;
		}
		if (null == mDetailData.rec_games) {
			return false;
		}
		if (mDetailData.rec_games.size() == 0) {
			return false;
		}
		Iterator<GameInfo> iterator = mDetailData.rec_games.iterator();
		while (iterator.hasNext()) {
			GameInfo gameInfo = iterator.next();
			if (gameInfo.packagename.equals(packageName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the optional locationid, source and statistics parameters, then starts the detail
	 * fetch. An intent with no app id throws InvalidParameterException, so launchers must always
	 * pass one.
	 */
	private void loadDatas() {
		Intent intent = getIntent();

		if (intent.hasExtra("locationid")) {
			mLocationid = intent
					.getIntExtra("locationid", 0);
		}

		if (hasSourcePara(intent)) {
			mSource = getAppSourcePara(intent);
			mGoToHomePage = isGotoHomePage();
		}

		if (intent.hasExtra("statistics")) {
			mStatistics = intent.getStringExtra("statistics");
		}

		mFromAppId = isFromAppId(intent);

		if (mFromAppId) {
			mAppId = getAppIdPara(intent);
			Logger.d(TAG, "appId= " + mAppId + " , source= " + mSource);
			fetchGameInfoById(mAppId);

		} else {
			throw new InvalidParameterException(
					"Launch GameDetailsActivity the intent need putExtra appId !");
		}
	}

	/**
	 * Nothing is requested when the game has no video entries.
	 */
	private void loadGameVideos(GameInfo gameInfo) {
		if (null != gameInfo && gameInfo.vidsInfo != null
				&& gameInfo.vidsInfo.size() != 0) {

			loadGamesVideo(getVidsFromGameInfo(gameInfo));
		}

	}

	/**
	 * Fetches video details for the comma-joined vid list; the result arrives in
	 * OnGetGameVideosListener.
	 */
	private void loadGamesVideo(String vids) {
		if (!TextUtils.isEmpty(vids)) {

			GetGameVideosService service = new GetGameVideosService(this);
			String url = URLContainer.getTudouGamesVideoNewUrl(vids);
			service.fetchResponse(url, new OnGetGameVideosListener(), true);

		}

	}

	/**
	 * Expects one ImageView per screenshot, which setUIDatas ensures by building the gallery with
	 * mGameInfo.screenshot.size() views. Portrait screenshots get resized first.
	 */
	private void loadScreenShot(List<ImageView> images) {

		if (null != mGameInfo) {
			if (mGameInfo.slide_pic_type == SLIDE_PIC_TYPE_PORTRAIT) {// 竖屏图片
				setScreenShotParamsPortrait(images);
			}
			for (int i = 0; i < images.size(); i++) {
				final ImageView mImageView = images.get(i);
				final int clickPosition = i;
				ImageLoaderHelper.getInstance().displayListenerImage(mGameInfo.screenshot.get(i), mImageView);
				mImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {

						// A tap opens the full-screen viewer only when the image loader has tagged
						// the view as loaded; taps on images still loading do nothing.
						if (null != clickedView.getTag()
								&& clickedView.getTag().toString()
										.equals(ImageLoaderHelper.IMAGE_LOAD_COMPLETE)) {

							GameImageShowDialog.showImageViews(GameDetailsActivity.this,
									mGameInfo.screenshot, clickPosition,
									mGameInfo.slide_pic_type);
						}

					}
				});

			}
		}
	}

	/**
	 * Overlays the locally configured values onto the fetched video entry at the same index: a
	 * non-empty title or image URL replaces the fetched one, and the type is copied only when it
	 * is 0 or 1. Callers must ensure the fetched list is at least as long as vidsInfo.
	 */
	private void parseGameVideoInfo(GameInfo mGameInfo,
			GameVideosInfo gameVideosInfo) {

		for (int i = 0; i < mGameInfo.vidsInfo.size(); i++) {
			VidItemInfo itemInfo = mGameInfo.vidsInfo.get(i);
			GameVideoInfo videoInfo = gameVideosInfo.list.get(i);
			String title = itemInfo.title;
			String image = itemInfo.url;
			int type = itemInfo.type;
			if (!CommonUtils.isEmpty(title)) {
				videoInfo.title = title;
			}

			if (!CommonUtils.isEmpty(image)) {
				videoInfo.img_hd = image;
			}

			if (type == 0 || type == 1) {
				videoInfo.type = itemInfo.type;
			}

		}
	}

	private void printLogs(Integer[] keys, String method) {
		if (null == keys || keys.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (Integer integer : keys) {
			sb.append(integer + " ");
		}
		Logger.d("PlayFlow", "GameDetailsActivity-> "+method+" : "+sb.toString());
	}

	/**
	 * Registers under this activity's hashCode; unRegisterReceivers removes the listener with the
	 * same key.
	 */
	private void registerReceivers() {
		mGameCenterModel.registerReceiver(this);
		mDelayHandler.addListener(this.hashCode(), this);
	}

	/**
	 * Sends a statistics hit for a tap inside the selected card, with location_type=4.
	 */
	private void sendSelectedCardTrack() {

		String url = GameTrack.setBaseParam(getApplicationContext(),
				URLContainer.GAME_PAGE_STATISTICS);

		String basebparam = "&location_type=4";
		url = url + basebparam;
		GameStatisticsTask task = new GameStatisticsTask(url,
				getApplicationContext());
		task.execute();

	}

	/**
	 * Builds the detail statistics URL: the base parameters, then "&gameid=", an optional
	 * locationid and source, the raw statistics string, and the type-name and tag fragments unless
	 * the statistics string already has them. For example, app id 7, location 3 and no source give
	 * "...&gameid=7&locationid=3" followed by the game fragments.
	 */
	private void sendTrackByAppId() {
		String url = GameTrack.setBaseParam(getApplicationContext(),
				URLContainer.GAME_DETAILS_STATISTICS);
		String baseParam = "&gameid=" + mAppId;
		url = url + baseParam;
		if (mLocationid != -1) {
			url += "&locationid=" + mLocationid;
		}
		if (!TextUtils.isEmpty(mSource)) {
			url += "&source=" + mSource;
		}

		if (!TextUtils.isEmpty(mStatistics)) {

			url += mStatistics;
		}

		if (isNeedAddGameTypeName(mStatistics)) {

			url += getGameTypeName(mGameInfo);
		}

		if (isNeedAddGameTag(mStatistics)) {
			url += getGameTagPara(mGameInfo);
		}

		GameStatisticsTask task = new GameStatisticsTask(url,
				getApplicationContext());
		task.execute();
	}

	/**
	 * Sets the activity name and makes a tap open its URL in the web activity with this game's
	 * info.
	 */
	private void setActivitiesData(View activities_item,final GameH5ActivitiesInfo info,final GameInfo gameInfo) {
		if (null==activities_item) return;
		((TextView)activities_item.findViewById(R.id.details_activities_name)).setText(info.name);
		activities_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				AppClickActionUtils.launchWebActivityWithGameInfo(GameDetailsActivity.this, info.url,gameInfo, "39");				
			}
		});

		
	}

	/**
	 * Shows at most two activities. The second row and the splitter are shown only when a second
	 * entry exists; otherwise the second row is hidden.
	 */
	private void setActivitiesUI(GameInfo gameInfo) {
		List<GameH5ActivitiesInfo> presentInfo=gameInfo.h5_activities;
		if (activities_parent==null) {
			Logger.d(TAG, "活动卡片的view为空");
		}
		else if (presentInfo.size()>0) {
			setActivitiesData(activities_item_1, presentInfo.get(0),gameInfo);
			if (presentInfo.size()>=2) {
				activities_splite.setVisibility(View.VISIBLE);
				setActivitiesData(activities_item_2, presentInfo.get(1),gameInfo);
			}else {
				activities_item_2.setVisibility(View.GONE);
			}
			
			activities_parent.setVisibility(View.VISIBLE);
		}else {
			Logger.d(TAG, "没有活动数据");
		}
		
	}

	/**
	 * Sets the screenshot background height to the pic width integer times 16/9, using integer
	 * division first, to match the portrait screenshot height.
	 */
	private void setImageBackgroundParamsVertical(Context mContext) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mContext.getResources()
						.getInteger(R.integer.game_details_pic_width) / 9 * 16);
		mImageBackground.setLayoutParams(params);

	}

	/**
	 * A null row view is ignored. A tap on the row opens that present's detail page by id.
	 */
	private void setPresentDatas(View present_item_1, final PresentInfo info) {
		if (null==present_item_1) return;
		((TextView)present_item_1.findViewById(R.id.details_presnt_name)).setText(info.name);
		present_item_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppClickActionUtils.launchGamePresentDetailsActivity(GameDetailsActivity.this, info.id);
				
			}
		});

		
	}

	/**
	 * Shows at most the first two presents, hides the second row when there is only one, and
	 * reveals the card last.
	 */
	private void setPresentUI(final PresentListInfo mPresentListInfo) {
		List<PresentInfo> presentInfo=mPresentListInfo.getAllPresents();
		if (presentInfo.size()>0) {
			setPresentDatas(present_item_1, presentInfo.get(0));
			if (presentInfo.size()>=2) {
				present_splite.setVisibility(View.VISIBLE);
				setPresentDatas(present_item_2, presentInfo.get(1));
			}else {
				present_item_2.setVisibility(View.GONE);
			}
			
			present_parent.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Fills up to four recommended-game slots with name, icon and a status-driven action button;
	 * null entries and indexes past the four slots are skipped. The icon and title open that
	 * game's own detail page.
	 */
	private void setRecomGames() {
		if (null == mRecomGamesView) {
			return;
		}
		List<GameInfo> recGames = mDetailData.rec_games;

		for (int i = 0; i < recGames.size(); i++) {
			GameInfo gameInfo = recGames.get(i);
			if (null == gameInfo) {
				continue;
			}
			int layoutId = getLaoutIdByPosition(i);
			if (layoutId == -1) {
				continue;
			}
			GameDetailOnClickListener onClickListener = new GameDetailOnClickListener(
					gameInfo);

			View layoutRoot = mRecomGamesView.findViewById(layoutId);
			ImageView icon = (ImageView) layoutRoot
					.findViewById(R.id.other_game_icon);
			TextView title = (TextView) layoutRoot
					.findViewById(R.id.other_game_title);
			TextView action = (TextView) layoutRoot
					.findViewById(R.id.other_game_action);
			title.setText(gameInfo.appname);
			icon.setOnClickListener(onClickListener);
			title.setOnClickListener(onClickListener);
	

			action.setTextColor(CommonUtils.getColorByTheme(this,
					gameInfo.status.homeFragmnetButtonTextColorId));

			action.setText(gameInfo.status.detailPageTitleId);
			action.setBackgroundResource(gameInfo.status.actionButtonBg);
			action.setOnClickListener(new GameActionOnClickListener(gameInfo,
					icon));
			ImageLoaderHelper.getInstance().displayGameIcon(gameInfo.getLogo(), icon);

		}

	}

	/**
	 * Gives every screenshot the same portrait size: height is width/9*16 with integer division,
	 * so a width of 180 gives 320 and a width of 100 gives 176. Each side gets the gallery margin.
	 */
	private void setScreenShotParamsPortrait(List<ImageView> mScreenShotViews) {

		int width = getResources().getInteger(R.integer.game_details_pic_width);
		int height = (width / 9) * 16;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		float dimension = getResources().getDimension(
				R.dimen.detail_screenshot_images_gallery_margin);
		params.setMargins((int) dimension, 0, (int) dimension, 0);
		setImageBackgroundParamsVertical(GameDetailsActivity.this); // 修改游戏截图的背景图片的高度
		for (int i = 0; i < mScreenShotViews.size(); i++) {
			ImageView mScreenShotView = mScreenShotViews.get(i);
			mScreenShotView.setLayoutParams(params);
		}

	}

	/**
	 * Loads the selected card URL into the WebView with a progress bar and binds the error image
	 * to reload it; it returns early when the WebView was not found or the URL is not a network
	 * URL.
	 */
	private void setSelectedCardData(GameInfo gameInfo) {

		if (null == mSelectedWebView || !hasSelectedCard()) {

			return;
		}

		GameWebviewErrorOnClickListener errorListener = new GameWebviewErrorOnClickListener(
				mGameInfo);
		mWebViewNoResultImageView.setOnClickListener(errorListener);

		mSelectedWebView.setWebViewClient(new GameWebViewClient());

		mSelectedWebView.setVisibility(View.VISIBLE);
		mWebViewProgress.setVisibility(View.VISIBLE);

		mSelectedWebView.loadUrl(gameInfo.selected_card_url);
	}

	private void setSelectedCardUI(GameInfo gameInfo) {
		if (mSelectedWebView == null) {
			Logger.d(TAG, "精选卡片的view为空");
		} else {
			setSelectedCardData(gameInfo);

		}

	}

	/**
	 * Fills the header, the synopsis card (when its text area exists) and the screenshot gallery,
	 * then the download state, icon, video cards, tags, title, related games, activities and
	 * selected card. The parameter shadows the field of the same name; setDownloadState is the
	 * only call here that reads the field.
	 */
	private void setUIDatas(GameInfo mGameInfo) {

		mTitleView.setText(mGameInfo.appname);
		mSizeView.setText(getResources().getString(R.string.game_size_detail,
				mGameInfo.size));
		mDownloadTimeView.setText(getResources().getString(
				R.string.game_download_count_detail, mGameInfo.total_downloads));
		mRatingBar.setRating((float) mGameInfo.score);
		mActionTitle.setTextColor(CommonUtils.getColorByTheme(this,
				mGameInfo.status.homeFragmnetButtonTextColorId));
		mActionTitle.setText(mGameInfo.status.detailPageTitleId);
		mActionTitle.setBackgroundResource(mGameInfo.status.actionButtonBg);

		// The version, update time and category views sit in the synopsis card, so they are filled
		// only when that card's text area was found.
		if (null != mElasticTextArea) {

			mVerionView.setText(getResources().getString(
					R.string.game_version, String.valueOf(mGameInfo.version)));
			mUpdateTimeView.setText(getResources().getString(
					R.string.game_update_time, mGameInfo.update_time));
			mTypeView.setText(getResources().getString(R.string.game_category,
					mGameInfo.type));
			mElasticTextArea.init(mGameInfo.desc);

		}
		if (null != mImagesGallery) {

			int imageCount = 0;
			if (null != mGameInfo.screenshot) {

				imageCount = mGameInfo.screenshot.size();
			}

			mImagesGallery.init(imageCount);
			loadScreenShot(mImagesGallery.getImageViews());
			mImagesGallery.addMarginView(this);

		}

		setDownloadState(this.mGameInfo);
		ImageLoaderHelper.getInstance().displayGameIcon(mGameInfo.getLogo(), mIconView);
		initVideoCards(mGameInfo);
		initTagViewDatas(mGameInfo);
		setTitlePageName(mGameInfo.appname);
		setRecomGames();
		setActivitiesUI(mGameInfo);
		setSelectedCardUI(mGameInfo);
	}


	/**
	 * Video cards in the same order as the filtered vidsInfo list; filled when the video response
	 * arrives.
	 */
	private List<GameCardView> mGameVideoCards = new ArrayList<GameCardView>();
	private GridView mTagGridView;
	private RelativeLayout mWebViewNoResultLayout;
	private WebView mSelectedWebView;
	private ProgressBar mWebViewProgress;
	private View mImageBackground;

	private ImageView mWebViewNoResultImageView;

	/**
	 * Reports the page-load time and shows both the retry image and the message; tapping the image
	 * calls fetchGameInfoById again.
	 */
	private void showFailed() {

		if (!isFinishing()) {

			trackPageLoad();

			mLoadingView.stopAnimation();
			mNoResultImageView.setVisibility(View.VISIBLE);
			mNoResultTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows only the given message, with no retry image and no load tracking; used when the game
	 * is not on board.
	 */
	private void showFailed(int resId){
		if (!isFinishing()) {

			mLoadingView.stopAnimation();
			mNoResultTextView.setVisibility(View.VISIBLE);
			mNoResultTextView.setText(resId);
		}
		
	}

	/**
	 * Runs once both requests have finished. The order matters: cards must be inflated before
	 * initCardViews can find their views, and the cached status must be merged before setUIDatas
	 * draws the download state.
	 */
	private void showGameInfoView() {

		mLoadingView.stopAnimation();
		mContentLayout.setVisibility(View.VISIBLE);
		addCardItems(mDetailData.field_seqs);
		initCardViews();
		updateGameInfoFromCached();
		setUIDatas(mGameInfo);
		loadGameVideos(mGameInfo);
	}

	/**
	 * Sorts ascending in place by swapping each later smaller key forward; [5,1,3] becomes
	 * [1,5,3], then [1,3,5].
	 */
	private void sortOders(Integer[] keys) {

		for (int i = 0; i < keys.length; i++) {
			for (int j = i + 1; j < keys.length; j++) {
				if (keys[i] > keys[j]) {
					Integer temp = keys[i];
					keys[i] = keys[j];
					keys[j] = temp;
				}
			}
		}

	}

	/**
	 * Sends the load time from mStartTime to now, then clears mStartTime to -1.
	 */
	private void trackPageLoad() {
		GameAnalytics.trackPageLoad(this, "游戏详情页加载", "gamedetailLoad", mStartTime,
				System.currentTimeMillis(), "游戏详情");
		mStartTime = -1;

	}

	private void unRegisterReceivers() {
		mDelayHandler.removeListener(this.hashCode());
		if (null != mGameCenterModel) {

			mGameCenterModel.unRegisterReceiver(this);
		}
	}

	/**
	 * Replaces the fetched status and progress with those of the locally known package, so a game
	 * that is already downloading or installed shows that state.
	 */
	private void updateGameInfoFromCached() {
		GameInfo cachaGameInfo = GameCenterModel
				.getGameInfoByPackageName(mGameInfo.packagename);
		if (null != cachaGameInfo) {
			mGameInfo.status = cachaGameInfo.status;
			mGameInfo.download_progress = cachaGameInfo.download_progress;

		}
	}

	/**
	 * Adds a margin before the first card, a split line after every card but the last, and a
	 * margin after the last. With size 3 the row becomes margin, v0, split, v1, split, v2, margin;
	 * with size 1 it becomes margin, v0, margin.
	 */
	public void addGalleryView(Context mContext, View video, int postion,
			int size) {

		if (postion == 0) {
			addMarginView(mContext);
		}
		mVideoContainer.addView(video);
		if (postion != size - 1) {
			addSplitLine(mContext);

		}
		if (postion == size - 1) {
			addMarginView(mContext);

		}
	}

	/**
	 * Opens the game center home page only when the page was opened with source "16".
	 */
	public void checkAndGotoHomePage() {
		if (mGoToHomePage) {
			AppClickActionUtils.launchGameCenterHomeActivity(this, "1");
		}
	}

	@Override
	String getPageName() {

		return "游戏详情";
	}

	@Override
	protected void handleBackButtonPressed() {
		super.handleBackButtonPressed();
		checkAndGotoHomePage();
	}

	/**
	 * True only when the detail data has an app whose on_board string equals "true"; a missing
	 * field or any other value counts as not on board.
	 */
	public boolean isGameOnBoard(GameDetailInfo mDetailData) {

		if (null == mDetailData) {

			return false;
		}
		GameInfo app = null;
		if (null == mDetailData.app) {

			return false;
		} else {
			app = mDetailData.app;
		}

		if (null == app.on_board) {
			return false;
		} else {

			if (app.on_board.equals("true")) {

				return true;
			}

			return false;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		checkAndGotoHomePage();
	}

	@Override
	public void onClick(View view) {
		// Both the "more" text and its arrow open the full gift list for this app.
		if (view == present_more||view==presnet_more_img){
			AppClickActionUtils.launchGamePresentListActivity(this, mAppId,mGameInfo.packagename);
			
		}
		if (view == mNoResultImageView) {
			fetchGameInfoById(mAppId);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d(TAG,getSimpleClassName()+" -> onConfigurationChanged");
		// Re-applies the download state 100 ms after the configuration change.
		setDownloadStateDelay(mGameInfo);
	}

	/**
	 * Records the start time before loading so trackPageLoad can measure the full load. loadDatas
	 * must come after initViews because it uses the loading and failure views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartTime = System.currentTimeMillis();
		initViews();
		loadDatas();
		initListener();
		registerReceivers();
	}

	@Override
	public void onDelayNotify() {
		// Called through DelayNotifyHandler after onGameInfoProgressChanged; it redraws the bottom
		// bar with the current progress.
		setDownloadState(this.mGameInfo);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGameCenterModel.removeOnGameInfoChangedListener(this);
		unRegisterReceivers();
	}

	@Override
	public void onFailed(GetResponseService.FailedInfo errorInfo) {
		mIsFailed = true;
		showFailed();

	}

	/**
	 * Progress changes are forwarded through the delay handler only for this page's game. A
	 * package found among the recommended games is skipped, even when it is also this page's game,
	 * because those slots show no progress.
	 */
	@Override
	public void onGameInfoProgressChanged(String packageName) {
		super.onGameInfoProgressChanged(packageName);
		if (isNeedRefresh(packageName)) {

			if (!isRecomGameIn(packageName)) {
				DelayNotifyHandler.sendSimpleMessage(mDelayHandler,
						this.hashCode());
			}
		}
	}

	/**
	 * A status change redraws both the recommended-game buttons and this game's download bar.
	 */
	@Override
	public void onGameInfoStatusChanged(String packageName) {
		super.onGameInfoStatusChanged(packageName);
		if (isNeedRefresh(packageName)) {
			setRecomGamesDownloadState();
			setDownloadState(this.mGameInfo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Load time is tracked before checking the on-board flag. A game that is not on board shows a
	 * message and stops there. Otherwise the data is stored, and the page is built only after the
	 * gift request ends (fetchPresentInfoById).
	 */
	@Override
	public void onSuccess(GameDetailInfo data) {

		if (!isFinishing()) {

			trackPageLoad();
		}
		if (!isGameOnBoard(data)) {

			showFailed(R.string.on_no_board);
		} else {
			mIsFailed = false;
			mDetailData = data;
			mGameInfo = data.app;
			Logger.d("PlayFlow","WIRELESS-33181:gamedetail slide_pic_type： "+mGameInfo.slide_pic_type);
			Logger.d("PlayFlow","WIRELESS-33181:gamedetail update_time："+ mGameInfo.update_time);
			Logger.d("PlayFlow","WIRELESS-33181:gamedetail desc： "+mGameInfo.desc);
			if (mFromAppId) {

				sendTrackByAppId();
			}
			fetchPresentInfoById(mAppId);
		}
	}

	/**
	 * Draws the bottom download bar and the header action button from the status fields. The
	 * progress view shows the percentage while downloading, paused or stopped, is full (100) when
	 * done, new or updatable, and is empty (0) when installed. A null game leaves the views
	 * unchanged.
	 */
	public void setDownloadState(GameInfo gameInfo) {
		
		if (null == gameInfo) {
			return;
		}
		mDownloadIcon.setImageResource(gameInfo.status.detailPageResId);
		mDownloadText.setText(gameInfo.status.detailPageTitleId);
		mDownloadText.setTextColor(getColor_2(gameInfo.status.detailPageBottomBtnTxtColorId));

		mActionTitle.setText(gameInfo.status.detailPageTitleId);
		mActionTitle.setTextColor(CommonUtils.getColorByTheme(this,
				gameInfo.status.homeFragmnetButtonTextColorId));
		
		mActionTitle.setBackgroundResource(gameInfo.status.actionButtonBg);
		int bg = getThemeBackground(gameInfo.status.detailPageDownloadProgressBarColorId);
		mDownloadProgress.setBackgroundColor(bg);
		mInnerProgressView
				.setBackgroundResource(gameInfo.status.detailPageBottomBtnBgId);

		if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
			mDownloadText.setText(gameInfo.download_progress + "%");
			mInnerProgressView.setProgressDelay(gameInfo.download_progress);
		} else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
				|| gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP) {
			mDownloadText.setText(gameInfo.download_progress + "%");
			mInnerProgressView.setProgressDelay(gameInfo.download_progress);
		} else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE
				|| gameInfo.status == GameInfoStatus.STATUS_NEW
				|| gameInfo.status == GameInfoStatus.STATUS_UPDATEABLE) {
			mInnerProgressView.setProgressDelay(DOWNLOADING_DONE);
		} else if (gameInfo.status == GameInfoStatus.STATUS_INSTALLED) {

			mInnerProgressView.setProgressDelay(0);

		}
		
		
	}

	/**
	 * Uses a new Handler on the calling thread to redraw after 100 ms; the game instance is
	 * captured when the call is made.
	 */
	public void setDownloadStateDelay(final GameInfo gameInfo) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setDownloadState(gameInfo);
			}
		}, 100);

	}
	@Override
	public void setLayout() {
	
		setContentView(R.layout.activity_game_details);

	}

	/**
	 * Refreshes only the action buttons of the four related-game slots, using the same slot
	 * mapping as setRecomGames.
	 */
	protected void setRecomGamesDownloadState() {
		if (null == mRecomGamesView) {
			return;
		}
		List<GameInfo> recGames = mDetailData.rec_games;

		for (int i = 0; i < recGames.size(); i++) {

			GameInfo gameInfo = recGames.get(i);
			if (null == gameInfo) {
				continue;
			}
			int layoutId = getLaoutIdByPosition(i);
			if (layoutId == -1) {
				continue;
			}
			View layoutRoot = mRecomGamesView.findViewById(layoutId);
			TextView action = (TextView) layoutRoot
					.findViewById(R.id.other_game_action);

			action.setText(gameInfo.status.detailPageTitleId);
			action.setTextColor(CommonUtils.getColorByTheme(this,
					gameInfo.status.homeFragmnetButtonTextColorId));
			action.setBackgroundResource(gameInfo.status.actionButtonBg);
		}

	}

	/**
	 * A tap on an installed game closes the page when the source is "36"; any other case goes to
	 * the shared game action handler.
	 */
	class DownloadListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mGameInfo.status==GameInfoStatus.STATUS_INSTALLED&&"36".equals(mSource)) {
				finish();
			}else {
				ClickActionUtils.handleGameAction(GameDetailsActivity.this,
						mGameInfo, "1", 0,
						"", false);
			}
			
		}

	}

	/**
	 * Keeps the recommended game and its icon so the download action can use that icon view.
	 */
	private class GameActionOnClickListener implements View.OnClickListener {

		private GameInfo mGameInfo;
		
		private ImageView mIcon;

		public GameActionOnClickListener(GameInfo gameInfo,ImageView icon) {
			mGameInfo = gameInfo;
			mIcon = icon;
		}

		@Override
		public void onClick(View view) {
			
			AppClickActionUtils.handleDownloadAction(GameDetailsActivity.this, mIcon, -1, mGameInfo, "37", null);

		}
	}

	/**
	 * Opens the detail page of the tapped recommended game, passing "37" as the source.
	 */
	private class GameDetailOnClickListener implements View.OnClickListener {

		private GameInfo mGameInfo;

		public GameDetailOnClickListener(GameInfo gameInfo) {
			mGameInfo = gameInfo;
		}

		@Override
		public void onClick(View view) {

			AppClickActionUtils.launchGameDetailsActivity(
					GameDetailsActivity.this, mGameInfo.id,
					"37");
		}

	}

	/**
	 * Handles the selected card's WebView: it hides the progress bar when the page finishes, and
	 * on an error it clears the page and shows the error layout.
	 */
	private class GameWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d(TAG, "onPageFinished");
			mWebViewProgress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.d(TAG, "onReceivedError->code:" + errorCode
					+ "->description:" + description + "->failingUrl:"
					+ failingUrl);
			// Loading about:blank replaces the WebView's built-in error page before the error
			// layout is shown.
			mSelectedWebView.loadUrl("about:blank");
			mWebViewProgress.setVisibility(View.GONE);
			mWebViewNoResultLayout.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Always returns true, so the WebView never follows links itself. A non-empty URL opens in
		 * the web activity and sends a selected-card statistics hit.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (null != view) {

				view.setFocusable(false);
				view.setFocusableInTouchMode(false);
				view.clearFocus();
			}

			if (null != url && !"".equals(url)) {

				AppClickActionUtils.launchWebActivityWithGameInfo(
						GameDetailsActivity.this, url,GameDetailsActivity.this.mGameInfo,
						"selected_card");
				sendSelectedCardTrack();
				return true;
			}
			return true;
		}
	}

	/**
	 * Retries the selected card: it shows the progress bar and WebView again, hides the error
	 * layout, and reloads the stored URL.
	 */
	private class GameWebviewErrorOnClickListener implements View.OnClickListener {

		private GameInfo mGameInfo;

		public GameWebviewErrorOnClickListener(GameInfo gameInfo) {
			mGameInfo = gameInfo;
		}

		@Override
		public void onClick(View view) {

			mWebViewProgress.setVisibility(View.VISIBLE);
			mWebViewNoResultLayout.setVisibility(View.GONE);
			mSelectedWebView.setVisibility(View.VISIBLE);

			mSelectedWebView.loadUrl(mGameInfo.selected_card_url);
		}
	}

	/**
	 * Fills the video cards from the fetched video details. A failed request leaves the video
	 * section hidden.
	 */
	public class OnGetGameVideosListener implements
			GetGameVideosService.OnGameVideosServiceListener {

		@Override
		public void onFailed(GetResponseService.FailedInfo failedInfo) {
		}

		@Override
		public void onSuccess(GameVideosInfo gameVideosInfo) {

			if (null != gameVideosInfo) {

				// A response with fewer entries than the local vid list is only logged, and the
				// video section stays hidden.
				if (mGameInfo.vidsInfo.size() > gameVideosInfo.list.size()) {

					Logger.e(TAG, "有错误的vid");
				} else {

					parseGameVideoInfo(mGameInfo, gameVideosInfo);
					mVideoLayout.setVisibility(View.VISIBLE);
					// Card i is matched with the i-th fetched video, the same order used by
					// initVideoCards and parseGameVideoInfo.
					int i = 0;
					for (GameVideoInfo mGameVideoInfo : gameVideosInfo.list) {
						GameCardView card = getNextGameCardView(i);
						card.initViewData(GameDetailsActivity.this,
								mGameVideoInfo.title, mGameVideoInfo.type,
								mGameVideoInfo.videoid, mGameVideoInfo.duration);
						card.setTag(mGameVideoInfo);
						ImageLoaderHelper.getInstance().displayImage(mGameVideoInfo.img_hd, card.getVideoImage());
						i++;
					}
				}
			}

		}
	}

}
