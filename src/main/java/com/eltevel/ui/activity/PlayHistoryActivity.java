/*
 * Shows player_history. On back it asks the HistoryFragment in fragment_history_main to leave edit
 * mode, if it is editing, and consumes the key. Otherwise the base class handles back.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.HistoryFragment;
import com.syravel.apps.R;

public class PlayHistoryActivity extends BaseActivity
{
    public HistoryFragment hisFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_history);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //判断触发的按键值
	    	// Fetched from the FragmentManager on each back press and dereferenced directly, so
	    	// the layout must contain this fragment.
	    	hisFragment = (HistoryFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment_history_main);
	    	if (hisFragment.getEditable()) {
	    		hisFragment.quitEditState();
				return true;
			}
	    }
        return super.onKeyDown(keyCode, event);
    }
}
