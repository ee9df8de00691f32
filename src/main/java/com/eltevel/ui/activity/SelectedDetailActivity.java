/*
 * Puts a new SelectedDetailFragment into the playflow_frament container on every onCreate.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.eltevel.ui.fragment.SelectedDetailFragment;
import com.syravel.apps.R;

/**
 * 精选详情
 */
public class SelectedDetailActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selected_detail);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.playflow_frament, new SelectedDetailFragment());
        // commitAllowingStateLoss does not throw if state has already been saved. Because replace
        // is used, a fragment restored after recreation is swapped for the new one rather than
        // duplicated.
        ft.commitAllowingStateLoss();
    }
    
}
