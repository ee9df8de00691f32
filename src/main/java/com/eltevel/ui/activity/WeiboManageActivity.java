/*
 * Hosts the share-account management screen. It publishes its instance in a static field, inflates
 * its layout and loads the default shared preferences. Results from other activities are forwarded
 * to the two share handlers obtained from ShareUtil.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.eltevel.videoshare.ShareUtil;

public class WeiboManageActivity extends BaseActivity {
    private Activity activity;

    public static WeiboManageActivity mActivity;

    private View goabout;

    private View gofeedback;

    private View gorecommend;

    private View gocomment;

    private ImageView ishead;

    private ImageView isupload;

    private ImageView isdownload;

    private SharedPreferences sp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both handlers, one after the other, whatever its request code.
        ShareUtil.getTencentInstance().onActivityResult(requestCode,
                resultCode, data);
        ShareUtil.mTencentWeibo.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        // Assigned before super.onCreate, which makes the instance reachable by other code through
        // the static field.
        mActivity = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903144);
        // The default shared preferences are looked up once here and kept for the activity's
        // lifetime.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
