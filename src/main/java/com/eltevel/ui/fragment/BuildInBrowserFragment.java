/*
 * Shows a web page inside the app, with a title bar for back, refresh and a share popup. Arguments
 * give the URL, an optional fixed title, the caller ("from") and whether to set a custom user
 * agent. Some video URLs switch into a landscape player mode, which hides the title bar and makes
 * back close the page. The popup callbacks and the lifecycle calls are forwarded to the embedded
 * IntegratedWebView.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BuildInBrowserActivity;
import com.eltevel.webview.IntegratedWebView;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.widget.WebViewPopManager;
import com.syravel.apps.R;

public class BuildInBrowserFragment extends YoukuFragment implements WebViewPopManager.OnPopItemClickListener, IntegratedWebView.OritationChangeActivity {

    private static final String TAG = "BuildInBrowserActivity";
    private TextView txt_title;
    private ImageView img_back;
    private ImageView img_flush;
    private ImageView img_share;
    private String mTitle;
    /**
     * Default share image, replaced by any non-empty image URL the page reports through
     * setReceiveImage.
     */
    private String mImage = "http://r3.cdn.example/051000005588F9066714C004DE05C356";
    private String url;
    private WebViewPopManager wbManager;
    /**
     * When false, a fixed title from the arguments is kept and page titles are ignored.
     */
    private boolean mTitleChange = true;
    private IntegratedWebView contentView;
    /**
     * Set by setUrl for certain video page prefixes and never cleared afterwards.
     */
    private boolean isScreenLandscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defaults to true when the argument is missing.
        boolean isSetUserAgent = getArguments().getBoolean("isSetUserAgent", true);

        // The host must be a BuildInBrowserActivity; any other activity makes this cast throw.
        contentView = new IntegratedWebView((BuildInBrowserActivity) getActivity(),this,isSetUserAgent);
        contentView.setOritationChangeActivity(this);

        // contentView must exist first, because setUrl loads into it; initData must precede
        // initTitle, since setUrl decides isScreenLandscape and url, which initTitle reads.
        initData();
        initTitle(contentView);

        return contentView;
    }

    private void initData() {
        Bundle bundle = getArguments();

        url = bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }

        // A "laifeng" caller, in any letter case, gets the popup manager built with the false
        // flag; all others get the default one.
        String callfrom = bundle.getString("from");
        if ("laifeng".equalsIgnoreCase(callfrom)) {
            wbManager = WebViewPopManager.getInstance(getActivity(), false);
        } else {
            wbManager = WebViewPopManager.getInstance(getActivity());
        }
        wbManager.setOnPopItemClickListener(this);
    }

    private void initTitle(View contentView) {
        Util.showsStatusBarView(contentView.findViewById(R.id.status_bar_rl));

        mTitle = getArguments().getString("title");
        // A page title may replace the shown one unless a title was given and "title_change" is
        // explicitly false.
        if (TextUtils.isEmpty(mTitle) || getArguments().getBoolean("title_change", true)) {
            mTitleChange = true;
        } else {
            mTitleChange = false;
        }
        if (isScreenLandscape) {
            contentView.findViewById(R.id.fragment_browser_rl).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.fragment_browser_rl).setVisibility(View.VISIBLE);
        }
        txt_title = (TextView) contentView.findViewById(R.id.title_text);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(mTitle);

        img_back = (ImageView) contentView.findViewById(R.id.title_left_img);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        img_flush = (ImageView) contentView.findViewById(R.id.title_right_img);
        img_flush.setVisibility(View.VISIBLE);

        img_share = (ImageView) contentView.findViewById(R.id.title_second_from_right_img);
        // Sharing is offered only when the URL contains the site's domain and is neither of two
        // fixed account pages; otherwise the button is hidden and has no listener.
        if (TextUtils.isEmpty(url) || "http://login.videosite.example/forget/index.do".equalsIgnoreCase(url) || !url.contains("videosite.example") || "http://www.videosite.example/about/account.php".equalsIgnoreCase(url)) {
            img_share.setVisibility(View.GONE);
            img_share.setOnClickListener(null);
        } else {
            img_share.setVisibility(View.VISIBLE);
            img_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wbManager.showPop(BuildInBrowserFragment.this, img_share, BuildInBrowserFragment.this.url);
                }
            });
        }

        img_flush.setImageResource(R.drawable.webview_refresh);
        img_flush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        if (contentView != null) {
            contentView.reloadUrl();
        }
    }

    @Override
    public void copyLink() {
        if (contentView != null) {
            contentView.copyLink();
        }
    }

    @Override
    public void goInBrowser(Activity activity) {
        if (contentView != null) {
            contentView.goInBrowser(activity);
        }
    }

    @Override
    public void setReceiveTitle(String title) {
        // Empty titles are ignored, as are all titles before initTitle has run or when
        // mTitleChange is false.
        if (!TextUtils.isEmpty(title)) {
            if (txt_title != null && mTitleChange) {
                mTitle = title;
                txt_title.setText(mTitle);
            }
        }
    }

    @Override
    public void setReceiveImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            mImage = url;
        }
    }

    public void setUrl(String url) {
        this.url = url;

        // Only the three video path prefixes turn on landscape mode; the player setting is applied
        // before the page loads.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://www.videosite.example/programs/view/") || url.startsWith("http://www.videosite.example/albumplay/") || url.startsWith("http://www.videosite.example/listplay/"))) {
            isScreenLandscape = true;
        }
        contentView.setVideoPlayerClient(isScreenLandscape);
        contentView.loadUrl(url);
    }

    @Override
    public void onResume() {
        contentView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        contentView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        contentView.onDestroy();
        super.onDestroy();
    }

    /**
     * In landscape mode any back key event closes the activity; otherwise only the first,
     * non-repeated back event steps back in the web view's history. Returning false leaves the key
     * to the caller.
     */
    public boolean canBack(int action, KeyEvent event) {
        // 如果是横屏视频连接，直接返回
        if (isScreenLandscape && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
            return true;
        } else if (contentView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            contentView.goBack();
            return true;
        }
        return false;
    }
}
