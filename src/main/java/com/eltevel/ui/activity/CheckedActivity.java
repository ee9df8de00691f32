/*
 * Shows a title-less screen from a fixed layout. Two static helpers record custom events tagged
 * with this class's name, one of them also attaching a referral code.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.youku.util.Util;

import java.util.HashMap;

public class CheckedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903134);
    }

    /**
     * Passes this class's fully qualified name between the action and the label, so both overloads
     * tag their events the same way.
     */
    public static void trackExtendCustomEvent(String action,String label){
    	Util.trackExtendCustomEvent(action, CheckedActivity.class.getName(), label);
    }
    
    /**
     * Wraps the referral code in a one-entry map under the key "refercode". A null code is still
     * stored, because HashMap accepts null values.
     */
    public static void trackExtendCustomEvent(String action, String label, String refercode){
		HashMap<String,String> networkStatistics=new HashMap<String,String>();
		networkStatistics.put("refercode", refercode);
    	Util.trackExtendCustomEvent(action, CheckedActivity.class.getName(), label, networkStatistics);
    }
}
