/*
 * Puts a new SelectedListFragment into the playflow_frament container on every onCreate.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.eltevel.ui.fragment.SelectedListFragment;
import com.syravel.apps.R;

/**
 * 所有精选列表
 */
public class SelectedListActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selected_list);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.playflow_frament, new SelectedListFragment());
        // Using replace means a fragment restored after recreation is swapped out, not stacked.
        // Allowing state loss avoids an exception if state was already saved.
        ft.commitAllowingStateLoss();
    }
    
}
