/*
 * Shows the passwordset layout, with mAjust set to true before BaseActivity.onCreate runs. Static
 * helpers report analytics events under this class name.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.youku.util.Util;
import com.syravel.apps.R;

import java.util.HashMap;

public class PasswordSetActivity extends BaseActivity {
    
    public static void trackExtendCustomEvent(String eventName, String title) {
        Util.trackExtendCustomEvent(eventName, PasswordSetActivity.class.getName(), title);
    }
    
    /**
     * The referCode travels in a one-entry map under the key "refercode", next to the title.
     */
    public static void trackExtendCustomEvent(String eventName, String title, String referCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventName, PasswordSetActivity.class.getName(), title, map);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        // mAjust is assigned before this call, so the base class's onCreate already sees it as
        // true.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.passwordset);
    }
	
}
