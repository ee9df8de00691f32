/*
 * Inflates the favourites layout and routes the back key through the MyFavoriteFragment in
 * fm_fav_main. On page 0 back leaves video edit mode, and on any other page it leaves playlist
 * edit mode. If the current page is not being edited, back finishes the activity.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.MyFavoriteFragment;
import com.syravel.apps.R;

public class MyFavoriteActivity extends BaseActivity {
    private MyFavoriteFragment favoriteFragment = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_favorite);
        
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //判断触发的按键值
            // Looked up on each back press rather than kept from onCreate. The fragment must be
            // present in fm_fav_main, since the result is dereferenced directly.
            favoriteFragment = (MyFavoriteFragment) this.getSupportFragmentManager().findFragmentById(R.id.fm_fav_main);            
            if(favoriteFragment.mViewPager.getCurrentItem() == 0) {
                if(favoriteFragment.getVedioEdit()) {
                    favoriteFragment.setVedioEdit(false);
                    // Consuming the key keeps the activity open. The next back press, with edit
                    // mode now off, finishes it.
                    return true;
                } else {
                    finish();
                }
            } else {
                if(favoriteFragment.getPlaylistEdit()) {
                    favoriteFragment.setPlaylistEdit(false);
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
