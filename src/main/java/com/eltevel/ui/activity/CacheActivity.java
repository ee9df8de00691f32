/*
 * A screen that hosts one CacheFragment and keeps it in step with download broadcasts. onCreate
 * registers the receiver, then reuses a restored fragment or adds a new one with the starting tab
 * in its arguments. The receiver asks the fragment to refresh either the caching data only or both
 * lists, depending on the action. On finish, the result reports whether anything was deleted,
 * which is read from this activity's flag and from static flags on the two folder fragments. The
 * receiver is unregistered in onDestroy.
 */
package com.eltevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.android.R;
import com.eltevel.ui.fragment.CacheFolderFragment;
import com.eltevel.ui.fragment.CacheFragment;
import com.eltevel.ui.fragment.CachingFolderFragment;
import com.youku.util.Util;

public class CacheActivity extends BaseActivity{
	public static final String CACHED_TAB = "cached_tab";
	public static final String CACHE_TAB = "cache_tab";
	public static final String CACHING_TAB = "caching_tab";
	public static final int CACHE_VIEWPAGE = 1;
	public static final String IMG_LOAD_TAG = "cache";
	public static final int REFRESH_BOTH = 2;
	/** 仅仅刷新缓存中的数据 **/
	public static final int REFRESH_CACHING = 1;

	FragmentManager manager;
	public CacheFragment cacheFragment;
	
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The create-ready, need-refresh and state-change actions refresh only the caching
			// data; every other registered action (finish, the SD card ones) refreshes both lists
			// and stores progress. Actions are compared ignoring case, but the letters must match
			// the filter strings.
			if (action
					.equalsIgnoreCase("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY")
					|| action
							.equalsIgnoreCase("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH")
					|| "com.eltevel.service.download.ACTION_DOWNLOAD_STATE_CHANGE"
							.equalsIgnoreCase(action)) {
				cacheFragment.refreshPage(REFRESH_CACHING);
			} else {
				cacheFragment.refreshPage(REFRESH_BOTH);
				cacheFragment.storeProgress();
			}

		}
	};
	
	private void registBroadCastReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
		intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
		intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_STATE_CHANGE");
		intentFilter.addAction("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
		intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD");
		intentFilter.addAction("com.eltevel.service.download.ACTION_SDCARD_PATH_CHANGED");
		registerReceiver(broadCastReceiver, intentFilter);
	}
	
	private void unRegistBroadCastReceiver() {
		// Nulling the field makes a second call a no-op instead of unregistering twice.
		if (broadCastReceiver != null) {
			unregisterReceiver(broadCastReceiver);
			broadCastReceiver = null;
		}
	}
	public boolean hasDeleted = false;
	@Override
	public void finish() {
		// Sets RESULT_OK with "isdelete" only when some delete flag is set; otherwise the result
		// stays whatever was set before, by default canceled.
		if(hasDeleted || CachingFolderFragment.hasDelete || CacheFolderFragment.hasDelete){
			Intent data=new Intent();
			data.putExtra("isdelete", true);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903057);
		registBroadCastReciver();
		manager = getSupportFragmentManager();
		// A fragment restored into fragment_container is reused and the method returns early, so
		// no second CacheFragment is added on recreation.
		if (savedInstanceState != null
				&& manager.findFragmentById(R.id.fragment_container) instanceof CacheFragment) {
			cacheFragment = (CacheFragment) manager.findFragmentById(R.id.fragment_container);
			return;
		}
		cacheFragment = new CacheFragment();
		String tab = getIntent().getStringExtra(CACHE_TAB);
		Bundle b = new Bundle();
		// Any non-empty "cache_tab" extra selects the caching tab, whatever its value, and an
		// absent or empty one selects the cached tab.
		b.putString(CACHE_TAB, TextUtils.isEmpty(tab) ? CACHED_TAB : CACHING_TAB);
		cacheFragment.setArguments(b);
		goFragment(CACHE_VIEWPAGE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistBroadCastReceiver();
	}

	public void goFragment(int id) {
		switch (id) {
		case CACHE_VIEWPAGE:
			manager.beginTransaction().add(R.id.fragment_container, cacheFragment)
					.addToBackStack("cacheFragment").commit();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When Util.isGoOn returns false, the key is consumed with no action. Back leaves edit
		// mode if the fragment is editing; otherwise it finishes, and it is always consumed.
		if (Util.isGoOn(IMG_LOAD_TAG, 300)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (cacheFragment != null && cacheFragment.getEdit()) {
					cacheFragment.outEditState();
				} else {
					finish();
				}
				return true;

			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this newer intent.
		setIntent(intent);
		int count = manager.getBackStackEntryCount();
		// Tabs switch only once the fragment is on the back stack and not in edit mode; here only
		// a value equal to "caching_tab", ignoring case, selects page 1, and anything else selects
		// page 0.
		if (count >= 1) {
			if (cacheFragment.getEdit()) {
				return;
			}
			String tab = intent.getStringExtra(CacheActivity.CACHE_TAB);
			if (!TextUtils.isEmpty(tab)
					&& tab.equalsIgnoreCase(CACHING_TAB))
				cacheFragment.setCurrentFragment(1);
			else
				cacheFragment.setCurrentFragment(0);
		}
	}
}
