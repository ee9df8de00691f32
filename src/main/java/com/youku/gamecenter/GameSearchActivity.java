/*
 * Shows a game search page with two sections, popular search words and popular games, and lets the
 * user search by typing or by tapping a word. onCreate runs initData, then initView, then
 * getKeyWords. initData reads the saved section order. initView attaches both sections in that
 * order and gathers their widgets into index-aligned lists. getKeyWords starts the request whose
 * onSuccess or onFailed callback fills the slots or shows the retry state. A popup menu on each
 * section reorders the sections through addViewPlace, which saves the new order to shared
 * preferences for the next launch.
 */
package com.youku.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.HotSearchGameInfo;
import com.youku.gamecenter.data.SearchKeywordsInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.services.GetHotSearchGameService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;
import com.youku.gamecenter.widgets.youkupopmenu.YoukuPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the search button, the retry image and the search field, and
 * as the listener for the request made in getKeyWords, whose outcome arrives in onSuccess or
 * onFailed.
 */
public class GameSearchActivity extends GameBaseActivity implements OnClickListener, GetResponseService.IResponseServiceListener,GetHotSearchGameService.OnHotSearchGameServiceListener{

	private RelativeLayout hotwords_layout,hotgames_layout,gamecenter_group;
	private TextView tv_hotwords_01,tv_hotwords_02,tv_hotwords_03,tv_hotwords_04,tv_hotwords_05,tv_hotwords_06;
	/**
	 * Holds the six word slots in screen order, so index i of the fetched word list is shown in
	 * tvs_hotwords.get(i).
	 */
	private ArrayList<TextView> tvs_hotwords = new ArrayList<TextView>();
	private List<SearchKeywordsInfo> hotwords = new ArrayList<SearchKeywordsInfo>();
	private TextView tv_gamewords_01,tv_gamewords_02,tv_gamewords_03,tv_gamewords_04,tv_gamewords_05,tv_gamewords_06;
	private TextView tv_gamewords_07,tv_gamewords_08;
	/**
	 * Game slots are three lists of eight, tvs_gamewords, ivs_gameicons and lls_hotgames, aligned
	 * by index, so one game's name, icon and row share the same i.
	 */
	private ArrayList<TextView> tvs_gamewords = new ArrayList<TextView>();
	private ImageView iv_gameicons_01,iv_gameicons_02,iv_gameicons_03,iv_gameicons_04,iv_gameicons_05,iv_gameicons_06;
	private ImageView iv_gameicons_07,iv_gameicons_08;
	private ArrayList<ImageView> ivs_gameicons = new ArrayList<ImageView>();
	private LinearLayout ll_hot_games_01,ll_hot_games_02,ll_hot_games_03,ll_hot_games_04,ll_hot_games_05,ll_hot_games_06;
	private LinearLayout ll_hot_games_07,ll_hot_games_08;
	private List<GameInfo> hotgames = new ArrayList<GameInfo>();
	private ArrayList<LinearLayout> lls_hotgames = new ArrayList<LinearLayout>();
	/**
	 * Passed into the request URL. The page shows at most 6 words and 8 games, so any further
	 * entries returned are ignored.
	 */
	private int keywords_limit = 20;
	private RelativeLayout no_result_layout;
	private ImageView iv_no_result;
	private TextView tv_no_result;

	private View view_layout_games,view_layout_words,more_01,more_02;
	
	private YoukuPopupMenu menu;//自定义菜单
	/**
	 * Static, so the 500 ms menu debounce in showPopupMenu is shared by every instance of this
	 * activity and survives recreation.
	 */
	private static long time1=0;//上次菜单点击时间，用于防止重复点击

	/**
	 * Both instances behave the same. The clicked view is passed on to onStickMenuClick, which
	 * tells the two sections apart by comparing it with more_01 and more_02.
	 */
	private MoreMenuClickListener mMoreMenuClickListener_01 = new MoreMenuClickListener();
	private MoreMenuClickListener mMoreMenuClickListener_02 = new MoreMenuClickListener();
	
	private LinearLayout gamecenter_group_linear;
	Intent goSearchIntent;
	private Context mContext;
	public LoadingView mLoadingView;
	/**
	 * places holds the tokens of the last order string that was split; place holds the order read
	 * from preferences at startup.
	 */
	private String[] places;
	private String place;
	private SharedPreferences preferences;
	private Editor editor;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_game_search_container);
	}
	/**
	 * Set when the activity is created and reset to -1 by trackPageLoad once a load has been
	 * reported.
	 */
	private long mStartTime= -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because addViewPlace writes through editor. initView
		// must run before getKeyWords, because getKeyWords uses mLoadingView and the no-result
		// views.
		super.onCreate(savedInstanceState);	
		initData();
		//统计
		sendTrack();
			
		initView();
		
		setTitleBarSearchClickAction();
		
		//联网
		getKeyWords();	
	}

	
	private void initData() {
		mContext = this;
		mStartTime = System.currentTimeMillis();

		// Mode 0 is a private preferences file. The default order puts the words section above the
		// games section on first launch.
		preferences = getSharedPreferences("place", 0);
		place = preferences.getString("place", "everyoneSearched,hotGames");
		editor = preferences.edit();
		
	}
	
	private class MoreMenuClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignores the tap if the activity has no context or is already finishing, so no popup
			// is shown on a dying window.
			if(!isContextVaild()){
				Logger.d("GameSearch","GameSearchActivity->more menu onClick context empty return");
				return;
			}
			
			showPopupMenu(v);
		}
	}

	private void initView() {
		
		gamecenter_group = (RelativeLayout) findViewById(R.id.gamecenter_group_container);
		gamecenter_group_linear = (LinearLayout) findViewById(R.id.gamecenter_group_linear);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both sections are inflated without a parent so that addViewPlace can attach them, and
		// can later detach and re-attach them in a new order.
		view_layout_words = inflater.inflate(R.layout.activity_game_search_words, null);
		view_layout_games = inflater.inflate(R.layout.activity_game_search_games, null);
		
		// findViewById searches only the attached hierarchy, so views inside the two inflated
		// sections can be found only after this call has added them.
		addViewPlace(place);
		
		hotwords_layout = (RelativeLayout) findViewById(R.id.hot_words);
		hotgames_layout = (RelativeLayout) findViewById(R.id.hot_games);
		
		mLoadingView = new LoadingView(this,gamecenter_group,GameBaseActivity.isYoukuApp());
		
		tv_hotwords_01 = (TextView) findViewById(R.id.hot_words_01);
		tv_hotwords_02 = (TextView) findViewById(R.id.hot_words_02);
		tv_hotwords_03 = (TextView) findViewById(R.id.hot_words_03);
		tv_hotwords_04 = (TextView) findViewById(R.id.hot_words_04);
		tv_hotwords_05 = (TextView) findViewById(R.id.hot_words_05);
		tv_hotwords_06 = (TextView) findViewById(R.id.hot_words_06);
		
		tv_gamewords_01 = (TextView) findViewById(R.id.hot_games_words_01);
		tv_gamewords_02 = (TextView) findViewById(R.id.hot_games_words_02);
		tv_gamewords_03 = (TextView) findViewById(R.id.hot_games_words_03);
		tv_gamewords_04 = (TextView) findViewById(R.id.hot_games_words_04);
		tv_gamewords_05 = (TextView) findViewById(R.id.hot_games_words_05);
		tv_gamewords_06 = (TextView) findViewById(R.id.hot_games_words_06);
		tv_gamewords_07 = (TextView) findViewById(R.id.hot_games_words_07);
		tv_gamewords_08 = (TextView) findViewById(R.id.hot_games_words_08);
		
		iv_gameicons_01 = (ImageView) findViewById(R.id.hot_games_icons_01);
		iv_gameicons_02 = (ImageView) findViewById(R.id.hot_games_icons_02);
		iv_gameicons_03 = (ImageView) findViewById(R.id.hot_games_icons_03);
		iv_gameicons_04 = (ImageView) findViewById(R.id.hot_games_icons_04);
		iv_gameicons_05 = (ImageView) findViewById(R.id.hot_games_icons_05);
		iv_gameicons_06 = (ImageView) findViewById(R.id.hot_games_icons_06);
		iv_gameicons_07 = (ImageView) findViewById(R.id.hot_games_icons_07);
		iv_gameicons_08 = (ImageView) findViewById(R.id.hot_games_icons_08);
		
		ll_hot_games_01 = (LinearLayout) findViewById(R.id.hot_games_01);
		ll_hot_games_02 = (LinearLayout) findViewById(R.id.hot_games_02);
		ll_hot_games_03 = (LinearLayout) findViewById(R.id.hot_games_03);
		ll_hot_games_04 = (LinearLayout) findViewById(R.id.hot_games_04);
		ll_hot_games_05 = (LinearLayout) findViewById(R.id.hot_games_05);
		ll_hot_games_06 = (LinearLayout) findViewById(R.id.hot_games_06);
		ll_hot_games_07 = (LinearLayout) findViewById(R.id.hot_games_07);
		ll_hot_games_08 = (LinearLayout) findViewById(R.id.hot_games_08);
		
		tvs_hotwords.add(tv_hotwords_01);
		tvs_hotwords.add(tv_hotwords_02);
		tvs_hotwords.add(tv_hotwords_03);
		tvs_hotwords.add(tv_hotwords_04);
		tvs_hotwords.add(tv_hotwords_05);
		tvs_hotwords.add(tv_hotwords_06);
		
		tvs_gamewords.add(tv_gamewords_01);
		tvs_gamewords.add(tv_gamewords_02);
		tvs_gamewords.add(tv_gamewords_03);
		tvs_gamewords.add(tv_gamewords_04);
		tvs_gamewords.add(tv_gamewords_05);
		tvs_gamewords.add(tv_gamewords_06);
		tvs_gamewords.add(tv_gamewords_07);
		tvs_gamewords.add(tv_gamewords_08);
		
		ivs_gameicons.add(iv_gameicons_01);
		ivs_gameicons.add(iv_gameicons_02);
		ivs_gameicons.add(iv_gameicons_03);
		ivs_gameicons.add(iv_gameicons_04);
		ivs_gameicons.add(iv_gameicons_05);
		ivs_gameicons.add(iv_gameicons_06);
		ivs_gameicons.add(iv_gameicons_07);
		ivs_gameicons.add(iv_gameicons_08);
		
		lls_hotgames.add(ll_hot_games_01);
		lls_hotgames.add(ll_hot_games_02);
		lls_hotgames.add(ll_hot_games_03);
		lls_hotgames.add(ll_hot_games_04);
		lls_hotgames.add(ll_hot_games_05);
		lls_hotgames.add(ll_hot_games_06);
		lls_hotgames.add(ll_hot_games_07);
		lls_hotgames.add(ll_hot_games_08);
		
		no_result_layout = (RelativeLayout) findViewById(R.id.no_result_layout);
		iv_no_result = (ImageView) findViewById(R.id.iv_no_result);
		// The no-result image starts hidden and doubles as the retry button, handled in onClick.
		iv_no_result.setVisibility(View.GONE);
		iv_no_result.setOnClickListener(this);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		
		more_01 = findViewById(R.id.more_01);
		more_02 = findViewById(R.id.more_02);
		more_01.setOnClickListener(mMoreMenuClickListener_01);
		more_02.setOnClickListener(mMoreMenuClickListener_02);

	}

	
	private void sendTrack(){
		// 应用内统计
		String page = GameTrack.setBaseParam(getApplicationContext(),
				URLContainer.GAME_PAGE_STATISTICS);
		// Marks this page view with location_type=1 before the statistics task sends it in the
		// background.
		page += "&location_type=1";
		new GameStatisticsTask(page, getApplicationContext()).execute();
	}

	@Override
	public void onSuccess(HotSearchGameInfo info) {
		// A response can arrive after the user has left, so nothing is touched once the activity
		// is finishing.
		if(mContext == null || isFinishing()){
			return;
		}
		// Swaps the loading and error state for both content sections before the slots are filled.
		trackPageLoad();
		mLoadingView.stopAnimation();
		hotwords_layout.setVisibility(View.VISIBLE);
		hotgames_layout.setVisibility(View.VISIBLE);
		
		no_result_layout.setVisibility(View.GONE);
		iv_no_result.setVisibility(View.GONE);
		tv_no_result.setVisibility(View.GONE);

		
		hotwords = info.hot_words;
		hotgames = info.hot_games;
		
		//刷新页面数据
		setHotwords(hotwords);
		setHotgames(hotgames);
		
	}

	/**
	 * 刷新页面游戏名图标
	 */
	private void setHotgames(List<GameInfo> list) {
		// length is the smaller of the list size and 8. With 12 games, slots 0 to 7 are filled.
		// With 3 games, only slots 0 to 2 are set and slots 3 to 7 are left as they were.
		int length;
		if(list.size()>ivs_gameicons.size()){
			length = ivs_gameicons.size();
		}else {
			length = list.size();
		}
		for (int i = 0; i < length; i++) {
			final GameInfo info = list.get(i);
			// Copied into a final local so each row's click listener opens the game bound to that
			// row, not the last one in the loop.
			final String gamg_id = info.id;
			
			tvs_gamewords.get(i).setText(info.appname);
			tvs_gamewords.get(i).setVisibility(View.VISIBLE);

			ImageLoaderHelper.getInstance().displayGameIcon(info.getLogo(), ivs_gameicons.get(i));//图片加载
			ivs_gameicons.get(i).setVisibility(View.VISIBLE);
			
			lls_hotgames.get(i).setVisibility(View.VISIBLE);
			lls_hotgames.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppClickActionUtils.launchGameDetailsActivity(mContext, gamg_id, "46");
				}
			});
		}
		
	}

	/**
	 * 刷新页面热词
	 */
	private void setHotwords(List<SearchKeywordsInfo> list) {
		int length;
		// Same clamp as for games, against 6 word slots. For example, 20 words returned fill slots
		// 0 to 5.
		if(list.size()> tvs_hotwords.size()){
			length = tvs_hotwords.size();
		}else {
			length = list.size();
		}
		for (int i = 0; i < length; i++) {
			SearchKeywordsInfo info = list.get(i);
			String hotWords = info.word;
			tvs_hotwords.get(i).setText(hotWords);
			tvs_hotwords.get(i).setVisibility(View.VISIBLE);
			
			// Read back from the TextView after setText, so a tap searches exactly the shown text.
			// A blank or whitespace-only word shows a toast instead of searching.
			final String name = tvs_hotwords.get(i).getText().toString();
			
			tvs_hotwords.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(name.trim())) {
						Toast.makeText(mContext, R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
					} else {
						goSearch(name);
					}
				}
			});
		}
	}

	@Override
	public void onFailed(GetResponseService.FailedInfo info) {
		// Reports the load time only while the activity is alive, but always switches to the error
		// state: both sections hidden, and the retry image and text shown.
		if(mContext != null && !isFinishing()){
			trackPageLoad();
		}
		mLoadingView.stopAnimation();
		hotwords_layout.setVisibility(View.GONE);
		hotgames_layout.setVisibility(View.GONE);
		
		no_result_layout.setVisibility(View.VISIBLE);
		iv_no_result.setVisibility(View.VISIBLE);
		tv_no_result.setVisibility(View.VISIBLE);
		
		showNetTipsAutomatic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_game_search:
			handleSearchRequest();
			break;
		
		case R.id.iv_no_result:
			// Retries the same request that onCreate made.
			getKeyWords();//重新加载
			break;
			
		case R.id.et_search_game:
			// Makes the search field focusable again, since pressing search in the keyboard moves
			// focus away to layout_focus.
			et_search_game.setFocusable(true);
			et_search_game.requestFocus();
			et_search_game.setFocusableInTouchMode(true);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 加载搜索热词和热门游戏
	 */
	private void getKeyWords() {
		// Offline, only the network tip is shown. The loading animation and retry views are left
		// unchanged and no request is made.
		if (!SystemUtils.isNetWorkAvaliable(getApplicationContext())) {
			showNetTipsAutomatic();
			return;
		}
		mLoadingView.startAnimation();
		
		iv_no_result.setVisibility(View.GONE);
		tv_no_result.setVisibility(View.GONE);
		
		// The service is given this activity as its context and as the listener for the response.
		String url = URLContainer.getSearchKeyWords(keywords_limit);
		GetHotSearchGameService service = new GetHotSearchGameService(GameSearchActivity.this);
		service.fetchResponse(url, GameSearchActivity.this);
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 监听是否返回按钮点击
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 处理搜索事件
	 * 
	 */
	private void handleSearchRequest() {
		// Trimmed first, so input of only spaces counts as empty and shows the empty-keyword toast
		// rather than searching.
		String name = et_search_game.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast toast = new Toast(mContext);
			toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
			Toast.makeText(mContext, R.string.search_keyword_empty, Toast.LENGTH_LONG).show();
		} else {
			goSearch(name);
		}
	}
	
	/**
	 * 跳转到搜索结果页
	 */
	private void goSearch(String name) {
		// Checks the network before leaving the page. The result activity is started for a result
		// with request code 100 and gets the query under the extra "searchWord".
		if(!SystemUtils.isNetWorkAvaliable(mContext)){
			showNetTipsAutomatic();
			return;
		}
		goSearchIntent = new Intent(mContext,GameSearchResultActivity.class);
		goSearchIntent.putExtra("searchWord", name);
		startActivityForResult(goSearchIntent, 100);
	}

	
	/**
	 * 重写设置标题栏方法,不显示标题栏
	 */
	@Override
	protected boolean isShowTitle() {
		return false;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 10 carries a word under "searchword", which is put back into the search
		// field with the cursor at its end. The request code is not checked.
		if (10 == resultCode) {
			Bundle bundle = data.getExtras();
			String word = bundle.getString("searchword");
			et_search_game.setText(word);
			CharSequence text = et_search_game.getText();
			Selection.setSelection((Spannable) text, text.length());
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	private void setTitleBarSearchClickAction(){
		// et_search_game and gameSearch are inherited from GameBaseActivity. This wires the search
		// button and the keyboard's search action to the same empty-check-then-goSearch path.
		et_search_game.setVisibility(View.VISIBLE);
		gameSearch.setOnClickListener(this);
		final LinearLayout layout_focus = (LinearLayout) findViewById(R.id.layout_focus);
		et_search_game.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key. Focus moves to layout_focus so the field loses
				// focus, and the keyboard is hidden before the query is read.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId==EditorInfo.IME_NULL){

					layout_focus.setFocusable(true);
					layout_focus.requestFocus();
					layout_focus.setFocusableInTouchMode(true);
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏输入法
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					String name = et_search_game.getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						Toast toast = new Toast(mContext);
						toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
						Toast.makeText(mContext, R.string.search_keyword_empty, Toast.LENGTH_LONG).show();
					} else {
						goSearch(name);
					}
				}
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
		
	}
	
	/**
	 * 更多菜单栏
	 * @param v
	 */
	private void showPopupMenu(final View v){
		// A new menu is built for each tap. Its single item has id 0, which the listener maps to
		// moving the section to the top.
		menu = new YoukuPopupMenu(mContext);
		menu.add(0, R.string.gamecenter_usercenter_more_menu_top);
		menu.setOnItemSelectedListener(new YoukuPopupMenu.OnItemSelectedListener() {

			@Override
			public void onItemSelected(YoukuPopupMenu.MenuItem item) {
				menu.dismiss();

				long mTime = System.currentTimeMillis(); // 当前操作时间
				// Selections within 500 ms of the previous accepted one are dropped. For example,
				// times 1000 and 1300 give a difference of 300, so the second is ignored.
				if (mTime - time1 < 500) {
					return;
				}
				time1 = mTime;
				switch (item.getItemId()) {
				case 0:// 置顶菜单
					onStickMenuClick(v);
					break;

				default:
					break;
				}
			}

		});

		menu.showAsDropDown(v);
	}
	
	public void onStickMenuClick(View v) {
		// more_01 puts the words section first and more_02 puts the games section first. Any other
		// view changes nothing.
		if (v == more_01) {
			addViewPlace("everyoneSearched,hotGames");
		} else if(v == more_02) {
			addViewPlace("hotGames,everyoneSearched");
		}
	}


	/**
	 * 切换视图
	 */
	public void addViewPlace(String pla) {
		// Clears the container first, because a view that still has a parent cannot be added
		// again.
		gamecenter_group_linear.removeAllViews();

		String bundleIndex = "";
		// Unknown tokens are skipped, and spaces around tokens are trimmed. The saved string ends
		// with a comma, for example "hotGames,everyoneSearched,". split drops the trailing empty
		// piece, so reading it back on the next launch gives the same two tokens.
		places = pla.split(",");
		for (int i = 0; i < places.length; i++) {
			if (places[i].trim().equals("everyoneSearched")) {
				gamecenter_group_linear.addView(view_layout_words);
				bundleIndex += "everyoneSearched,";
			} else if (places[i].trim().equals("hotGames")) {
				gamecenter_group_linear.addView(view_layout_games);
				bundleIndex += "hotGames,";
			}
		}

		// commit writes synchronously, so the new order is stored before the method returns.
		editor.putString("place", bundleIndex);
		editor.commit();

	}
	
	@Override
	String getPageName() {
		return "游戏搜索页";
	}

	@Override
	protected void handleSearchKeyPressed() {
		handleSearchRequest();
	}
	public boolean isContextVaild(){
		boolean result = true;
		// Returns false when there is no context, or when the context is an Activity that is
		// finishing.
		if(mContext == null || (mContext instanceof Activity) && ((Activity)mContext).isFinishing()){
			result = false;
		}
		return result;
	}
	private OnKeyListener onKeyListener = new OnKeyListener() {
		
		// Returns false for every key, so nothing is consumed.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};
	
	
	private void trackPageLoad() {
		// Reports the span from mStartTime to now. mStartTime is set only in initData and reset to
		// -1 here, so a load after a retry is reported with a start of -1.
		GameAnalytics.trackPageLoad(this,
				"搜索页加载", "gamesearchLoad",
				mStartTime,
				System.currentTimeMillis(),
				"游戏搜索页");
		mStartTime = -1;
	}

}
