/*
 * Shows the purchase screen by placing a new VipBuyFragment into the layout's container on
 * creation. The back key is routed to that fragment's finish.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.VipBuyFragment;

public class VipBuyActivity extends BaseActivity {
    private VipBuyFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903136);
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, 2130903795);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = new VipBuyFragment();
        ft.replace(2131493041, mFragment);
        // commitAllowingStateLoss still applies the change if instance state has already been
        // saved, but that change may then be missing after a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not close itself and the
        // fragment's finish decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragment.finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
