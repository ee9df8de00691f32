/*
 * Only inflates activity_mytickets_bind, after turning off the window title feature.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.syravel.apps.R;

/**
 * 绑定优惠券页面
 */
public class MyTicketsBindActivity extends BaseActivity {

    /**
     * 绑定页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the framework rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mytickets_bind);

    }
}
