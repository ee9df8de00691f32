/*
 * Shows a title-less screen that hosts a new GiftPayFragment in its content container.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.eltevel.ui.fragment.GiftPayFragment;
import com.syravel.apps.R;

/**
 * 打赏界面
 */
public class GiftPayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903388);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace keeps one fragment in the container. Because this also runs on recreation, a
		// fresh fragment replaces the restored one.
		ft.replace(R.id.pay_content_fragment, new GiftPayFragment());
		// commitAllowingStateLoss lets the commit go through even after state has been saved, but
		// then the change is not kept in that saved state.
		ft.commitAllowingStateLoss();
	}

}
