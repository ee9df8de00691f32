/*
 * Hosts a MessageFragment in the message_fragment container and lets the back key first leave the
 * fragment's edit mode before closing. onCreate reuses a fragment the FragmentManager already
 * holds, such as after recreation. It adds a new one, on the back stack, only when none is found.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.MessageFragment;
import com.syravel.apps.R;

public class MessageActivity extends BaseActivity {

    MessageFragment fragment;

    FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msg_main);

        manager = getSupportFragmentManager();
        fragment = (MessageFragment) manager.findFragmentById(R.id.message_fragment);
        if (fragment == null) {
            fragment = new MessageFragment();
            manager.beginTransaction().add(R.id.message_fragment, fragment).addToBackStack("messageFragment").commit();
        }
    }

    // 这里处理物理键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is in edit mode, any key only turns edit mode off and is consumed.
        // Otherwise back finishes the activity.
        if (fragment != null && fragment.isEdit) {
            fragment.setEdit(false);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 判断触发的按键值
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
