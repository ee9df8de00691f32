/*
 * Shows a channel screen under a custom title bar. It hides the title's left image and description
 * button, sets the title text from the launching intent's "title" extra, and keeps the "cid" extra
 * in a field.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syravel.apps.R;

public class ChannelDetailActivity extends BaseActivity {

    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mAjust is set before super.onCreate, so the value is already in place when the base
        // class's onCreate runs.
        mAjust = true;
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView, and its layout set
        // with setFeatureInt after it; these three lines keep that order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(2130903061);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903796);
        findViewById(R.id.title_left_img).setVisibility(View.GONE);
        findViewById(R.id.button_description).setVisibility(View.GONE);
        Intent intent = getIntent();
        // When the intent has no "cid" extra, the field gets 0.
        cid = intent.getIntExtra("cid", 0);
        String title = intent.getStringExtra("title");
        getTitleText().setText(title);
    }
}
