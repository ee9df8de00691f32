/*
 * Shows a title-less screen and publishes the most recently created instance in the public static
 * mActivity field.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class LocalVideoActivity extends BaseActivity{
    // 缓存界面
    public static LocalVideoActivity mActivity;
    public static final int INTENT_DETAIL_ACTIVITY_FAVORITE = 1006;
    public static final int INTENT_PLAYER_ACTIVITY_FAVORITE = 1008;
    public static final int LOGIN_REQUEST = 2000; // 登录请求码
    public TextView titletext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        // Set before super.onCreate, so the field already points to this instance while the base
        // class's onCreate runs. Each new instance overwrites it.
        mActivity=this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903093);
    }

}
