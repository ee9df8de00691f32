/*
 * Only inflates row_piece_table into a window whose title bar has been turned off.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.syravel.apps.R;

/**
 * 精品成片表格页
 */
public class RowPieceTableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.row_piece_table);

    }
}
