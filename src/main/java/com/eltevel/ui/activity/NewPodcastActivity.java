/*
 * Shows activity_newpcast. Every back key press goes to the public onBackListener, and the base
 * class then handles the key as usual.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.syravel.apps.R;

public class NewPodcastActivity extends BaseActivity {
    
    public OnBackListener onBackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newpcast);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //判断触发的按键值
            // onBackListener must be assigned before the first back press, because it is called
            // without a null check.
            onBackListener.onClickBackListener();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public interface OnBackListener {
        public void onClickBackListener();
    }
}
