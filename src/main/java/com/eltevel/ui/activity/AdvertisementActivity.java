package com.eltevel.ui.activity;

/**
 * Web page of an advertisement or rule link: the built-in browser, given the page as
 * KEY_ADVERTISEMENT_URL.
 */
public class AdvertisementActivity extends BuildInBrowserActivity {
	public static final String KEY_ADVERTISEMENT_URL = "url";
}
