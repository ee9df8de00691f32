/*
 * A portrait-only screen that hosts a CacheFolderFragment for the "showId" passed in the intent. A
 * fragment restored into activity_contain is reused; otherwise a new one is created with showId in
 * its arguments. Back first calls setEditAble while the fragment's isEdit is set, then hides the
 * extra panel while isShow is true, and only then falls through to the default handling.
 */
package com.eltevel.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.eltevel.android.R;
import com.eltevel.ui.fragment.CacheFolderFragment;

public class CacheFolderActivity extends BaseActivity {

	CacheFolderFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903058);
		fragment = (CacheFolderFragment) getSupportFragmentManager().findFragmentById(R.id.activity_contain);
		if (fragment != null) {
			return;
		}
		String showId = getIntent().getStringExtra("showId");
		fragment = new CacheFolderFragment();
		Bundle b = new Bundle();
		b.putString("showId", showId);
		fragment.setArguments(b);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.activity_contain, fragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			// fragment is set on both creation paths before any key can arrive, so this reads it
			// without a null check.
			if(fragment.isEdit){
				fragment.setEditAble();
				return true;
			}
			if(fragment.isShow()){
				fragment.showMoreCacheOrNot(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void interceptClickEvent(View v) {
		// nothing to do
	}
}
