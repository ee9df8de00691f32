/*
 * Inflates activity_more and reports analytics events tagged with this class name. Activity
 * results go to the static MoreFragment.mMoreFragment when it is set and are dropped otherwise.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eltevel.ui.fragment.MoreFragment;
import com.youku.util.Util;
import com.syravel.apps.R;

import java.util.HashMap;

public class MoreActivity extends BaseActivity {

    public static void trackExtendCustomEvent(String eventName, String title) {
        Util.trackExtendCustomEvent(eventName, MoreActivity.class.getName(), title);
    }
    
    /**
     * Sends the title together with a one-entry map holding referCode under "refercode".
     */
    public static void trackExtendCustomEvent(String eventName, String title, String referCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventName, MoreActivity.class.getName(), title, map);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The static reference can be null, so a result is forwarded only while it is set.
        // super.onActivityResult is not called here.
        if (MoreFragment.mMoreFragment != null) {
            MoreFragment.mMoreFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more);
    }

}
