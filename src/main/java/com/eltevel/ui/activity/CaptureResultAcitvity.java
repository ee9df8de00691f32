package com.eltevel.ui.activity;

/**
 * Shows the page of a scanned code ("url" extra) in the built-in browser.
 */
public class CaptureResultAcitvity extends BuildInBrowserActivity {
}
