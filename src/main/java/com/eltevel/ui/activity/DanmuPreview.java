/*
 * Shows a title-less screen from a fixed layout; there is no further logic.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

public class DanmuPreview  extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903070);
	}
}
