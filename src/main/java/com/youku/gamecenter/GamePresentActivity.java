/*
 * Shows the gift-package center as a two-page pager, with pages GAMEPRESENT_TOTAL and
 * GAMEPRESENT_LOCAL, under a row of tappable titles. onCreate sets the inherited isPresentNewShow
 * flag, runs initView, then initDatas, which picks the start page from the "tabId" intent extra,
 * draws the tabs at screen width and attaches a PresentTotalActivityAdapter. A later intent with
 * "tabId" only moves the pager. Tab views use their page index as view id, which onClick and
 * updateTabColor rely on.
 */
package com.youku.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.adapter.PresentTotalActivityAdapter;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.util.SystemUtils;

public class GamePresentActivity extends GameBaseActivity implements OnClickListener {
    /**
     * Pager page indices, also the values read from the "tabId" extra.
     */
    public static final int GAMEPRESENT_TOTAL = 0;// 礼包
    public static final int GAMEPRESENT_LOCAL = 1;// 存号箱

    private static final int TAB_SPLIT_HEIGHT = 23;
    /**
     * Number of tabs and pages; pageNames needs at least this many entries, and the mutable static
     * is shared by every instance.
     */
    public static int pageSize = 2;

    private PresentTotalActivityAdapter myAdapter;

    private ViewPager mViewPager;
    private LinearLayout mTabLayout;
    private RelativeLayout mTabWraplaLayout;
    private int mRequestPage = 0;
    private ImageView mNoResultImageView;
    private TextView mNoResultTextView;

    private String[] pageNames = new String[] {
            "抢礼包", "存号箱"
    };
    private int width;

    @Override
    String getPageName() {
        return "礼包中心";
    }

    /**
     * Appends the tabs and one divider to mTabLayout without removing existing children, so
     * another call would add a second set. A width of 0 falls back to the layout's measured width.
     * Each title gets (width - (pageSize-1)*lineWidth)/pageSize; with a 1080 px screen and a
     * lineWidth of 0 that gives 1080/2 = 540 px per tab.
     */
    private void drawTabs(int width) {
        if (width != 0) {
            this.width = width;
        } else {
            this.width = mTabLayout.getWidth();
        }

        float lineWidth = SystemUtils.dip2px(this, 0);
        float titleWidth = (float) (this.width - (pageSize - 1) * lineWidth) / pageSize;

        for (int i = 0; i < pageSize; i++) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab_title_textview, null);
            // Tab i gets view id i, which is how updateTabColor and onClick find it and which page
            // it selects.
            tv.setId(i);

            tv.setText(pageNames[i]);
            tv.setOnClickListener(this);

            LinearLayout.LayoutParams tvlayoutparams =
                    new LinearLayout.LayoutParams((int) titleWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            tvlayoutparams.gravity = Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(tvlayoutparams);
            mTabLayout.addView(tv);

            if (i < pageSize - 1) {
                ImageView mZhibo_divier_line =
                        (ImageView) getLayoutInflater().inflate(R.layout.tav_title_divider_line,
                        null);
                LinearLayout.LayoutParams vlayoutparams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                vlayoutparams.gravity = Gravity.CENTER_VERTICAL;
                mZhibo_divier_line.setLayoutParams(vlayoutparams);
                mTabLayout.addView(mZhibo_divier_line);
            }
        }
    }

    /**
     * Without a "tabId" extra the start page is GAMEPRESENT_TOTAL; the value is not range-checked
     * here, and ViewPager clamps an out-of-range index to the nearest page.
     */
    private void initDatas() {
        int result = GAMEPRESENT_TOTAL;
        Intent intent = getIntent();
        if (intent.hasExtra("tabId")) {
            result = intent.getIntExtra("tabId", GAMEPRESENT_TOTAL);
        }

        updateTabs(result);
        setTitlePageName(getResources().getString(R.string.game_title_page_name_present));
    }

    /**
     * Must run before initDatas, since updateTabs uses mTabLayout and mViewPager found here; the
     * inherited mGamePresent view is hidden on this screen.
     */
    private void initView() {
        mGamePresent.setVisibility(View.GONE);
        mTabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabWraplaLayout = (RelativeLayout) findViewById(R.id.tab_wrap_layout);
        mTabWraplaLayout.setVisibility(View.VISIBLE);
        mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
        mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);
        mNoResultImageView.setVisibility(View.GONE);
        mNoResultTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Analytics gets the page shown before the switch and the tapped tab's index; then that
        // tab is highlighted and the pager moves to it.
        GameAnalytics.trackPageClick(this, mViewPager.getCurrentItem(), v.getId());
        updateTabColor(v.getId());
        mViewPager.setCurrentItem(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited flag is set before the views are looked up and the tabs are drawn.
        isPresentNewShow = true;
        initView();
        initDatas();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running activity gets a new intent, a "tabId" extra only moves the pager; the
        // tabs are not redrawn, and an intent without the extra changes nothing.
        super.onNewIntent(intent);
        if (intent.hasExtra("tabId")) {
            int tabId = intent.getIntExtra("tabId", GAMEPRESENT_TOTAL);
            mViewPager.setCurrentItem(tabId);
        }
    }

    /**
     * Moves the pager only; the tab highlight is left as it is.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_game_home);
    }

    /**
     * Resets every tab to unselected and enabled, then marks the requested one selected and
     * disabled so repeated taps on it do nothing; an id with no view just leaves all tabs cleared.
     */
    public void updateTabColor(int tabId) {
        for (int i = 0; i < pageSize; i++) {
            View v = findViewById(i);

            if (v == null)
                continue;
            v.setSelected(false);
            v.setEnabled(true);
        }

        View v = findViewById(tabId);
        if (v == null) {
            return;
        }
        v.setSelected(true);
        v.setEnabled(false);
    }

    private void updateTabs(int position) {
        Logger.d("GamePrsentHome", "updateTabs");
        // Screen width is read from the display metrics because mTabLayout has no measured width
        // during onCreate. Example: a 720 px wide screen gives two 360 px tabs. The tabs are drawn
        // before the adapter is set and the pager moves to position.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // 画标题
        drawTabs(screenWidth);
        updateTabColor(mRequestPage);

        myAdapter =
                new PresentTotalActivityAdapter(getSupportFragmentManager(), this, mViewPager);
        mViewPager.setAdapter(myAdapter);
        mViewPager.setCurrentItem(position);

    }

}
