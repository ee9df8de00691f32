/*
 * Hosts the scan screen. It shows its layout without a title bar and, on a fresh start only, adds
 * a CaptureFragment whose "TAG" argument copies the launching intent's extra (default 0).
 */
package com.brareza.Zxing;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.activity.BaseActivity;
import com.syravel.apps.R;

public class CaptureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f__capture);

		manager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment itself, so adding another
		// would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		CaptureFragment mCaptureFragment = new CaptureFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("TAG", getIntent().getIntExtra("TAG", 0));
		mCaptureFragment.setArguments(bundle);

		manager.beginTransaction().add(R.id.middle, mCaptureFragment).addToBackStack("captureFragment").commit();

	}

	FragmentManager manager;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the whole activity instead of popping the fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
