/*
 * Shows the regist layout, with mAjust set to true before BaseActivity.onCreate runs. Static
 * helpers report analytics events tagged with this class name.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.youku.util.Util;
import com.syravel.apps.R;

import java.util.HashMap;

public class RegistActivity extends BaseActivity {
    
    public TextView titletext;

    public static void trackExtendCustomEvent(String eventName, String title) {
        Util.trackExtendCustomEvent(eventName, RegistActivity.class.getName(), title);
    }
    
    /**
     * Wraps referCode in a one-entry map under "refercode" and sends it with the title.
     */
    public static void trackExtendCustomEvent(String eventName, String title, String referCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventName, RegistActivity.class.getName(), title, map);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist);
    }

}
