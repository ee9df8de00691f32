/*
 * Screen that hosts AccountIntroductionFragment: it drops the window title, inflates a layout
 * holding frame_layout, and places a new fragment there in one transaction.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.eltevel.ui.fragment.AccountIntroductionFragment;
import com.syravel.apps.R;

public class AccountIntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_introduction);
        getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AccountIntroductionFragment feedbackFragment = new AccountIntroductionFragment();
        ft.replace(R.id.frame_layout, feedbackFragment);
        // commitAllowingStateLoss commits even after state has been saved, so the fragment may be
        // missing after a restore instead of the commit throwing.
        ft.commitAllowingStateLoss();
    }

}
