/*
 * Screen that hands back-key handling to an assigned OnBackListener; the listener can consume the
 * key, and otherwise the screen closes.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.syravel.apps.R;

public class AttentionActivity extends BaseActivity {

    public OnBackListener onBackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_attention);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // onBackListener must be set before any back press, because it is read with no check.
            // When it returns true, the key is reported unhandled and the screen stays; otherwise
            // finish runs and super still receives the key.
            if (onBackListener.onClickBackListener()) {
                return false;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface OnBackListener {
        boolean onClickBackListener();
    }

}
