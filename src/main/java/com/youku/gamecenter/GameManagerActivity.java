/*
 * Shows the user's games in a three-page pager (installed, downloading, update), with game counts
 * on the downloading and update tab headers. On creation it either hands off to the game center
 * home page, when opened from a shortcut with no managed games, or builds the screen. To build it,
 * it sends a statistics hit, sorts the model data, starts decoding icons in the background,
 * creates the views with a loading animation, and may request upgrade information. The pager is
 * built once data is ready: at once when no games are installed, otherwise when the upgrade
 * service reports success or failure. Registered model callbacks later refresh the tab counts, and
 * a new intent re-selects the tab.
 */
package com.youku.gamecenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.adapter.GameManagerActivityAdapter;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameUpgradationInfo;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.fragment.GameBaseFragment;
import com.youku.gamecenter.services.GetGamesUpgradationService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.FileUtils;
import com.youku.gamecenter.widgets.LoadingView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameManagerActivity extends GameBaseActivity implements OnClickListener,
        GetGamesUpgradationService.OnGameUpgradationServiceListener {
    /**
     * Static, so it is shared across instances; after a tab header click it holds the mId of the
     * fragment shown at the new pager position, and stays -1 until the first click.
     */
    public static int sCurrentFocusFragmentId = -1;

    public ViewPager mViewPager;
    private GameManagerActivityAdapter myPagerAdapter;

    /**
     * Also used as the pager's offscreen page limit, so all three tab pages stay alive.
     */
    private int mTabSize = 3;
    public int[] mTabTitleIds = new int[] { R.string.game_manager_installed, R.string.game_manager_downloading,
            R.string.game_manager_update };
    private RelativeLayout mTabWraplaLayout;
    private TextView mDownloadingCountTextView;
    private TextView mUpgradationCountTextView;
    private View mInstalledCountLayout;
    private View mDownloadingCountLayout;
    private View mUpgradationCountLayout;
    private LoadingView mLoadingView;
    private ImageView mNoResultImageView;
    private TextView mNoResultTextView;
    private int width;
    private boolean mFromShortcut = false;// 控制是否从桌面快捷打开我的游戏功能
    private boolean mFromNotificationBar = false; // 控制是否从退出通知栏打开我的游戏功能

    private static String URLEncoder(String str) {
        if (str != null && str.length() != 0) {
            try {
                return java.net.URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            } catch (NullPointerException ex) {

            }
        }
        return "";
    }

    /**
     * Cleared when the activity only redirects home, so onDestroy does not unregister receivers
     * that were never registered.
     */
    private boolean mNeedsUnregisterReceiver = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManager.getInstance(getApplicationContext());
        if (isGoHomePage()) {
            goHomePage();
            // registerReceivers is skipped on this path, so there is nothing to undo in onDestroy.
            mNeedsUnregisterReceiver = false;
        } else {
            // Start time for the page-load analytics, reported and reset to -1 by trackPageLoad.
            mStartTime = System.currentTimeMillis();
            sendTrack();
            // initDatas sorts the model and starts icon loading before initViews. initViews must
            // run before loadDatas because the service callbacks build the pager and update the
            // header views.
            initDatas();
            initViews();
            // When this is false, initViews has already called setUIData, so exactly one path
            // builds the pager.
            if (isNeedLoadUpgradationInfo()) {
                loadDatas();
            }
            // Registered after the views exist, so status and progress callbacks can update the
            // tab counts.
            registerReceivers();
        }
    }

    private void goHomePage() {
        AppClickActionUtils.launchGameCenterHomeActivity(this, "15");
        finish();
    }

    private boolean isGoHomePage() {
        boolean gohome = false;
        mFromShortcut = isFromShorctcut();
        // Redirects only when both hold: a "shortcut" launch with an empty game list goes home,
        // while a shortcut launch with even one game stays here.
        if (mFromShortcut && isGameManagerDataEmpty()) {
            gohome = true;
        }
        return gohome;
    }

    private boolean isGameManagerDataEmpty() {
        return GameCenterModel.getGameManagerData().size() == 0;
    }

    private boolean isFromShorctcut() {
        boolean isFromShorcut = false;
        if (getIntent() == null) {
            return isFromShorcut;
        }
        String source = getIntent().getStringExtra("source");
        // The "source" extra must equal "shortcut" exactly; a missing or empty extra counts as not
        // a shortcut.
        if (!TextUtils.isEmpty(source) && source.equals("shortcut")) {
            isFromShorcut = true;
        }
        return isFromShorcut;
    }

    private boolean isFromNotificationBar() {
        boolean isFromNotification = false;
        if (getIntent() == null) {
            return isFromNotification;
        }
        String source = getIntent().getStringExtra("source");
        // Same check as isFromShorctcut, but matching the value "999".
        if (!TextUtils.isEmpty(source) && source.equals("999")) {
            isFromNotification = true;
        }
        return isFromNotification;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceivers();
        mIconCache.clear();
        // Nulled after unRegisterReceivers has used it; that method checks for null, so this order
        // matters.
        mGameCenterModel = null;
    }

    private void unRegisterReceivers() {
        if (mGameCenterModel != null && mNeedsUnregisterReceiver) {
            mGameCenterModel.unRegisterReceiver(this);
        }
    }

    private void registerReceivers() {
        mNeedsUnregisterReceiver = true;
        mGameCenterModel.registerReceiver(this);
    }

    private void initViews() {
        // Hides an inherited launch layout that this screen does not use.
        mGameManagerLaunchLayout.setVisibility(View.GONE);

        mDownloadingCountTextView = (TextView) findViewById(R.id.tab_title_downloading_count);// 下载个数
        mUpgradationCountTextView = (TextView) findViewById(R.id.tab_title_update_count);// 欲更新个数
        mInstalledCountLayout = findViewById(R.id.tab_title_installed_layout);// 已安装Layout
        mDownloadingCountLayout = findViewById(R.id.tab_title_downloading_layout);// 下载Layout
        mUpgradationCountLayout = findViewById(R.id.tab_title_update_layout);// 欲更新Layout

        mInstalledCountLayout.setOnClickListener(this);
        mDownloadingCountLayout.setOnClickListener(this);
        mUpgradationCountLayout.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(mTabSize);

        mLoadingView = new LoadingView(this, (RelativeLayout) findViewById(R.id.game_center_home), isYoukuApp());
        mTabWraplaLayout = (RelativeLayout) findViewById(R.id.tab_wrap_layout);
        // Tab headers stay invisible until setUIData has the counts and the pager ready.
        mTabWraplaLayout.setVisibility(View.INVISIBLE);
        mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
        mNoResultImageView.setVisibility(View.GONE);
        mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);
        mNoResultTextView.setVisibility(View.GONE);

        // The loading animation runs until setUIData calls stopLoading, either right below or from
        // a service callback.
        startLoading();
        if (!isNeedLoadUpgradationInfo()) {// 已安装的个数为0, 则不链接网络, 直接显示
            trackPageLoad();
            setUIData();
        }
    }

    private boolean isNeedLoadUpgradationInfo() {
        return GameCenterModel.getInstalledGameManagerData().size() > 0;
    }

    private void loadDatas() {
        // Guard repeated from onCreate; with no installed games no request is sent, so onSuccess
        // and onFailed never fire.
        if (GameCenterModel.getInstalledGameManagerData().size() == 0) {
            logs("loadDatas->load installed data size == 0,   loadDatas return!");
            return;
        }

        // The query parameter comes from the model's installed games; the response arrives in
        // onSuccess or onFailed.
        String url = URLContainer.getGamesUpgradationUrl(GameCenterModel.getUpgradationPara());// 加载欲更新信息
        logs("Game Upgradation url:" + url);
        new GetGamesUpgradationService(this).fetchResponse(url, this);
    }

    private void trackPageLoad() {
        // Skipped when the activity is finishing; otherwise the elapsed time since mStartTime is
        // reported and the start time reset.
        if (!this.isFinishing()) {
            GameAnalytics.trackPageLoad(this, "\u6e38\u620f\u7ba1\u7406\u9875\u52a0\u8f7d",
                    "gameManageLoad", mStartTime, System.currentTimeMillis(), "\u6e38\u620f\u7ba1\u7406");
            mStartTime = -1;
        }
    }

    private void sendTrack() {
        String url = GameTrack.setBaseParam(getApplicationContext(), URLContainer.GAME_PAGE_STATISTICS);
        // location_type is 15 for a shortcut launch and 2 for any other source.
        url += "&location_type=" + (isFromShorctcut() ? "15" : "2");
        new GameStatisticsTask(url, getApplicationContext()).execute();
    }

    private void loadGameIcons() {
        loadGameIconsByPathes(loadUnCachedIconPathes());// 加载未缓存的图标路径
    }

    /**
     * Keyed by icon file path and written only in onProgressUpdate, which runs on the UI thread,
     * so the background work never touches the map.
     */
    private Map<String, Bitmap> mIconCache = new HashMap<String, Bitmap>(20);

    /**
     * Decodes icon files off the UI thread. Missing files and files that BitmapFactory cannot
     * decode are skipped, and each decoded bitmap is published one at a time.
     */
    class ImageAsyncTask extends AsyncTask<List<String>, GameIcon, Object> {

        @Override
        protected Object doInBackground(java.util.List<String>... params) {
            List<String> uncachedIconPaths = params[0];
            for (String path : uncachedIconPaths) {
                File iconFile = new File(path);
                if (iconFile.exists()) {
                    logs("doInBackground load icon:" + path);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        logs("doInBackground load icon:" + path + ", bitmap=null !");
                        continue;
                    }
                    publishProgress(new GameIcon(path, bitmap));
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(GameIcon... items) {
            // Each publishProgress call passes exactly one GameIcon, so only items[0] is read.
            mIconCache.put(items[0].id, items[0].icon);
        }
    }

    /**
     * Also writes the resolved icon path into every GameInfo, even when its bitmap is already
     * cached. For example, with three games and one path cached, all three get a path but two
     * paths are returned for decoding.
     */
    private List<String> loadUnCachedIconPathes() {
        final List<String> unCachedIconPathes = new ArrayList<String>();
        final List<GameInfo> datas = GameCenterModel.getGameManagerData();
        for (GameInfo data : datas) {
            String iconFilePath = FileUtils.getIconFilePath(this, data.getLogo());
            logs("loadUnCachedIconPathes\ttitle:" + data.appname + ", iconPath:" + iconFilePath);
            data.download_apk_icon_path = iconFilePath;
            if (!mIconCache.containsKey(iconFilePath)) {
                unCachedIconPathes.add(iconFilePath);
            }
        }
        return unCachedIconPathes;
    }

    private void loadGameIconsByPathes(List<String> iconPathes) {
        // No task is started for a null or empty list.
        if (iconPathes == null || iconPathes.size() == 0) {
            return;
        }
        new ImageAsyncTask().execute(iconPathes);
    }

    /**
     * Pairs an icon's file path, used as the cache key, with its decoded bitmap so both pass
     * through publishProgress together.
     */
    static class GameIcon {
        String id;
        Bitmap icon;

        GameIcon(String id, Bitmap icon) {
            this.id = id;
            this.icon = icon;
        }
    }

    @Override
    protected void handleBackButtonPressed() {
        super.handleBackButtonPressed();
    }

    /**
     * -1 means no page-load measurement is pending.
     */
    private long mStartTime = -1;

    private void initDatas() {
        mFromNotificationBar = isFromNotificationBar(); // 获取是否从通知栏点击的信息

        width = getScreenWidth();

        // Sorted before icons load and before any count or tab selection reads the categorized
        // lists.
        mGameCenterModel.sortGameManagerData();// 数据进行归类，获取已安装和下载完成的
        loadGameIcons();
        setTitlePageName(getResources().getString(R.string.game_title_page_name_mygame));

    }

    public int getScreenWidth() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fills the resources' metrics object with the default display's metrics before the width
        // is read.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public void logs(String msg) {
        Logger.d("GameCenter", getSimpleClassName() + "->" + msg);
    }

    @Override
    public void onClick(View v) {
        int currentItem = getCurrentItemByView(v);
        mViewPager.setCurrentItem(currentItem);
        // Stores the id of the fragment now at the pager's current position in the static field
        // shared with other code.
        sCurrentFocusFragmentId = ((GameBaseFragment) myPagerAdapter.getItem(mViewPager.getCurrentItem())).mId;
    }

    private int getCurrentItemByView(View v) {
        int currentItem = 0;
        // A view that matches none of the three headers falls back to page 0.
        if (v == mInstalledCountLayout) {
            currentItem = 0;
        } else if (v == mDownloadingCountLayout) {
            currentItem = 1;
        } else if (v == mUpgradationCountLayout) {
            currentItem = 2;
        }
        return currentItem;
    }

    private void initViewPager() {
        Logger.d("GameCenterHome", "initViewPager");
        // A new adapter is created each time setUIData runs, and updateTabs then selects the
        // starting page.
        myPagerAdapter = new GameManagerActivityAdapter(getSupportFragmentManager(), this, mViewPager);
        mViewPager.setAdapter(myPagerAdapter);
        updateTabs();
    }

    private int getCurrentItemByGameCount() {
        int currentItem = 0;
        // An explicit "showTab" of "upgrade" (any case) opens page 2. Otherwise page 1 is chosen
        // if any game is of the uninstalled type, else page 0. For example, two downloaded but
        // uninstalled games with no extra give page 1.
        if ("upgrade".equalsIgnoreCase(getIntent().getStringExtra("showTab"))) {
            currentItem = 2;
        } else {
            final List<GameInfo> downloadedData = GameCenterModel
                    .getGameManagerDataByType(GameManagerFragment.GameManagerType.TYPE_UNINSTALLED);
            if (downloadedData.size() > 0) {
                currentItem = 1;
            }
        }

        return currentItem;
    }

    public void startLoading() {
        mLoadingView.startAnimation();
    }

    public void stopLoading() {
        mLoadingView.stopAnimation();
    }

    private void setTabGameCount() {
        // May run from model callbacks, so it guards against the header views not yet existing.
        if (null != mDownloadingCountTextView && null != mUpgradationCountTextView) {
            final int downloadingStringId = R.string.game_manager_game_type_count;
            int downloadingCount = GameCenterModel.getDownloadingGameManagerData().size();
            int upgradeCount = GameCenterModel.getUpgradeGameManagerData().size();
            // Both counts use the same format string. A count of 0 hides its label, so a download
            // list with 0 games shows no number.
            mDownloadingCountTextView.setText(getString(downloadingStringId, String.valueOf(downloadingCount)));
            mUpgradationCountTextView.setText(getString(downloadingStringId, String.valueOf(upgradeCount)));
            mDownloadingCountTextView.setVisibility(downloadingCount == 0 ? View.GONE : View.VISIBLE);
            mUpgradationCountTextView.setVisibility(upgradeCount == 0 ? View.GONE : View.VISIBLE);
        } else {
            Logger.e("GameCenterHome", "the View is null!!!!!!!!");
        }
    }

    @Override
    String getPageName() {
        return "\u6e38\u620f\u7ba1\u7406";
    }

    @Override
    public void onSuccess(GameUpgradationInfo info) {
        // Analytics are reported first. The returned info is handled before setUIData, so the
        // counts and pager are built afterward.
        trackPageLoad();
        checkGamesUpgradation(info);
        setUIData();
    }

    @Override
    public void onFailed(GetResponseService.FailedInfo info) {
        // On failure the screen is still built from local data, so the loading animation is always
        // stopped.
        trackPageLoad();
        setUIData();
    }

    private void setUIData() {
        setTabGameCount();
        initViewPager();
        mTabWraplaLayout.setVisibility(View.VISIBLE);
        stopLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getCurrentItemByGameCount reads the new "showTab" extra.
        setIntent(intent);
        updateTabs();
    }

    private void updateTabs() {
        Logger.d("GameCenterHome", "gameManager_updateTabs");
        final int currentItem = getCurrentItemByGameCount();
        mViewPager.setCurrentItem(currentItem);
        updateTabColor(currentItem);
    }

    public void updateTabColor(int position) {
        // All headers are reset first. The selected header is then also disabled, so tapping the
        // current tab again does nothing. A position outside 0..2 leaves every header unselected
        // and enabled.
        mInstalledCountLayout.setSelected(false);
        mDownloadingCountLayout.setSelected(false);
        mUpgradationCountLayout.setSelected(false);
        mInstalledCountLayout.setEnabled(true);
        mDownloadingCountLayout.setEnabled(true);
        mUpgradationCountLayout.setEnabled(true);
        View view = null;
        if (position == 0) {
            view = mInstalledCountLayout;
        } else if (position == 1) {
            view = mDownloadingCountLayout;
        } else if (position == 2) {
            view = mUpgradationCountLayout;
        }
        if (view != null) {
            view.setSelected(true);
            view.setEnabled(false);
        }
    }

    @Override
    public void onGameInfoStatusChanged(String gameId) {
        super.onGameInfoStatusChanged(gameId);
        // Downloads starting, finishing or installing can change the counts, so the headers are
        // refreshed after the base class handles the change.
        setTabGameCount();
    }

    @Override
    public void onGameInfoProgressChanged(String id) {
        super.onGameInfoProgressChanged(id);
        // Progress callbacks also refresh the counts, keeping the headers current while downloads
        // run.
        setTabGameCount();
    }

    @Override
    public void setLayout() {
        // Supplies the layout whose view ids initViews looks up.
        setContentView(R.layout.activity_game_manager);
    }

}
