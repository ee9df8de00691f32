/*
 * Runs only the base class's onCreate and sets no content view of its own.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;

public class DownLoadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
