/*
 * Shows activity_theshow_rank and gives the TheShowRankFragment declared at fragment_theshow_rank
 * the first chance to handle the back key.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.TheShowRankFragment;
import com.syravel.apps.R;

public class TheShowRankActivity extends BaseActivity
{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_theshow_rank);
		
		FragmentManager fm = getSupportFragmentManager();
	
		// Found once here and kept. The layout must declare this fragment, because onKeyDown
		// dereferences it without a check.
		mFragment = (TheShowRankFragment) fm.findFragmentById(R.id.fragment_theshow_rank);
	}
	
	private TheShowRankFragment mFragment;
	/**
     * @category 这里处理物理键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// If the fragment's onBackPressed returns true, the key is consumed. If it returns false,
    	// or the key is not back, the base class handles it.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && mFragment.onBackPressed()){
    		return true;
    	}
		return super.onKeyDown(keyCode, event);
    }
}
