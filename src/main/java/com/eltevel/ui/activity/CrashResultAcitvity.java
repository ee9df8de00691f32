/*
 * Hosts a crash-result fragment. Before adding it, the serializable "crash" object from the
 * launching intent's extras is copied into the fragment's arguments.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.CrashResultFragment;
import com.youku.vo.Crash;
import com.syravel.apps.R;

public class CrashResultAcitvity extends BaseActivity {

	FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903069);
		manager = getSupportFragmentManager();
		// On recreation the fragment manager restores the existing fragment, so nothing is rebuilt
		// or added again.
		if (savedInstanceState != null) {
			return;
		}
		CrashResultFragment fragment = new CrashResultFragment();
		Intent intent = getIntent();
		// The fragment is added only when an intent is present. If there are no extras or no
		// "crash" entry, the fragment is still added but without arguments.
		if(intent!=null){
			Bundle bundle = intent.getExtras();
		if(bundle!=null){
			Crash crash = (Crash) bundle.getSerializable("crash");
					 
			if(crash!=null){
				// A fresh bundle carries only the crash object, so no other intent extras reach
				// the fragment.
				Bundle bd = new Bundle();
				bd.putSerializable("crash", crash);
				fragment.setArguments(bd);
			}
				
		}
		FragmentTransaction transactin = manager.beginTransaction()
				.add(R.id.result_layout, fragment);
		transactin.addToBackStack("crashResultFragment").commit();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity itself rather than popping the single back-stack entry.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
