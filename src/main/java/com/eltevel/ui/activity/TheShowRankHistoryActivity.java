/*
 * Only shows the theshow_rank_history layout in a window with no title bar.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.syravel.apps.R;

public class TheShowRankHistoryActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Comes after super.onCreate and before setContentView, where the request is still
        // accepted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theshow_rank_history);
    }
}
