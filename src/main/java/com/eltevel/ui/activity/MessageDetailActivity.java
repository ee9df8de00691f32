/*
 * Shows a MessageDetailFragment in the message_detail container. The intent's serializable
 * "lastTimeMsg" extra becomes the fragment's argument under the same key. Back finishes the
 * activity directly.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.MessageDetailFragment;
import com.syravel.apps.R;

public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msg_detail);

        FragmentManager manager = getSupportFragmentManager();
        // On recreation the FragmentManager restores the earlier fragment with its arguments, so
        // adding another here would create a duplicate.
        if (savedInstanceState != null) return;
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        // A missing extra is passed on as a null argument value.
        args.putSerializable("lastTimeMsg", getIntent().getSerializableExtra("lastTimeMsg"));
        fragment.setArguments(args);
        manager.beginTransaction().add(R.id.message_detail, fragment).addToBackStack("messageDetailFragment").commit();
    }

    // 这里处理物理键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断触发的按键值
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
