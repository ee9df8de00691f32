/*
 * Displays the privilege screen by swapping a fresh VipPrivilegeFragment into the inflated
 * layout's container during onCreate.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.eltevel.ui.fragment.VipPrivilegeFragment;

public class VipPrivilegeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903844);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        VipPrivilegeFragment vipPrivilegeFragment = new VipPrivilegeFragment();
        ft.replace(2131496371, vipPrivilegeFragment);
        // A plain commit throws once state is saved, but that cannot have happened yet inside
        // onCreate.
        ft.commit();
    }
    
}
