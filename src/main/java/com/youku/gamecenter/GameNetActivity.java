/*
 * Shows a three-page pager of online games under a row of tappable tab titles. onCreate runs
 * initView to find the tab row and pager, then initDatas, which draws the tabs at screen width,
 * highlights one, attaches a GameNetActivityAdapter and sets the title. Tab views use their page
 * index as view id, so onClick and updateTabColor find tabs by id and move the pager to the same
 * index.
 */
package com.youku.gamecenter;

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
import com.youku.gamecenter.adapter.GameNetActivityAdapter;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.util.SystemUtils;

public class GameNetActivity extends GameBaseActivity implements OnClickListener {
    /**
     * Number of tabs and pages; pageNames needs at least this many entries, and as a mutable
     * static it is shared by every instance.
     */
    public static int pageSize = 3;

    private GameNetActivityAdapter myAdapter;

    public ViewPager mViewPager;
    private LinearLayout mTabLayout;
    private RelativeLayout mTabWraplaLayout;
    /**
     * The tab highlighted in updateTabs; nothing in this class changes it from 0.
     */
    private int mRequestPage = 0;
    private ImageView mNoResultImageView;
    private TextView mNoResultTextView;

    private String[] pageNames = new String[] {
            "精选", "最热", "最新"
    };

    private int width;

    /**
     * Appends pageSize tabs, with a divider between neighbours, to mTabLayout without removing
     * existing children, so a second call adds a second set. A width of 0 falls back to the
     * layout's measured width. Each title gets (width - (pageSize-1)*lineWidth)/pageSize; with a
     * 1080 px screen and a lineWidth of 0 that gives 1080/3 = 360 px per tab, while the dividers
     * keep their own wrap_content width.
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
            // The page index doubles as view id; updateTabColor and onClick rely on tab i having
            // id i.
            tv.setId(i);

            tv.setText(pageNames[i]);
            tv.setOnClickListener(this);

            LinearLayout.LayoutParams tvlayoutparams = new LinearLayout.LayoutParams((int) titleWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            tvlayoutparams.gravity = Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(tvlayoutparams);
            mTabLayout.addView(tv);

            if (i < pageSize - 1) {
                ImageView mZhibo_divier_line = (ImageView) getLayoutInflater().inflate(R.layout.tav_title_divider_line, null);
                LinearLayout.LayoutParams vlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                vlayoutparams.gravity = Gravity.CENTER_VERTICAL;
                mZhibo_divier_line.setLayoutParams(vlayoutparams);
                mTabLayout.addView(mZhibo_divier_line);
            }
        }
    }

    private void initDatas() {
        updateTabs(0);
        setTitlePageName(getResources().getString(R.string.game_net_rank));
    }

    private void initView() {
        mTabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps two pages on each side of the current one, so with three pages all of
        // them stay alive while switching.
        mViewPager.setOffscreenPageLimit(2);
        mTabWraplaLayout = (RelativeLayout) findViewById(R.id.tab_wrap_layout);
        mTabWraplaLayout.setVisibility(View.VISIBLE);
        mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
        mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);
        mNoResultImageView.setVisibility(View.GONE);
        mNoResultTextView.setVisibility(View.GONE);
    }

    @Override
    String getPageName() {
        return "网络游戏";
    }

    @Override
    public void onClick(View v) {
        // Analytics gets the page shown before the switch and the tapped tab's index; then the tab
        // is highlighted and the pager moves to that index.
        GameAnalytics.trackPageClick(this, mViewPager.getCurrentItem(), v.getId());
        updateTabColor(v.getId());
        mViewPager.setCurrentItem(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initDatas();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_game_home);
    }

    /**
     * Resets every tab to unselected and enabled, then marks the requested one selected and
     * disabled so it ignores further taps; an id with no view only clears the highlight.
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
        // The display width is used instead of mTabLayout's because in onCreate the layout is not
        // measured yet and getWidth would return 0; the tabs are drawn before the adapter, which
        // receives the pager, is set.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // 画标题
        drawTabs(screenWidth);
        updateTabColor(mRequestPage);

        myAdapter = new GameNetActivityAdapter(getSupportFragmentManager(), this, mViewPager);
        mViewPager.setAdapter(myAdapter);
        mViewPager.setCurrentItem(position);
    }
}
