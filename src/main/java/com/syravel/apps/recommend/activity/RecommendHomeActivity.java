/*
 * Hosts a two-tab recommendation screen. onCreate copies launch extras into static fields and
 * picks the API domains, then either restores an earlier result from saved state or fetches it
 * over HTTP in initData. A parsed result is kept in the static newRecommend, and getData hands it
 * to RecommendHomeAdapter, labels the tabs and builds the two indicator views that switchTab
 * toggles. Tab clicks and the adapter's StateChangedCallback both call switchTab and then
 * setCurrentItem, so the indicator and the page stay in step. noResultsTips shows an error state
 * whose icon retries initData, and onDestroy cancels the request and clears the statics.
 */
package com.syravel.apps.recommend.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.syravel.apps.R;
import com.syravel.apps.network.HttpIntent;
import com.syravel.apps.network.HttpRequestManager;
import com.syravel.apps.network.IHttpRequest;
import com.syravel.apps.network.URLContainer;
import com.syravel.apps.network.YoukuService;
import com.syravel.apps.recommend.adapter.RecommendHomeAdapter;
import com.syravel.apps.recommend.util.Util;
import com.syravel.apps.recommend.vo.AllNewRecommend;
import com.syravel.apps.recommend.vo.NewRecommend;
import com.syravel.apps.widget.YoutuLoading;
import com.syravel.apps.widget.YoutuViewPager;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class RecommendHomeActivity extends FragmentActivity implements
		OnClickListener {

	public static String sClientName = null; // 客户端名字
	public static String sUser_Agent = null;
	private Context mContext;
	private YoutuViewPager mViewpager;
	private RecommendHomeAdapter mAdapter;
	private List<View> mSelectListView = new ArrayList<View>(); // 页头横条集合
	/**
	 * Tab to show once data is ready. It is 0 on a fresh start and the saved pager page after a
	 * restore, and it is passed to both the adapter and switchTab.
	 */
	private int mSelectTab = 0;
	private ImageView mImgNoResults; // 加载错误提示图标
	private TextView mTxtNoResults; // 加载错误提示文字
	private StateChangedCallback mCallback; // 点击tab回调接口
	private View mTitleLayout;
	private TextView textNewRecommend; // 推荐
	private TextView textTopGame; // 热门游戏
	/**
	 * Fragment tags written in onSaveInstanceState and handed back to the adapter after a restore.
	 * They are null on a fresh start.
	 */
	private String newRecommendtag0; // 推荐tag
	private String topGametag1; // 热门游戏tag
	private IHttpRequest httpRequest = null;
	/**
	 * Set in onDestroy so that HTTP callbacks arriving after the activity is gone do nothing.
	 */
	private boolean isDestroyed = false;
	/**
	 * Static, so it outlives a single instance. It is also put into the bundle as a Serializable.
	 */
	public static AllNewRecommend newRecommend = null;// 推荐数据
	/**
	 * Size of the first result's slider list. For example, 5 slider entries give 5.
	 */
	public static int POSTER_CHANNELIMAGE_COUNT = 0;// 轮换图数量

	/**
	 * These positions are both the pager page index and the index into mSelectListView.
	 */
	private final int NEW_RECOMMEND_ITEM_POSITION = 0; // 推荐位置
	private final int TOP_GAME_ITEM_POSITION = 1; // 热门游戏对应的位置
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		if (intent != null) {
			sClientName = intent.getStringExtra("clientName"); // 客户端名称（youku/tudou）
			sUser_Agent = intent.getStringExtra("user_agent_youku"); // httpRequest
																		// 的User-Agent
			URLContainer.sStatisticsParameter = intent
					.getStringExtra("statistics_parameter"); // 统计api中的参数
			// A missing extra gives 0.
			URLContainer.TIMESTAMP = intent.getLongExtra(
					"timestamp_difference", 0); // 时间差
			boolean isTestHost = intent.getBooleanExtra("isTestHost", false);
			// Only the alternate client name with isTestHost true uses the test domains. Every
			// other case gets the same production pair.
			if ("tudou".equals(sClientName)) { // 土豆客户端，设置域名
				if (isTestHost) {
					URLContainer.YOUKU_DOMAIN = "http://test.api.mobile.example";
					URLContainer.YOUKU_STATISTICS_DOMAIN = "http://test.api.mobile.example/openapi-wireless";
				} else {
					URLContainer.YOUKU_DOMAIN = "http://api.mobile.example";
					URLContainer.YOUKU_STATISTICS_DOMAIN = "http://statis.api.mobile.example/openapi-wireless";
				}

			} else {
				URLContainer.YOUKU_DOMAIN = "http://api.mobile.example";
				URLContainer.YOUKU_STATISTICS_DOMAIN = "http://statis.api.mobile.example/openapi-wireless";
			}
		}

		// Falls back to the default client name when the extra is missing or empty. A restore
		// below may still replace it with the saved value.
		if (sClientName == null || "".equals(sClientName)) {
			sClientName = "youku"; // 客户端名称（youku/tudou）
		}
		setContentView(R.layout.activity_recommend_home);
		mContext = getApplicationContext();
		// Tablets follow the sensor; phones are locked to portrait.
		if (Util.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must run before the restore or initData branch, because both touch the views found here.
		initView();
		// The restore path reuses the saved result instead of fetching again and calls getData
		// directly.
		if (savedInstanceState != null) {
			sClientName = savedInstanceState.getString("clientName");
			mSelectTab = savedInstanceState.getInt("tab");
			newRecommend = (AllNewRecommend) savedInstanceState
					.getSerializable("AllNewRecommend");
			POSTER_CHANNELIMAGE_COUNT = savedInstanceState
					.getInt("posterCount");// 轮播图数量
			newRecommendtag0 = savedInstanceState.getString("tag0"); // 推荐
			topGametag1 = savedInstanceState.getString("tag1"); // 热门游戏
			if (sClientName != null && sClientName.equalsIgnoreCase("tudou")) {
				initTitle();
			}
			getData();
		} else {
			initData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("clientName", sClientName);// 客户端名称（youku/tudou）
		outState.putString("user_agent_youku", sUser_Agent);
		outState.putSerializable("AllNewRecommend", newRecommend);
		outState.putInt("posterCount", POSTER_CHANNELIMAGE_COUNT);
		// Saves the pager's current page rather than mSelectTab, so the page last viewed comes
		// back.
		outState.putInt("tab", mViewpager.getCurrentItem());
		if (mAdapter != null) {
			if (mAdapter.getFragments() != null) {
				// Index 0 is the recommend page and index 1 the hot-games page, matching the tag0
				// and tag1 keys read back in onCreate.
				outState.putString("tag0", mAdapter.getFragments().get(0)
						.getTag()); // 推荐
				outState.putString("tag1", mAdapter.getFragments().get(1)
						.getTag()); // 热门游戏
			}
		}
	}

	private void initView() {
		mTitleLayout = findViewById(R.id.recommend_title);
		mImgNoResults = (ImageView) findViewById(R.id.img_recommend_home__no_results);
		mTxtNoResults = (TextView) findViewById(R.id.txt_recommend_home_no_results);
		mViewpager = (YoutuViewPager) findViewById(R.id.recommend_homepager);
		mViewpager.setCurrentItem(TOP_GAME_ITEM_POSITION);
		// A limit of 2 keeps both tab pages alive when switching.
		mViewpager.setOffscreenPageLimit(2);
		View layout_newrecommend = findViewById(R.id.layout_newrecommend);
		View layout_topgame = findViewById(R.id.layout_topgame);
		layout_newrecommend.setOnClickListener(this);
		layout_topgame.setOnClickListener(this);
		textTopGame = (TextView) findViewById(R.id.text_topgame);
		textNewRecommend = (TextView) findViewById(R.id.text_newrecommend);
	}

	private void initData() {
		// Resets the error state, so a retry started from noResultsTips begins with the header
		// shown.
		mTitleLayout.setVisibility(View.VISIBLE);
		mImgNoResults.setVisibility(View.GONE);
		mTxtNoResults.setVisibility(View.GONE);
		// getData dismisses this on success and noResultsTips dismisses it on every failure path.
		YoutuLoading.show(this);
		if (sClientName != null && sClientName.equalsIgnoreCase("tudou")) {
			initTitle();
		}
		if (Util.hasInternet(mContext)) {
			// Kept in a field so onDestroy can cancel it.
			httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent intent = new HttpIntent(URLContainer.getRecommendURL());
			httpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager response) {
					if (!isDestroyed) {
						String result = response.getDataString();
						try {
							newRecommend = JSON.parseObject(result,
									AllNewRecommend.class);
							// A non-null results list with at least one entry is needed here.
							// getData then narrows this to exactly three.
							if (newRecommend != null && newRecommend.results != null) {
								List<NewRecommend> newRecommendList = newRecommend.results;
								if (newRecommendList != null
										&& newRecommendList.size() > 0) {
									POSTER_CHANNELIMAGE_COUNT = newRecommendList
											.get(0).slider_applications.size();
									getData();
								} else {
									noResultsTips();
								}
							} else {
								noResultsTips();
							}
						} catch (JSONException e) {
							YoutuLoading.dismiss();
							noResultsTips();
						}
					}
				}

				@Override
				public void onFailed(String error) {
					if (!isDestroyed) {
						noResultsTips();
					}
				}
			});
		} else {
			// When offline, no request is made; the error state and a toast are shown instead.
			noResultsTips();
			Toast.makeText(mContext, "当前无网络连接，请检查您的网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void getData() {
		List<NewRecommend> newRecommendList = null;
		if (newRecommend != null) {
			newRecommendList = newRecommend.results;
		}
		// Only exactly three entries are accepted. For example, a list of two or four falls to the
		// error state. Entries 0 and 1 give the tab labels.
		if (newRecommendList != null && newRecommendList.size() == 3) {
			mAdapter = new RecommendHomeAdapter(this, mViewpager, mCallback,
					newRecommendtag0, topGametag1, mSelectTab, newRecommend);
			textNewRecommend.setText(newRecommendList.get(0).tab_name);
			textTopGame.setText(newRecommendList.get(1).tab_name);
			ImageView selectnewRecommend = (ImageView) findViewById(R.id.img_selectnewrecommend);
			ImageView selectTopgame = (ImageView) findViewById(R.id.img_selecttopgame);
			// This value is kept only when the client name matches neither branch below.
			int clolor = 0xFFFFFF;
			if (sClientName != null && sClientName.equalsIgnoreCase("youku")) {
				clolor = getResources().getColor(R.color.youku_blue);
			}
			if (sClientName != null && sClientName.equalsIgnoreCase("tudou")) {
				clolor = getResources().getColor(R.color.tudou_orange);
			}
			selectnewRecommend.setBackgroundColor(clolor);
			selectTopgame.setBackgroundColor(clolor);
			// Order matters: index 0 is the recommend indicator and index 1 the hot-games one, as
			// switchTab and the position constants assume.
			mSelectListView.add(selectnewRecommend);
			mSelectListView.add(selectTopgame);
			// Shows the indicator for the stored tab. It runs only after both indicators exist.
			switchTab(mSelectTab);
			YoutuLoading.dismiss();
		} else {
			noResultsTips();
		}
	}

	private void initTitle() {
		// Title bar used only for the alternate client. Both the left icon and the title text
		// close the activity.
		View title = findViewById(R.id.app_title); // 土豆标题栏
		title.setVisibility(View.VISIBLE);
		final TextView title_text = (TextView) title
				.findViewById(R.id.title_text);
		title_text.setText(R.string.recommend_tudou_app);
		ImageView title_left_img = (ImageView) title
				.findViewById(R.id.title_left_img);
		title_left_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Hides the tab header and shows the error icon and text. Tapping the icon calls initData,
	 * which hides them again and retries.
	 */
	private void noResultsTips() {
		YoutuLoading.dismiss();
		mTitleLayout.setVisibility(View.GONE);
		mImgNoResults.setVisibility(View.VISIBLE);
		mTxtNoResults.setVisibility(View.VISIBLE);
		// The listener is set again on each failure; each call replaces the previous one.
		mImgNoResults.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (R.id.layout_newrecommend == v.getId()) {
			onTapClickEvent(NEW_RECOMMEND_ITEM_POSITION);
		} else if (R.id.layout_topgame == v.getId()) {
			onTapClickEvent(TOP_GAME_ITEM_POSITION);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YoutuLoading.dismiss();
		// Statics outlive the activity, so they are cleared here. The pending request is cancelled
		// so it no longer reaches this instance. Through a configuration change the saved state
		// holds this same data, so it is then only let go, not emptied.
		isDestroyed = true;
		if (httpRequest != null) {
			httpRequest.cancel();
			httpRequest = null;
		}
		sClientName = null;
		sUser_Agent = null;
		if (newRecommend != null) {
			if (!isChangingConfigurations()) {
				newRecommend.clear();
			}
			newRecommend = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mSelectListView.clear();
		mViewpager = null;
		textNewRecommend = null;
		textTopGame = null;
	}

	/**
	 * Passed to the adapter. StateChanged receives a page index.
	 */
	public interface StateChangedCallback { // 点击TAB回调接口
		public void StateChanged(int tid);
	}

	public void switchTab(int tid) {
		// Returns early until getData has added both indicators, and for indices out of range. For
		// example, tid 2 with two views is ignored.
		if (mSelectListView.size() != 2 || tid >= mSelectListView.size()
				|| tid < 0) {
			return;
		}
		// Exactly one indicator stays visible: the one at tid.
		for (int i = 0; i < mSelectListView.size(); i++) {
			if (i == tid) {
				mSelectListView.get(i).setVisibility(View.VISIBLE);
			} else {
				mSelectListView.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Updates the indicator first, then moves the pager to the same position.
	 */
	private void onTapClickEvent(int tab) {
		switchTab(tab);
		mViewpager.setCurrentItem(tab);
	}

	{
		// An instance initializer runs before onCreate, so mCallback is already set when getData
		// passes it to the adapter.
		mCallback = new StateChangedCallback() {
			@Override
			public void StateChanged(int tid) {
				// The remainder folds any index onto the two tabs; for example, 3 becomes 1. A
				// negative tid gives a negative remainder, which switchTab ignores.
				int position = tid % 2;
				switchTab(position);
				mViewpager.setCurrentItem(position);
			}
		};
	}

	/**
	 * 返回按键
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem != null) {
			// Only the home item triggers back navigation. Every non-null item still reaches the
			// superclass handler, and a null item returns false.
			switch (menuItem.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				break;
			}
			return super.onOptionsItemSelected(menuItem);
		}
		return false;
	}
}
