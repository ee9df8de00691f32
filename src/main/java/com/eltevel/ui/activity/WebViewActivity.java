/*
 * Shows a web page in a WebView for a URL passed in the launching intent, with a title bar whose
 * layout and title depend on the intent extras. onCreate picks the title and whether a failed
 * offline load offers a retry screen, then loadWebView configures the view, cookies and page
 * clients and starts loading. The page client starts a 35-second timer when a page begins loading
 * and cancels it when the page finishes or fails; if the timer fires with progress still under 50,
 * a handler message swaps the page for the failure layout. The popup menu calls back into this
 * activity to copy the link, open it in the system browser, or reload.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.youku.gamecenter.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.WebViewPopManager;
import com.youku.widget.YoukuLoading;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the popup menu's item callbacks through WebViewPopManager.OnPopItemClickListener,
 * registered on itself in onCreate.
 */
public class WebViewActivity extends BaseActivity implements
        WebViewPopManager.OnPopItemClickListener {
    private static final String TAG = "WebViewActivity";
    
    private ImageView mImgBack;
    private ImageView mImgMore;
    private TextView mTxtTitleLeft;
    private TextView mTxtTitleCenter;
    private WebViewPopManager wbManager;
    /**
     * True when the title bar uses the centered-title layout, which hides the progress bar;
     * reloadUrl reads it to decide whether to show progress again.
     */
    private boolean mIsOld = true;
    private WebView mWebView;
    private ProgressBar progress;
    private Context mContext;
    private Button btn_try_load_webview;
    private RelativeLayout layout_load_webview_failed;
    /**
     * Kept so the retry button, copyLink and goInBrowser all act on the same address the intent
     * supplied.
     */
    private String url;
    /**
     * Created lazily by startTimer and reset to null by cancelTimer, so a later page start builds
     * a fresh Timer instead of scheduling on a cancelled one.
     */
    private Timer timer;
    private TimerTask tt;
    /**
     * Its jsAlert hops to the UI thread before showing the tip, because script calls arrive off
     * the main thread.
     */
    private Object jsInterface = new Object() {
        @SuppressWarnings("unused")
        public void jsAlert(final String jsString) {
            runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    Util.showTips(jsString);
                }
            });
        }
    };
    
    /**
     * 35 * 1000 gives 35000 milliseconds of waiting after a page starts before the progress check
     * runs.
     */
    public static final long TIME_OUT = 35 * 1000; // 连接超时时间
    /**
     * Only an identifier for the handler switch; any distinct int would do.
     */
    private static final int MESSAGE_TIME_OUT = 500; // 连接超时信息what
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mAjust = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903142);
        mContext = this;
        wbManager = WebViewPopManager.getInstance(this);
        wbManager.setOnPopItemClickListener(this);
        mWebView = (WebView) findViewById(com.syravel.apps.R.id.webView);

        layout_load_webview_failed = (RelativeLayout) findViewById(2131493435);
        btn_try_load_webview = (Button) findViewById(2131493437);

        Util.showsStatusBarView(findViewById(2131493012));
        mTxtTitleLeft = (TextView) findViewById(com.syravel.apps.R.id.title_text);
        mTxtTitleCenter = (TextView) findViewById(2131496374);
        mImgBack = (ImageView) findViewById(com.syravel.apps.R.id.title_left_img);
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImgMore = (ImageView) findViewById(2131496198);
        mImgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wbManager.show(mImgMore);
            }
        });

        progress = (ProgressBar) findViewById(R.id.progress);
        Intent intent = getIntent();
        // An empty or missing "from" selects the fixed-title mode keyed by "targetIntent"; any
        // other value uses the caller's "title" extra and the left-aligned title layout with the
        // menu and progress bar.
        String from = intent.getStringExtra("from");
        boolean isNeedReTry = true;
        if (TextUtils.isEmpty(from)) {
            String targetIntent = intent.getStringExtra("targetIntent");
            // Each branch sets both the title and whether an offline start shows the retry screen;
            // for example "About" sets isNeedReTry false, so opening it offline shows a tip and
            // closes.
            if (intent.getStringExtra("targetIntent") != null
                    && intent.getStringExtra("targetIntent").equals(
                            "FeedBack")) {
                isNeedReTry = true;
                setTitleModeOld(true, getString(2131559011));
            } else if (intent.getStringExtra("targetIntent") != null
                    && intent.getStringExtra("targetIntent").equals("About")) {
                isNeedReTry = false;
                setTitleModeOld(true, getString(2131558992));
            } else if (targetIntent != null
                    && targetIntent.equals("upload")) {
                isNeedReTry = false;
                setTitleModeOld(true, getString(2131558413));
            } else if (targetIntent != null
                    && targetIntent.equals("vipbuy")) {
                isNeedReTry = false;
                setTitleModeOld(true, getString(2131559537));
            } else if (targetIntent != null
                    && targetIntent.equals("find_password")) {
                isNeedReTry = true;
                setTitleModeOld(true, getString(2131558695));
            } else {
                isNeedReTry = false;
                setTitleModeOld(true, getString(2131559323));
            }
        } else {
            isNeedReTry = true;
            setTitleModeOld(false, intent.getStringExtra("title"));
        }

        url = intent.getStringExtra("url");
        final boolean getCookie = intent.getBooleanExtra("getCookie", false);
        // Copied into a final local because the retry click listener below must capture it.
        final boolean isNeedReTryF = isNeedReTry;
        loadWebView(url, getCookie, isNeedReTryF);

        // The URL rides on the button's tag, so the listener reloads exactly the address used at
        // creation.
        btn_try_load_webview.setTag(url);
        btn_try_load_webview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The connectivity check comes first so a retry while still offline only shows a
                // tip and leaves the failure layout in place.
                if (!Util.hasInternet()) {
                    Util.showTips(2131559107);
                } else {
                    String _url = (String) paramView.getTag();
                    if (!TextUtils.isEmpty(_url)) {
                        layout_load_webview_failed.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        loadWebView(_url, getCookie, isNeedReTryF);
                    }
                }
            }
        });

    }

    /**
     * Validates the URL, then either loads it with full view setup or, offline, shows the retry
     * layout or closes depending on isNeedReTry.
     */
    private void loadWebView(String urlString, final boolean getCookie,
            boolean isNeedReTry) {
        // Null, empty or non-http(s) addresses end the activity at once, since nothing could be
        // loaded.
        if (urlString == null || "".equals(urlString)
                || !URLUtil.isNetworkUrl(urlString)) {
            Util.showTips(2131559544);
            finish();
        } else {
            if (Util.hasInternet()) {
                // The loading indicator is dismissed by onPageFinished, onReceivedError or the
                // timeout handler, whichever comes first.
                YoukuLoading.show(this);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setDomStorageEnabled(true);
                mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
                mWebView.getSettings().setAppCacheEnabled(true);
                // Before API 17 every page the view loads could reach any public method of the
                // interface, and through reflection the app itself; from 17 only methods marked
                // as JavaScript interface are reachable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mWebView.addJavascriptInterface(jsInterface, "youku");
                }

                // A new client is installed on every call, so a retry replaces the previous
                // callbacks.
                mWebView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        Logger.d(TAG, "onPageFinished");
                        YoukuLoading.dismiss();

                        cancelTimer(); // 页面加载成功，取消定时器
                        super.onPageFinished(view, url);
                    }

                    public void onPageStarted(WebView view, String url,
                            Bitmap favicon) {
                        // Runs for each page start, including redirects, so each start schedules
                        // another timeout check.
                        startTimer(); // 网页加载开始，启动定时器
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        YoukuLoading.dismiss();
                       
                        // Failure only shows a tip here; the failure layout appears only through
                        // the timeout path.
                        Util.showTips(2131559377);
                     
                        cancelTimer(); // 页面加载失败，取消定时器
                        Logger.d(TAG, "onReceivedError->code:" + errorCode
                                + "->description:" + description
                                + "->failingUrl:" + failingUrl);
                        super.onReceivedError(view, errorCode, description,
                                failingUrl);
                    }
                });

                mWebView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        progress.setProgress(newProgress);
                        // At 100 the bar is hidden; reloadUrl is what makes it visible again for
                        // the next load.
                        if (newProgress == 100) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                });

                CookieSyncManager.createInstance(mContext);
                CookieManager cookieManager = CookieManager.getInstance();
                // Existing cookies are cleared on every load, so pages without getCookie start
                // with none.
                cookieManager.removeAllCookie();
                if (getCookie) {
                	 if (Youku.COOKIE != null && !"".equals(Youku.COOKIE)) {
                         // The stored cookie string is split on semicolons and each piece is set
                         // for this URL; with i always below the length, i % cookies.length is
                         // simply i.
                         String[] cookies = Youku.COOKIE.split(";");
                         for (int i = 0; i < cookies.length; i++) {
                             cookieManager.setCookie(urlString, cookies[i
                                     % cookies.length]);
                         }
                     }
                     // Sync is requested only when getCookie is set.
                     CookieSyncManager.getInstance().sync();
                }
                Logger.d("lelouch", urlString);
                mWebView.loadUrl(urlString);
            } else {
                // Offline behavior follows the title branch chosen in onCreate: retry screen or
                // tip and close.
                if (isNeedReTry) {
                    layout_load_webview_failed.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                } else {
                    Util.showTips(2131559107);
                    finish();
                }

            }
        }
    }

    /**
     * Switches the title bar between a centered-title layout with no menu or progress bar and a
     * left-title layout that shows both.
     */
    private void setTitleModeOld(boolean isModeOld, String titlename) {
        mIsOld = isModeOld;
        if (isModeOld) {
            mTxtTitleLeft.setVisibility(View.GONE);
            mTxtTitleCenter.setVisibility(View.VISIBLE);
            mTxtTitleCenter.setText(titlename);
            mImgBack.setImageResource(R.drawable.title_back_selector);
            mImgMore.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else {
            mTxtTitleLeft.setVisibility(View.VISIBLE);
            mTxtTitleCenter.setVisibility(View.GONE);
            mTxtTitleLeft.setText(titlename);
            mImgBack.setImageResource(2130837671);
            mImgMore.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);

        }
    }
    
    /**
     * Cancel, purge and null together drop any pending timeout task and let startTimer build a new
     * Timer next time.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    
    /**
     * A single Timer may hold several pending tasks if pages start repeatedly before one finishes;
     * cancelTimer drops them all.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        tt = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 进度小于50视为连接超时
                        if (mWebView.getProgress() < 50) {
                            Logger.d("testTimeout", "timeout...........");
                            Message m = new Message();
                            m.what = MESSAGE_TIME_OUT;
                            // Cancelled before posting so no other pending task on the same Timer
                            // fires a second timeout.
                            cancelTimer();
                            mHandler.sendMessage(m);
                        }
                    }
                });
            }
        };

        if (timer != null) {
            try {
                // schedule throws IllegalStateException if this Timer was cancelled, which is
                // caught and ignored, so that start gets no timeout check.
                timer.schedule(tt, TIME_OUT);
            } catch (IllegalStateException e) {
                // timer被取消，重启时抛异常
            }
        }
    }
    
    @Override
    public void refresh() {
        reloadUrl();
    }
    
    /**
     * Called from the popup's refresh; in the left-title layout the bar restarts at 0 so
     * onProgressChanged can fill it again.
     */
    public void reloadUrl() {
        if (!mIsOld) {
            progress.setProgress(0);
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
        if (mWebView != null) {
            mWebView.reload();
        }
    }
    
    /**
     * Bound to the thread that creates the activity, so the timeout message is handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_TIME_OUT:
                    YoukuLoading.dismiss();
                    mWebView.setVisibility(View.GONE);
                    layout_load_webview_failed.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void copyLink() {
        // Nothing is copied when the intent gave no URL.
        if (!TextUtils.isEmpty(url)) {
            Util.copy(url);
        }
    }

    @Override
    public void goInBrowser(Activity activity) {
        Util.goSystemBrowser(activity, url);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels any pending timeout so it cannot touch the views after the activity is
        // destroyed.
        cancelTimer();
        super.onDestroy();
    }
}
