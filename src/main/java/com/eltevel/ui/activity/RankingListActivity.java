/*
 * Only shows the ranking_list layout in a window without a title bar.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.syravel.apps.R;

public class RankingListActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Comes after super.onCreate and before setContentView, where the framework still accepts
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ranking_list);
    }
}
