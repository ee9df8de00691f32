/*
 * Shows a fixed layout with no title bar; GuideVideoActivity opens this screen when the user taps
 * after the video.
 */
package com.eltevel.guide;

import android.os.Bundle;
import android.view.Window;

import com.eltevel.ui.activity.BaseActivity;

public class SplashSubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903126);

    }
}
