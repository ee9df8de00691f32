/*
 * Shows the upload layout, with mAjust set before BaseActivity.onCreate. Each activity result goes
 * to the static UploadFragment.onActivityResult, together with this activity, before the
 * superclass sees it.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.ui.fragment.UploadFragment;
import com.youku.util.Util;
import com.syravel.apps.R;

public class UploadActivity extends BaseActivity {
    
    public TextView titletext;

    public static void trackExtendCustomEvent(String eventName, String title) {
        Util.trackExtendCustomEvent(eventName, UploadActivity.class.getName(), title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs ahead of super.onActivityResult, so the fragment handler sees each result first.
        UploadFragment.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload);
    }
    
    /**
     * @category 这里处理物理键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Adds nothing to the base class's key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates. Because setIntent is not called, getIntent() still returns the intent
        // that first started the activity.
        super.onNewIntent(intent);
    }    
}
