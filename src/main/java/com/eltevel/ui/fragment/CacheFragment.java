/*
 * Hosts two pages, cached and caching downloads, in a ViewPager, and keeps the title bar, edit
 * controls and storage bar in step with them. The adapter reports item counts through
 * setTitleCacheCount and the number of running downloads through changeAllBtn; noDataViewByTab
 * uses these counts to show or hide the edit bar for the current tab. Tapping cache_edit enters
 * edit mode, locks paging and hides the edit and storage bars until outEditState restores them.
 * storeProgress reads storage usage on a worker thread and posts it to CacheHandler, which holds
 * the fragment only weakly.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.adapter.CacheViewPagerAdapter;
import com.syravel.apps.R;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.CacheTitleHolder;
import com.youku.vo.Room;
import com.youku.widget.CachePageProgressBar;
import com.youku.widget.ViewPager;

import java.lang.ref.WeakReference;

public class CacheFragment extends YoukuFragment implements OnClickListener {
    /**
     * Page indexes; currentFragmentIndex always holds one of these values.
     */
    public static final int CACHED_TAB = 0;
    public static final int CACHING_TAB = 1;
    private CachePageProgressBar progressBar;
    private CacheTitleHolder cacheTitleHolder;
    private ViewPager viewPager;
    private CacheViewPagerAdapter viewPagerAdapter;

    private TextView cacheEdit;
    private TextView cacheAll;
    private LinearLayout cacheLayout;

    /**
     * True while the pager is being dragged or is settling; edit mode cannot be entered then.
     */
    private boolean viewpagerIsScrolling = false;
    private int currentFragmentIndex = 0;

    /**
     * Item counts reported by the adapter; a count of zero hides the edit bar for that tab.
     */
    private int cachedCount;
    private int cachingCount;
    /**
     * Handler message code whose msg.obj is a Room holding the free-space percentage.
     */
    private static final int CHANGE_PROGRESS = 1;

    /**
     * Must run after initViews, because it uses viewPager and cacheTitleHolder. A "cache_tab"
     * argument equal to "caching_tab", in any letter case, opens the caching page; any other
     * value, or none, opens the cached page.
     */
    private void initViewPager() {
        viewPagerAdapter = new CacheViewPagerAdapter(getActivity(), getChildFragmentManager());
        viewPagerAdapter.setOnDataFinishListener(setTitleCacheCount);
        viewPagerAdapter.setOnNotPauseInfoCountChangeListener(changeAllBtn);
        viewPager.setAdapter(viewPagerAdapter);
        Bundle bundle = getArguments();
        String tab = bundle.getString("cache_tab");
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checked before currentFragmentIndex changes, so it refreshes the page being left
                // if that page was in edit mode.
                if (viewPagerAdapter.isEdit(currentFragmentIndex)) {
                    viewPagerAdapter.refreshData(currentFragmentIndex);
                }
                currentFragmentIndex = position;
                cacheTitleHolder.selectTab(currentFragmentIndex);
                noDataViewByTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewpagerIsScrolling = false;
                } else {
                    viewpagerIsScrolling = true;
                }
            }
        });
        if (!TextUtils.isEmpty(tab) && "caching_tab".equalsIgnoreCase(tab)) {
            viewPager.setCurrentItem(CACHING_TAB);
            currentFragmentIndex = CACHING_TAB;
            cacheTitleHolder.selectTab(currentFragmentIndex);
        } else {
            viewPager.setCurrentItem(CACHED_TAB);
            currentFragmentIndex = CACHED_TAB;
            cacheTitleHolder.selectTab(currentFragmentIndex);
        }
        noDataViewByTab(currentFragmentIndex);
    }

    private void initViews(View view) {
        cacheTitleHolder = new CacheTitleHolder(view, this);
        cacheTitleHolder.cacheEditFinish.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.cache_viewpager);
        cacheEdit = (TextView) view.findViewById(R.id.cache_edit);
        cacheAll = (TextView) view.findViewById(R.id.cachedchoice_all);
        cacheLayout = (LinearLayout) view.findViewById(R.id.cache_edit_layout);
        progressBar = (CachePageProgressBar) view.findViewById(R.id.progress);
        cacheEdit.setOnClickListener(this);
        cacheAll.setOnClickListener(this);
    }

    /**
     * Hides the edit bar when the tab's count is zero. When the count is nonzero and the tab is
     * not being edited, shows the bar with the edit icon; the all button appears only on the
     * caching tab. While editing, nothing changes.
     */
    private void noDataViewByTab(int index) {
        if (index == CACHING_TAB) {
            if (cachingCount == 0) {
                cacheLayout.setVisibility(View.GONE);
            } else {
                if (!getEdit()) {
                    cacheAll.setVisibility(View.VISIBLE);
                    cacheLayout.setVisibility(View.VISIBLE);
                    cacheEdit.setBackgroundResource(R.drawable.cache_edit);
                }

            }
        } else {
            if (cachedCount == 0) {
                cacheLayout.setVisibility(View.GONE);
            } else {
                if (!getEdit()) {
                    cacheAll.setVisibility(View.GONE);
                    cacheLayout.setVisibility(View.VISIBLE);
                    cacheEdit.setBackgroundResource(R.drawable.cache_edit);
                }
            }
        }
    }

    CacheViewPagerAdapter.OnDataFinishListener setTitleCacheCount = new CacheViewPagerAdapter.OnDataFinishListener() {

        @Override
        public void onGetDataFinish(int startCachePosition, int size) {

            // 请求数据完成，更新标题栏缓存状态
            if (startCachePosition != -1) {
                cachingCount = startCachePosition;
            }
            if (size != -1) {
                cachedCount = size;
            }
            if (currentFragmentIndex == CACHING_TAB) {
                noDataViewByTab(CACHING_TAB);
            } else if (currentFragmentIndex == CACHED_TAB) {
                noDataViewByTab(CACHED_TAB);
            }
        }
    };

    CachingFragment.OnNotPauseInfoCountChangeListener changeAllBtn = new CachingFragment.OnNotPauseInfoCountChangeListener() {
        @Override
        public void onNotPauseChange(int count) {
            // With at least one running download, the button offers stop-all and the title shows
            // not paused; with zero, it offers start-all and shows paused.
            if (count >= 1) {
                cacheAll.setText(R.string.all_stop_btn_text);
                cacheTitleHolder.cacheTitle.setIsPaused(false);
            } else {
                cacheAll.setText(R.string.all_start_btn_text);
                cacheTitleHolder.cacheTitle.setIsPaused(true);
            }
        }

    };

    @Override
    public void onClick(View view) {
        // Clicks are handled only when Util.isGoOn("cache", 300L) returns true; otherwise they are
        // dropped.
        if (Util.isGoOn("cache", 300L)) {
            switch (view.getId()) {
            case R.id.cache_back:
                getActivity().finish();
                break;
            case R.id.pagerleft:
                viewPager.setCurrentItem(0);
                break;
            case R.id.pagerright:
                viewPager.setCurrentItem(1);
                break;
            case R.id.cache_edit:
                if (!viewpagerIsScrolling) {
                    // Flips the current page's edit state; the title text is chosen by whether the
                    // current page is index 0.
                    boolean state = !viewPagerAdapter.isEdit(currentFragmentIndex);
                    cacheTitleHolder.setEditTitle(true, currentFragmentIndex == 0 ? "编辑已缓存" : "编辑缓存中");
                    cacheLayout.setVisibility(View.GONE);
                    viewPager.setPagingEnabled(false);
                    progressBar.setVisibility(View.GONE);
                    viewPagerAdapter.setEdit(currentFragmentIndex, state);
                }
                break;
            case R.id.cache_edit_finish:
                outEditState();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Restores paging and the storage bar and turns edit mode off for the current page. The edit
     * bar returns only if the current tab has items.
     */
    public void outEditState() {
        cacheTitleHolder.setEditTitle(false, "");
        if (currentFragmentIndex == CACHING_TAB && cachingCount != 0
                || currentFragmentIndex == CACHED_TAB && cachedCount != 0) {
            cacheLayout.setVisibility(View.VISIBLE);
        }
        viewPager.setPagingEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        viewPagerAdapter.setEdit(currentFragmentIndex, false);
    }

    /**
     * Returns false until the adapter exists, that is, before onCreateView has run.
     */
    public boolean getEdit() {
        if (viewPagerAdapter != null) {
            return viewPagerAdapter.isEdit(currentFragmentIndex);
        } else {
            return false;
        }
    }

    public void refreshPage(int index) {
        viewPagerAdapter.refreshData(index);
    }

    public void setCurrentFragment(int tabName) {
        viewPager.setCurrentItem(tabName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage is read as soon as the fragment is created; the result arrives later through
        // cacheHandler on the main thread.
        storeProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cache, container, false);
        initViews(v);
        initViewPager();
        return v;
    }

    private CacheHandler cacheHandler = new CacheHandler(this);

    /**
     * Holds the fragment weakly so a pending message does not keep it alive; messages that arrive
     * after it is collected are ignored.
     */
    private static class CacheHandler extends Handler {
        WeakReference<CacheFragment> refFrag;

        CacheHandler(CacheFragment frag) {
            refFrag = new WeakReference<CacheFragment>(frag);
        }

        public void handleMessage(Message msg) {
            CacheFragment frag = refFrag.get();
            if (frag == null) {
                return;
            }
            switch (msg.what) {
            case CHANGE_PROGRESS:
                frag.setProgressBar(msg);
                break;
            }
        }
    }

    private void setProgressBar(Message msg) {
        Room room = (Room) msg.obj;
        progressBar.setProgressBar(room);
    }

    /**
     * Reads internal storage first and falls back to external storage when the internal total is
     * 0. Used space is total minus free, clamped at 0, and the used percent is truncated. For
     * example, total 1000 and free "250" give used 750, 75 percent, and 25 left. A total of 0
     * yields -1. free is parsed from a string, so a non-numeric value throws on this thread.
     */
    public void storeProgress() {
        new Thread() {
            public void run() {
                ProgressInfo progressInfo = StorageUtils.getInternalProgressPath().getProgress();
                Util.Log("  newProgress =  getInternalProgressPath=" + progressInfo.total);
                if (progressInfo.total == 0) {
                    progressInfo = StorageUtils.getExternalProgressPath().getProgress();
                    Util.Log("  newProgress =  getExternalProgressPath=" + progressInfo.total);
                }

                long free = Long.parseLong(progressInfo.free);
                long total = progressInfo.total;
                long used = total >= free ? total - free : 0;
                int percent = -1;
                if (total > 0) {
                    percent = (int) ((used * 100.0f) / (total * 1.0f));
                }
                int percent_rest = percent >= 0 ? 100 - percent : -1;
                // Only the remaining percentage is filled in; the other Room fields are null.
                Room newRoom = new Room(null, percent_rest, null);
                cacheHandler.sendMessage(cacheHandler.obtainMessage(CHANGE_PROGRESS, newRoom));
            }
        }.start();
    }
}
