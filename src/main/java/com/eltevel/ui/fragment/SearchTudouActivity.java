package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.ui.activity.BaseActivity;
import com.syravel.apps.R;

@SuppressLint({ "HandlerLeak", "NewApi", "ResourceAsColor" })
public class SearchTudouActivity extends BaseActivity {
    public SearchTudouFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_tab_search);

        fragment = new SearchTudouFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("search_word", getIntent().getStringExtra("search_word"));
        fragment.setArguments(mBundle);
        // The search fragment fills R.id.fragment_search and gets its search_word, which may be
        // null, as the hint. It takes no back-stack entry: its own pages share this manager and
        // SearchManager reads their depth from the entry count.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, fragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity, so the search pages' back-stack entries are never
        // popped by the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
