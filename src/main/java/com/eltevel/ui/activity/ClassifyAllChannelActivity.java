/*
 * Shows a title-less screen from a layout resource id, and also passes a resource id to the
 * window's no-title feature.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

public class ClassifyAllChannelActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, 2130903795);
        setContentView(2130903063);
    }

}
