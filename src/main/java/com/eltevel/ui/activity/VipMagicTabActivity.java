package com.eltevel.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.eltevel.android.Youku;

/**
 * VIP agreement and offer pages: a web page opened in the built-in browser.
 */
public class VipMagicTabActivity extends BuildInBrowserActivity {

	/** reset by the VIP purchase page before it opens the agreement */
	public static boolean hasEnter = false;

	public static void start(Activity activity, String url) {
		Intent intent = new Intent(activity, VipMagicTabActivity.class);
		intent.putExtra("url", url);
		Youku.startActivity(activity, intent);
	}
}
