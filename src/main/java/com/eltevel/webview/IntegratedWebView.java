package com.eltevel.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.youku.util.Util;

/**
 * The built-in browser: a title bar over a web view that reports the page's title and icon to its
 * screen, runs the page's app calls (WebViewJsObj) and opens http(s) links in itself.
 */
public class IntegratedWebView extends LinearLayout implements DoSomethingListener {

    /** The screen that shows the page's title and keeps its share picture. */
    public interface OritationChangeActivity extends com.eltevel.webview.OritationChangeActivity {
    }

    private final Activity activity;
    private final WebView webView;
    private final ProgressBar progress;
    private OritationChangeActivity oritationChangeActivity;
    private String currentUrl;

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public IntegratedWebView(Activity activity, OritationChangeActivity screen, boolean isSetUserAgent) {
        super(activity);
        this.activity = activity;
        this.oritationChangeActivity = screen;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.integrated_webview, this, true);
        progress = (ProgressBar) findViewById(R.id.webview_progress);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (isSetUserAgent && !TextUtils.isEmpty(Youku.User_Agent)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + Youku.User_Agent);
        }
        webView.addJavascriptInterface(new WebViewJsObj(activity, this), "WebViewJsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    currentUrl = url;
                    return false;
                }
                // other schemes belong to other apps
                openOutside(Uri.parse(url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (oritationChangeActivity != null) {
                    oritationChangeActivity.setReceiveTitle(title);
                }
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                if (oritationChangeActivity != null) {
                    oritationChangeActivity.setReceiveImage(url);
                }
            }
        });
    }

    public void setOritationChangeActivity(OritationChangeActivity screen) {
        oritationChangeActivity = screen;
    }

    /** A video page plays across the screen, so the screen turns to landscape for it. */
    public void setVideoPlayerClient(boolean isVideoPage) {
        activity.setRequestedOrientation(isVideoPage ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        webView.loadUrl(url);
    }

    public void reloadUrl() {
        webView.reload();
    }

    /** Puts the page's address on the clipboard. */
    public void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", currentUrl()));
        Util.showTips(R.string.webview_link_copied);
    }

    /** Opens the page in the device's browser. */
    public void goInBrowser(Activity from) {
        String url = currentUrl();
        if (!TextUtils.isEmpty(url)) {
            openOutside(Uri.parse(url));
        }
    }

    private void openOutside(Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
        }
    }

    private String currentUrl() {
        String url = webView.getUrl();
        return TextUtils.isEmpty(url) ? currentUrl : url;
    }

    /** After a sign-in the page asked for, the page it named is opened. */
    @Override
    public void goUrlAfterLogin(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
