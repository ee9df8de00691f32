/*
 * Hosts one crash fragment on a title-less screen. The fragment is added only on first creation,
 * and the back key closes the whole screen.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.CrashFragment;
import com.syravel.apps.R;

public class CrashActivity extends BaseActivity {
	FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903068);
		manager = getSupportFragmentManager();
		// After recreation, the fragment manager restores the fragment that was already added, so
		// adding another one here would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		CrashFragment fragment = new CrashFragment();
		FragmentTransaction transactin = manager.beginTransaction()
				.add(R.id.crash_layout, fragment);
		transactin.addToBackStack("crashFragment").commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once instead of relying on the back-stack entry added in
		// onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
