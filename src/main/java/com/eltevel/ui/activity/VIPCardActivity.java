/*
 * Shows a single fixed layout with no title bar and has no other logic.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

public class VIPCardActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903140);
	}
}
