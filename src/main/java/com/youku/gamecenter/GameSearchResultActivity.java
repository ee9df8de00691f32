/*
 * Shows game search results for a keyword passed in the launching Intent and lets the user search
 * again from the same screen. onCreate reads the keyword first, then builds a GameInfoListView
 * that fetches page 1 of the results. The Enter key, the keyboard's search action and the search
 * button all read the edit text. When that text is non-empty they hand it to goSearch, which
 * replaces the list view with a fresh one. Leaving by the back button or the back key returns the
 * current text to the caller as result code 10 with a "searchword" extra.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.GameInfoListView;
import com.youku.gamecenter.widgets.LoadingView;

public class GameSearchResultActivity extends GameBaseActivity {

	/**
	 * Number of results requested per page; every fetch here asks for page 1 with this size.
	 */
	private int pageSize = 40;
	GameInfoListView mGameInfoListView;
	public LoadingView mLoadingView;
	private LinearLayout layout_focus;

	public int mThemeType = 1;
	private Context mContext;

	// 带过来的搜索字串
	private String searchWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// loadDatas runs before super.onCreate, so searchWord is set before any base-class setup
		// runs.
		loadDatas();
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	String getPageName() {
		return "游戏搜索结果";
	}

	private void initViews() {

		et_search_game.setVisibility(View.VISIBLE);
		mGameInfoListView = new GameInfoListView(this,
				GAME_SEARCH_ID, "11", true);
		// Receivers are registered here; goSearch unregisters each instance it replaces and
		// onDestroy unregisters the last one.
		mGameInfoListView.registerReceivers();
		mGameInfoListView.setSearchWord(searchWord);

		// 由当前页面发起，首次搜索时，应展示loading界面
		mGameInfoListView.setIsFirstSearch(true);

		if (mGameInfoListView != null) {
			mGameInfoListView.setUrl(URLContainer.getSearcResult(searchWord,
					1, pageSize));
			mGameInfoListView.fetchGameList();
		}
		layout_focus = (LinearLayout) findViewById(R.id.layout_focus);
		et_search_game = (EditText) findViewById(R.id.et_search_game);
		et_search_game.setVisibility(View.VISIBLE);
		et_search_game.setText(searchWord);

		gameSearch = (RelativeLayout) findViewById(R.id.btn_game_search);

		et_search_game.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				// Only the key-down half of Enter starts a search, and returning false lets the
				// key still reach the edit text. Focus moves to layout_focus and the keyboard is
				// toggled before the text is read.
				if ((KeyEvent.KEYCODE_ENTER == keyCode)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					layout_focus.setFocusable(true);
					layout_focus.requestFocus();
					layout_focus.setFocusableInTouchMode(true);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchWord = et_search_game.getText().toString().trim();

					// The text is trimmed first, so an entry of only spaces counts as empty and
					// shows a toast instead of searching.
					if (TextUtils.isEmpty(searchWord)) {

						new Toast(GameSearchResultActivity.this).setGravity(
								Gravity.TOP | Gravity.LEFT, 0, 0);
						Toast toast = Toast.makeText(mContext,
								R.string.search_keyword_empty,
								Toast.LENGTH_LONG);
						toast.show();
					} else {
						goSearch(searchWord);
					}
				}

				return false;

			}
		});

		et_search_game.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Reacts to the keyboard's search action or to IME_NULL, then repeats the same
				// steps as the Enter-key listener above.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					layout_focus.setFocusable(true);
					layout_focus.requestFocus();
					layout_focus.setFocusableInTouchMode(true);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,

					InputMethodManager.HIDE_NOT_ALWAYS);
					searchWord = et_search_game.getText().toString().trim();
					if (TextUtils.isEmpty(searchWord)) {

						new Toast(mContext).setGravity(Gravity.TOP
								| Gravity.LEFT, 0, 0);
						Toast toast = Toast.makeText(mContext,
								R.string.search_keyword_empty,
								Toast.LENGTH_LONG);
						toast.show();
					} else {
						goSearch(searchWord);
					}
				}
				return false;
			}

		});

		gameSearch.setVisibility(View.VISIBLE);
		gameSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same two-step handling as the hardware search key; see
				// handleSearchRequest.
				handleSearchRequest(layout_focus);

			}
		});

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchword = et_search_game.getText().toString().trim();
				// Only a non-empty keyword is returned to the caller; with an empty field no
				// result is set before leaving.
				if (!TextUtils.isEmpty(searchword)) {

					Intent intent = new Intent();
					intent.putExtra("searchword", searchword);
					setResult(10, intent);

				}
				onBackPressed();
			}
		});

	}

	/**
	 * Without network it only shows the tips and leaves the current list in place. Otherwise the
	 * old list view is cleared and unregistered before its replacement is built, so two instances
	 * never hold receivers at once. The new view fetches page 1 for the keyword and the keyboard
	 * is hidden.
	 */
	private void goSearch(String searchWord) {

		if (!SystemUtils.isNetWorkAvaliable(mContext)) {
			showNetTipsAutomatic();
		} else {
			if (mGameInfoListView != null) {
				mGameInfoListView.clearDatas();
				mGameInfoListView.unRegisterReceivers();
			}
			mGameInfoListView = new GameInfoListView(this, GAME_SEARCH_ID, "11", false);
			// 由当前页面发起，首次搜索时，应展示loading界面
			mGameInfoListView.setIsFirstSearch(true);

			mGameInfoListView.registerReceivers();
			mGameInfoListView.setSearchWord(searchWord);

			if (mGameInfoListView != null) {
				mGameInfoListView.setUrl(URLContainer.getSearcResult(
						searchWord, 1, pageSize));
				mGameInfoListView.fetchGameList();
			}

			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();

		// Handles only the first key-down of Back (repeat count 0), so holding the key does not
		// set the result again and again; the event is still passed to super afterwards.
		if ((keycode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			String searchword = et_search_game.getText().toString().trim();
			if (!TextUtils.isEmpty(searchword)) {

				Intent intent = new Intent();
				intent.putExtra("searchword", searchword);
				setResult(10, intent);
			}
			onBackPressed();

		}

		return super.dispatchKeyEvent(event);

	}

	private void loadDatas() {
		Intent intent = getIntent();
		// Reads the "searchWord" extra, which stays null if the caller did not supply one.
		searchWord = intent.getStringExtra("searchWord");
	}

	@Override
	protected boolean isShowTitle() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the list view that is current at destroy time; earlier instances were
		// already unregistered in goSearch.
		mGameInfoListView.unRegisterReceivers();
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_game_center);
	}

	@Override
	protected void handleSearchKeyPressed() {
		handleSearchRequest(layout_focus);
	}

	/**
	 * Works as a two-step toggle. When the edit text is not focused, the call focuses it, places
	 * the cursor at the end of the existing text and toggles the keyboard. A call while it is
	 * focused reads the trimmed text and either shows a toast for empty input or runs goSearch.
	 */
	private void handleSearchRequest(LinearLayout layout_focus) {
		if (et_search_game.isFocused()) {
			searchWord = et_search_game.getText().toString().trim();
			layout_focus.setFocusable(true);
			layout_focus.requestFocus();
			layout_focus.setFocusableInTouchMode(true);

			if (TextUtils.isEmpty(searchWord)) {

				Toast toast = Toast.makeText(this,
						R.string.search_keyword_empty,
						Toast.LENGTH_SHORT);
				toast.show();

			} else {
				goSearch(searchWord);
			}
		} else {
			et_search_game.setFocusable(true);
			et_search_game.requestFocus();
			et_search_game.setFocusableInTouchMode(true);
			Selection.setSelection(et_search_game.getText(),
					et_search_game.getText().length());
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,

			InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
