/*
 * Builds a SearchResultManDetailFragment for the search_detail_area container. The intent's
 * "showitem", "title" and "currentPage" extras are copied into its arguments under the same keys.
 * Back finishes the activity.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.fragment.SearchResultManDetailFragment;
import com.youku.vo.SearchDirectDaoShowItem;
import com.syravel.apps.R;

public class SearchResultManDetailActivity extends BaseActivity {

    FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_searchman_detail);

        manager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment with its
        // arguments, so a fragment is added only on a fresh start.
        if (savedInstanceState != null) {
            return;
        }
        SearchResultManDetailFragment fragment = new SearchResultManDetailFragment();
        Intent intent = getIntent();
        SearchDirectDaoShowItem shownItem = (SearchDirectDaoShowItem) intent
                .getSerializableExtra("showitem");
        Bundle bundle = new Bundle();
        bundle.putSerializable("showitem", shownItem);
        bundle.putString("title", intent.getStringExtra("title"));
        // currentPage falls back to 0 when the extra is absent. A missing title or showitem is
        // passed on as null.
        bundle.putInt("currentPage", intent.getIntExtra("currentPage", 0));
        fragment.setArguments(bundle);
        manager.beginTransaction().add(R.id.search_detail_area, fragment)
                .addToBackStack("searchResultManDetailFragment").commit();
    }

    // 这里处理物理键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断触发的按键值
            // Back closes the whole activity, whatever the back stack holds.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
