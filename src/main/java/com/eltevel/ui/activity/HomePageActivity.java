/*
 * Hosts the home screen: a tab bar over a pager of fragments that cannot be swiped, with routing
 * of launch and push intents to a tab or to another screen. onCreate builds the views, connects
 * the tab bar's handler to the pager, and picks a target from the intent's "home_way" extra or
 * from saved state. It then may show a forced or optional update dialog or a game popup, starts
 * the library-upgrade service once per process, and reports start-page ad exposures. A broadcast
 * receiver, registered in onResume and removed in onDestroy, toggles badges on the tab bar. Back
 * presses run an exit flow that asks before quitting while caches or uploads are running, and the
 * forced-update download runs on a worker thread that reports progress to a second handler driving
 * a progress dialog.
 */
package com.eltevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import cn.com.mma.mobile.tracking.api.Countly;

import com.alibaba.fastjson.JSON;
import com.eltevel.adapter.HomeVPAdapter;
import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.android.chat.ChatManager;
import com.eltevel.guide.GuideActivity;
import com.eltevel.push.PushMsg;
import com.eltevel.push.PushReceiver;
import com.eltevel.push.StartActivityService;
import com.eltevel.service.chat.ListenClipboardService;
import com.eltevel.service.classify.ClassifyManager;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.fragment.AccountFragment;
import com.eltevel.ui.fragment.MoreFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.youku.config.Profile;
import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.gamecenter.GameDialog;
import com.youku.gamecenter.data.GameDialogInfo;
import com.youku.http.TudouURLContainer;
import com.youku.libmanager.SoUpgradeService;
import com.youku.network.ExposureAdHttpTask;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.IAlert;
import com.youku.util.IAlertPositive;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.AdStartpage;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelListV5;
import com.youku.vo.DeviceInfo;
import com.youku.vo.Initial;
import com.youku.vo.PopPage;
import com.youku.vo.UserBean;
import com.youku.widget.TabViewPager;
import com.youku.widget.TudouDialog;
import com.youku.widget.TudouProDialog;
import com.youku.widget.TudouTab;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity implements IAlertPositive, IAlert {
    public static final String TAG = "HomePageActivity";
    /**
     * Reset to true in every onCreate; it is static, so other classes can read it without an
     * instance.
     */
    public static boolean mIsFistInApp = true;
    public static boolean mHasGameCenterClicked = false;
    /**
     * Device models compared by exact, case-sensitive equality with DeviceInfo.MODEL in
     * isBlackVideoGuideList.
     */
    private static final String[] blackVideoGuideList = {
        "T8830"
    };
    /**
     * Sent only to updateHandler, so sharing the value 1 with the CACHE tab code on the other
     * handler causes no clash.
     */
    private static final int UPDATE_DOWNLOAD_APK = 1;
    // 频道接口相应的数据
    public static ArrayList<ChannelItem> channelsdata = null;
    /**
     * When true, onResume posts MSG_REFRESH_MY_ICON after 100 ms, and the handler clears the flag
     * once the icon is refreshed.
     */
    public static boolean isNeedRefreshMyIcon;
    /**
     * Preference key: true means the badge on the "my" tab has been dismissed; false means a
     * finished download has re-armed it.
     */
    public final String MY_TUDOU_ICON_STATE = "mytudou_icon_state";
    /**
     * Wall-clock time taken at the very start of onCreate, before super runs.
     */
    public static long startTime;
    /**
     * Overwritten in onCreate from the saved preference of the same name, with the current value
     * as the default.
     */
    public static boolean isfirstGoChannel = true;
    public static boolean isShare = false;
    public static ChannelListV5 mChannalListV5 = null;
    public static boolean isfirstGoHomeActivityOnResume = true;
    /**
     * Extra key that onActivityResult sets to true on every non-null result intent before passing
     * it on.
     */
    public static String TAG_FROM_FIRST_PAGE = "first";
    public OnBackListener onBackListener;

    private View mFootView;
    public TudouTab mTudouTab;
    public TabViewPager mViewPager;
    private HomeVPAdapter mVPadapter;
    public static boolean mIsFistInAppKeySub = true;

    /**
     * Tab indices; each is also the pager page index and the handler message code sent for that
     * tab.
     */
    private static final int HOME = 0;
    private static final int CACHE = 1;
    private static final int DISCOVERY = 2;
    private static final int SPACE = 3;
    /**
     * Kept distinct from the tab codes 0–3 so the same handler can tell a refresh request from a
     * tab switch.
     */
    private static final int MSG_REFRESH_MY_ICON = 1234;

    /**
     * Set to this activity in onCreate and later passed to the pager adapter.
     */
    private static Context context;
    private Initial initial;
    /**
     * Update type codes from the startup update info; onCreate also compares the launch way with
     * this value, so a launch aimed at tab 3 skips the update check.
     */
    public static final int FORCE_UPDATE = 3;
    public static final int OPTIONAL_UPDATE = 2;
    private AdStartpage mAdStartpage;
    /**
     * The guide screen is launched only while this is false.
     */
    private boolean guideVideo = false;
    // 是否执行过开启服务的操作
    private static boolean isStartSoService = false;

    /**
     * Receives tab codes from the tab bar (wired in initData) and switches the pager; SPACE also
     * dismisses the badge, and MSG_REFRESH_MY_ICON comes from onResume.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HOME:
                    onChangeTab(HOME);
                    break;
                case CACHE:
                    onChangeTab(CACHE);
                    break;
                case DISCOVERY:
                    onChangeTab(DISCOVERY);
                    break;
                case SPACE:
                    // On the first visit after the badge was re-armed, the dismissal is persisted
                    // before the icon is hidden, so later VISIBLE broadcasts keep it hidden.
                    if (!Youku.getPreferenceBoolean(MY_TUDOU_ICON_STATE)) {
                        Youku.savePreference(MY_TUDOU_ICON_STATE, true);
                        mTudouTab.setMyTudouIconGone();
                    }
                    onChangeTab(SPACE);
                    break;
                case MSG_REFRESH_MY_ICON:
                    mTudouTab.refreshMyIcon();
                    isNeedRefreshMyIcon = false;
                    break;
            }
        };
    };

    /**
     * Handles the four actions added in registerReceiver and keeps the two tab badges in step with
     * the saved dismissal flag and the login state.
     */
    private BroadcastReceiver cacheIconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.eltevel.download.CACHE_ICON_GONE".equals(action)) {
                mTudouTab.setMyTudouIconGone();
                Youku.savePreference(MY_TUDOU_ICON_STATE, true);
            } else if ("com.eltevel.download.CACHE_ICON_VISIBLE".equals(action)) {
                // A VISIBLE broadcast shows the badge only if the user has not dismissed it yet.
                if(!Youku.getPreferenceBoolean(MY_TUDOU_ICON_STATE)){
                    mTudouTab.setMyTudouIconShow();
                }
            } else if("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH".equals(action)){
                // A finished download shows the badge and clears the dismissal flag, so later
                // VISIBLE broadcasts show it again.
                mTudouTab.setMyTudouIconShow();
                Youku.savePreference(MY_TUDOU_ICON_STATE, false);
            } else if("com.eltevel.subscribe.UPDATE_COUNT".equals(action)){
                // The subscribe badge appears only when tab 1 is not the current tab and a user is
                // logged in; otherwise it is hidden.
                if(mTudouTab.getCurrentTab()!=1&&UserBean.getInstance().isLogin()){
                    mTudouTab.mSubscribeIcon.setVisibility(View.VISIBLE);
                }else{
                    mTudouTab.mSubscribeIcon.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    public void alertPositive(int requestCode) {
        if (requestCode == 1) {
            moveTaskToBack(true);
        } else if (requestCode == 2) {
            finish();
            Youku.exit();
        }
    }

    @Override
    public void alertNegative(int requestCode) {
        // 退出客户端
        finish();
        Youku.exit();
    }

    public void goSub() {
        // Goes through the tab bar's click path rather than moving the pager directly.
        mTudouTab.onTabClick(1);
    };

    public void goDiscovery() {
        mTudouTab.onTabClick(2);
    };

    public void goHomeAuto() {
        // Selects the tab visually and then switches the pager directly, so both stay in step.
        mTudouTab.selectTab(0);
        onChangeTab(HOME);
    };

    public void goMyTudou() {
        onChangeTab(SPACE);
    };

    public interface OnBackListener {
        public boolean onClickBackListener();
    }

    /** Whether the home screen takes the swipes of a tab's inner pager (set by the subscribe tab). */
    public static class HomePageController {
        private boolean mIntercept;

        public void setIntercept(boolean intercept) {
            mIntercept = intercept;
        }
    }

    /**
     * One controller per activity, handed out by getHomePageController so callers share the same
     * flag.
     */
    private final HomePageController mHomePageController = new HomePageController();

    public HomePageController getHomePageController() {
        return mHomePageController;
    }

    public void startLoginActivity() {
        Youku.startActivity(this, new Intent(this, LoginActivity.class));
    }

    /**
     * Routes a way code: 0 stays on home, 3 records a notification click and then opens tab 3, 4–7
     * open detail, game download, game center or game detail without changing tab, and any other
     * value is passed to the tab bar as a tab index (for example, 2 opens discovery).
     */
    public void goWay(int way, Intent intent) {
        if (way == 3) {
            // 给通知栏，点击统计
            Util.trackExtendCustomEvent("通知栏缓存完成视频点击",
                                        "通知栏", "通知栏-缓存完成");
            mTudouTab.onTabClick(way);
        } else if (way == 0) {
            // 保持在首页即可
        } else if (way == 4){
            pushToDetail(intent);
        } else if (way == 6){
            pushToGameList(intent);
        } else if (way == 5){
            pushToGameDownLoad(intent);
        } else if(way == 7){
            pushToGameDetail(intent);
        }else {
            mTudouTab.onTabClick(way);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("home_way", mTudouTab.getCurrentTab());
        outState.putBoolean("isGame_Show", Youku.isGame_Show);
        outState.setClassLoader(HomePageActivity.class.getClassLoader());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        mIsFistInApp = true;
        mIsFistInAppKeySub = true;
        // Inherited flag; while it is true, onKeyDown runs the exit flow below instead of the
        // default back behaviour.
        mHandleBackButton = true;
        Youku.sPageStillExist = true;
        // Android requires window features to be requested before setContentView, so this line
        // must stay ahead of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ClassifyManager.getInstance().getChannalList(null);
        setContentView(R.layout.activity_home_main);
        PushReceiver.pushAction(1);
        isfirstGoChannel = Youku.getPreferenceBoolean("isfirstGoChannel", isfirstGoChannel);
        context = this;
        // initView must run before initData because initData uses the tab bar and pager it finds,
        // and both must run before goWay, which clicks tabs.
        initView();
        initData();
        Intent intent = getIntent();
        int way = intent.getIntExtra("home_way",HOME);
        // Saved state overrides the intent: an intent asking for way 2, restored with saved tab 1,
        // ends up on tab 1.
        if (savedInstanceState != null){
            way = savedInstanceState.getInt("home_way", way);
            boolean isGameShow = savedInstanceState.getBoolean("isGame_Show");
            Logger.d("test1", "initTitle savedInstanceState isGame_Show = " + isGameShow + " Youku.isGame_Show = " + Youku.isGame_Show);
        }
        goWay(way, intent);
        // Removed so that later reads of this launch intent fall back to HOME instead of repeating
        // the route.
        intent.removeExtra("home_way");
        
        if (way != FORCE_UPDATE) {
            initial = Youku.mInitial;
            if (initial != null) {
                if (null != initial.update) {
                    int type = initial.update.type;
                    // A forced update marks the app as needing an update and shows a dialog that
                    // cannot be dismissed.
                    if (type == FORCE_UPDATE) {
                        Youku.IS_NEED_TO_UPDATE = true;
                        showForceUpdateDialog();
                    } else if (type == OPTIONAL_UPDATE) {
                        Youku.IS_NEED_TO_UPDATE = true;
                        // Any download thread started from the settings fragment is cancelled
                        // before the optional-update dialog is offered.
                        MoreFragment.cancelDownloadThread();
                        dialog(initial);
                    }
                } else {
                    // 无更新时判断是否弹框
                    if (initial.pop_page != null) {
                        // The game popup is shown here only when there is no update; with an
                        // optional update it is deferred to that dialog's negative button.
                        gamePop(initial);
                    }
                }
            }
        }
        startSoService();
        // 获取广告信息
        mAdStartpage = intent.getParcelableExtra(AdStartpage.class.getName());
        // The guide runs once per app version, because its preference key has the version
        // appended.
        if (!Youku.getPreferenceBoolean("startGuide" + Profile.VER)) {
            Logger.d("TAG_TUDOU", "startGuide===============" + Profile.VER);
            if (!guideVideo) {
                Youku.startActivity(HomePageActivity.this, new Intent(
                                        HomePageActivity.this, GuideActivity.class));
            }
        }
        if (mAdStartpage == null) {
            // 若AdStartpage已经为null，则直接返回吧
            return;
        }
        // Each exposure URL is reported once; CUMSDK is read at the same index as CUM, so it must
        // be at least as long.
        if (mAdStartpage.CUM != null
                && mAdStartpage.CUM.length > 0) {
            int length = mAdStartpage.CUM.length;
            for (int i = 0; i < length; i++) {
                // 根据标志位选择1使用cm sdk的上报接口，否则使用原有代码上报
                if (mAdStartpage.CUMSDK[i] == 1) {
                    // 使用新的cm sdk上报
                    Countly.sharedInstance().onExpose(mAdStartpage.CUM[i]);
                } else {
                    new ExposureAdHttpTask(mAdStartpage.CUM[i], "ad_cookie")
                    .start();
                }
            }
        }
        // 开屏二跳
        switch (mAdStartpage.CUF) {
            case 0:
                Util.goWebShow(this, mAdStartpage.CU, false);
                break;
            case 1:
                Util.goWebShow(this, mAdStartpage.CU, true);
                break;
        }
    }

    private void initData() {
        // Gives the tab bar this handler, so a tab click arrives as a message whose code is the
        // tab index.
        mTudouTab.setHandler(handler);
        mVPadapter = new HomeVPAdapter(context, getSupportFragmentManager(), null,mTudouTab);
        mViewPager.setAdapter(mVPadapter);
        mViewPager.setEnabled(false);// 不允许滑动
        // The adapter also serves as the page-change listener.
        mViewPager.setOnPageChangeListener(mVPadapter);
    }

    /**
     * Shows a 0–100 progress dialog and downloads the update on a new thread; when cancelAble is
     * true, a cancel button sets isCancelDownload and deletes the partial file.
     */
    private void progressDialog(final boolean cancelAble) {
        progressDialog = new TudouProDialog(HomePageActivity.this);
        progressDialog.setMax(100);
        progressDialog.setTitle(getString(R.string.download_file));
        // A failure to set the description is only logged, so the dialog still appears.
        try {
            progressDialog.setMessage(initial.update.desc);
        } catch (Exception e) {
            Logger.e("ActivityWelcome.progressDialog()", e);
        }

        new Thread() {
            public void run() {
                try {
                    downloadApk(initial.update.download, cancelAble);
                    // A download that cannot be cancelled closes the activity once it ends, unless
                    // it was cancelled; any exception shows a failure tip and also closes it.
                    if (!cancelAble && !isCancelDownload) {
                        finish();
                    }
                } catch (IOException e) {
                    Logger.e("downloadApk.run()", e);
                    Util.showTips(R.string.update_fail);
                    finish();
                } catch (Exception e) {
                    Util.showTips(R.string.update_fail);
                    finish();
                    Logger.e("downloadApk.run()", e);
                }

            };
        }.start();
        if (cancelAble) {
            progressDialog.setNormalPositiveBtn(R.string.dialog_cancel,
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        isCancelDownload = true;
                                                        progressDialog.dismiss();
                                                        if (apk.exists()) {
                                                            apk.delete();
                                                        }
                                                    }
                                                });
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Blocking update prompt: the positive button installs an already downloaded copy of this
     * version, or starts a download that cannot be cancelled when online; the negative button
     * exits the app.
     */
    private void showForceUpdateDialog() {
        TudouDialog dialog = new TudouDialog(this,
                                             TudouDialog.TYPE.picker);
        dialog.setTitle("发现新版本");
        dialog.setMessage(initial.update.desc);
        dialog.setCancelable(false);
        dialog.setNormalPositiveBtn(R.string.update_cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MoreFragment.isCurrentVertionDownloaded(initial.update.version)) {
                    MoreFragment.installApk();
                    finish();
                } else {
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.no_connection_prompt);
                    } else {
                        progressDialog(false);
                    }
                }
            }
        });

        dialog.setNormalNegtiveBtn(getString(R.string.plugin_install_cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Youku.exit();
            }
        });
        dialog.show();
    }

    /**
     * The parameter shadows the field of the same name. The positive button starts a background
     * download with true, while the negative one starts a download with false on Wi-Fi only and
     * then shows any pending game popup.
     */
    private void dialog(final Initial initial) {
        final TudouDialog dialog = new TudouDialog(
                                              HomePageActivity.this, TudouDialog.TYPE.picker);
        dialog.setTitle("发现新版本");
        dialog.setMessage(initial.update.desc);
        dialog.setCancelable(false);
        dialog.setNormalPositiveBtn(R.string.update_cancel,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                        MoreFragment.startUpdateDownload(initial.update.version,
                                initial.update.download, true);
                                }
                            });
        // Label taken from a raw resource id rather than an R constant.
        dialog.setNormalNegtiveBtn(getString(2131558894),
                                   new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           dialog.dismiss();
                                           // WIFI网络时在后台下载升级包
                                           if (Util.isWifi()) {
                                               MoreFragment.startUpdateDownload(initial.update.version,
                                                       initial.update.download, false);
                                           }
                                           if (initial.pop_page != null) {
                            gamePop(initial);
                                           }
                                       }
                                   });
        dialog.show();
    };

    /** 游戏弹框 **/
    private void gamePop(Initial initial) {
        PopPage pop = initial.pop_page;
        PopPage.GameInfomation gameInfo = pop.game_information;
        if (pop.state == 1 && gameInfo != null) {
            GameDialog gameDialog = new GameDialog(HomePageActivity.this);
            try {
                gameDialog.show(new GameDialogInfo(gameInfo.game_id, pop.game_image,
                                gameInfo.game_name, gameInfo.game_logo, gameInfo.game_url,
                                gameInfo.game_package_name, gameInfo.game_version_code, gameInfo.source,
                                gameInfo.genTargetType(), false));
            } catch (Exception e) {
                Logger.d("TAG_TUDOU", "显示游戏弹窗出错======" + (e == null ? null : e.getMessage()));
            }
        }
    }

    /**
     * Percentage written by the download thread and read on the main thread by updateHandler.
     */
    private int progress = 0;
    /**
     * Set by the cancel button and checked before each read, so a cancel stops the loop at the
     * next chunk.
     */
    private boolean isCancelDownload = false;
    private File apk = null;
    private TudouProDialog progressDialog = null;

    /**
     * Streams the response into a new file in 1 KB chunks while updating a digest and the progress
     * value. When a read returns no bytes, it flushes, records the version with its length, saves
     * the digest and starts installation.
     */
    private void downloadApk(String url, boolean cancelAble) throws IOException {
        apk = MoreFragment.createNewApkFile();
        FileOutputStream fos = new FileOutputStream(apk);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.connect();
        double readByte = 0;
        long total = conn.getContentLength();
        InputStream is = conn.getInputStream();
        byte[] buf = new byte[1024];
        int read;
        MessageDigest digest = MoreFragment.apkDigest();
        while (!isCancelDownload) {
            read = is.read(buf);
            readByte += read;
            if (read > 0) {
                // readByte is a double, so the division is fractional: 1,024,000 of 2,048,000
                // bytes gives 0.5, which times 100 is 50.
                progress = (int) ((readByte / total) * 100);
                Message msg = new Message();
                msg.what = UPDATE_DOWNLOAD_APK;
                updateHandler.sendMessage(msg);
                bos.write(buf, 0, read);
                digest.update(buf, 0, read);
                continue;
            }
            // 升级包下载完成
            bos.flush(); // the whole package is on storage before it is offered
            Youku.savePreference(initial.update.version, total);// 用来标记下载完成的升级包
            MoreFragment.saveApkDigest(digest);
            MoreFragment.installApk();
            if (!cancelAble) {
                finish();
            }
            break;
        }

        bos.close();
        fos.close();
    }

    /**
     * Created while the activity is constructed on the main thread, so setProgress runs on the UI
     * thread even though messages are sent from the download thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_DOWNLOAD_APK:
                    progressDialog.setProgress(progress);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters before super and then clears the page-exists flag that onCreate set.
        unregisterReceiver();// 取消广播
        super.onDestroy();
        Youku.sPageStillExist = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d("HomePageActivity", "keyCode -- " + keyCode + "");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHandleBackButton) {
                if (Util.isConfirmedExit()) {
                	try {
                		// Chat teardown is wrapped so that a failure there cannot block the exit.
                		if (Youku.ALL_SWITCHES != null && Youku.ALL_SWITCHES.switches != null) {
                			if (Youku.ALL_SWITCHES.getWatchAndChat()) {
                				ChatManager.getInstance().quitChatRoom();
                				ChatManager.getInstance().disConnect();
                			}
            			}
					} catch (Exception e) {
						e.printStackTrace();
					}
                	
                    stopService(new Intent(this, ListenClipboardService.class));
                    if(!Util.hasInternet()){
                        finish();
                        Youku.exit();
                        return true;
                    }
                    if (MoreFragment.isDownloading
                        && MoreFragment.mIsShowNotification) {
                        Util.alertDelete(HomePageActivity.this,
                                         R.string.out_ensure, (IAlertPositive) this, 2);
                    } else {
                        if (!isExistUploadingAndDownload()) {
                            finish();
                            Youku.exit();

                        } else {
                            String cache = "后台缓存/上传";
                            String quit = "退出";
                            String question = "有视频正在缓存/上传，是否确定退出？";
                            Util.alertDialog(HomePageActivity.this,
                                             question, cache, quit, (IAlertPositive) this, 1, 2);
                        }
                    }
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 判断正在缓存或上传视频是否存在
     *
     * @return
     */
    private boolean isExistUploadingAndDownload() {
        // True when either a download task or an upload task is active.
        boolean downloadRuning = DownloadManager.getInstance().hasDownloadingTask();
        UploadInfo upload = UploadProcessor.getUploadingTask();
        return downloadRuning || (upload != null) ? true : false;
    }

    @Override
    protected void onResume() {
        registerReceiver();
        if (mIsFistInAppKeySub) {
            mIsFistInAppKeySub = false;
            // 登陆后请求
            if (UserBean.getInstance().isLogin()) {
                    SubscribeFragment.getSubscribeCount();
            }
        }
        DownloadManager.getInstance().setAppExit(false);
        DownloadManager.getInstance().startNewTask();

        setMyTudouIcon();
        if (isNeedRefreshMyIcon) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_MY_ICON, 100);
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The data intent is tagged before forwarding, so the fragments can see that the result
        // came through this screen.
        if (data != null) {
            data.putExtra(TAG_FROM_FIRST_PAGE, true);
        }

        if (requestCode == UploadFragment.RECORD_VIDEO_TUDOU
            || requestCode == UploadFragment.LOCAL_VIDEO
            || requestCode == UploadFragment.RECORD_VIDEO_SYSTEM) {
            UploadFragment.onActivityResult(HomePageActivity.this,
                                            requestCode, resultCode, data);
        }
        // Checked independently of the request code, so one result may reach both the upload and
        // the account handlers.
        if (resultCode == 2000) {
            AccountFragment.onActivityResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("HomePageActivity", "onNewIntent");
        // Routing is skipped when Util.isGoOn returns false for this key and 300; getIntent still
        // returns the original launch intent, because setIntent is not called.
        if (intent != null && Util.isGoOn("onNewIntent", 300)) {
            goWay(intent.getIntExtra("home_way",HOME), intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * 初始化页面相关
     */
    private void initView() {
        mTudouTab = (TudouTab) findViewById(R.id.home_tab);
        mViewPager = (TabViewPager) findViewById(R.id.vPager);
    }

    /**
     * 获取频道栏目数据：先读本地缓存，再请求网络刷新，频道信息都在results中
     */
    private void getChannelsData() {
        // The cache read appends to whatever channelsdata already holds, while a successful
        // network reply clears the list first and so replaces it; a failed request leaves the
        // cached entries in place.
        String url = TudouURLContainer.getTudouChannel();
        final String formatURL = TudouApi.formatURL(url);
        // A stored preference under the formatted URL marks that a cached reply exists locally.
        if (Youku.getPreference(formatURL) != null) {
            try {
                String str = TudouApi.readUrlCacheFromLocal(formatURL);
                JSONObject strData = new JSONObject(str);
                JSONArray results = strData.getJSONArray("results");
                if (channelsdata == null) {
                    channelsdata = new ArrayList<ChannelItem>();
                }
                for (int i = 0; i < results.length(); i++) {
                    ChannelItem temp = new ChannelItem();
                    temp = JSON.parseObject(results.getJSONObject(i).toString(), ChannelItem.class);
                    channelsdata.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        YoukuService.getService(IHttpRequest.class, true).request(
            new HttpIntent(url), new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onFailed(String msg) {

                }

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    String str = httpRequestManager.getDataString();
                    try {
                        JSONObject strData = new JSONObject(str);
                        JSONArray results = strData.getJSONArray("results");
                        if (channelsdata == null) {
                            channelsdata = new ArrayList<ChannelItem>();
                        }
                        if (channelsdata.size() > 0) {
                            channelsdata.clear();
                        }
                        for (int i = 0; i < results.length(); i++) {
                            ChannelItem temp = new ChannelItem();
                            temp = JSON.parseObject(results.getJSONObject(i).toString(), ChannelItem.class);
                            channelsdata.add(temp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Must match the actions checked in cacheIconReceiver; called on every resume.
     */
    public void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eltevel.download.CACHE_ICON_GONE");
        intentFilter.addAction("com.eltevel.download.CACHE_ICON_VISIBLE");
        intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
        intentFilter.addAction("com.eltevel.subscribe.UPDATE_COUNT");
        registerReceiver(cacheIconReceiver, intentFilter);

    }
    /**
     * Android throws if the receiver is not registered, so any exception is logged rather than
     * allowed to stop onDestroy.
     */
    public void unregisterReceiver(){
        try {
            if(cacheIconReceiver!=null){
                unregisterReceiver(cacheIconReceiver);
            }
        } catch (Exception e) {
            Logger.e("TudouTab", "unregisterReceiver()", e);
        }
    }

    public static void trackExtendCustomEvent(String eventId, String extend1) {
        Util.trackExtendCustomEvent(eventId, HomePageActivity.class.getName(), extend1);
    }

    /**
     * Passes this class name as the page and places referCode in the extra arguments under
     * "refercode".
     */
    public static void trackExtendCustomEvent(String eventId,
                                              String extend1, String referCode) {
        HashMap<String, String> extendsArgs = new HashMap<String, String>();
        extendsArgs.put("refercode", referCode);
        Util.trackExtendCustomEvent(eventId, HomePageActivity.class.getName(), extend1, extendsArgs);
    }

    public static void trackExtendCustomEvent(String eventId, String extend1,
                                              HashMap<String, String> extendsArgs) {
        Util.trackExtendCustomEvent(eventId, HomePageActivity.class.getName(), extend1,
                                    extendsArgs);
    }

    /**
     * setCurrentItem on the page already shown fires no page change, so in that case the page's
     * fragment is fetched from the adapter and told directly that it was selected; each page must
     * be a YoukuFragment for the cast to hold.
     */
    private void onChangeTab(int index) {
        Logger.d("Youku", "onChangeTab index = " + index);
        if (mViewPager.getCurrentItem() != index) {
            Logger.d("Tudou_Fragment", "onChangeTab index= " + index);
            mViewPager.setCurrentItem(index);
        } else {
            YoukuFragment fragment = (YoukuFragment)mVPadapter.instantiateItem(mViewPager, index);
            fragment.onPageSelected();
        }
    }

    /** 显示发现引导 **/
    public void showDiscoveryIcon() {
    	mTudouTab.mDiscoveryIcon.setVisibility(View.VISIBLE);
    }

    /** 推送：智能解析跳转 **/
    private void pushToDetail(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.setClass(this, DetailActivity.class);
        Youku.startActivity(this, intent);
    }
    
    /** 推送：智能解析游戏 下载**/
    private void pushToGameDownLoad(Intent intent){
    	if (intent == null) {
            return;
        }
    	
    	// The push message is read as a Serializable stored under its class name.
    	PushMsg pushMsg = (PushMsg) intent.getSerializableExtra(PushMsg.class.getName());
    	StartActivityService.startDownloadGame(pushMsg);
    }
    
    private void pushToGameDetail(Intent intent){
    	if (intent == null) {
            return;
        }
    	
    	PushMsg pushMsg = (PushMsg) intent.getSerializableExtra(PushMsg.class.getName());
    	StartActivityService.startDetailGame(pushMsg);
    }

    //进入游戏中心
    private void pushToGameList(Intent intent){
        if(intent == null){
            return;
        }
        intent.setClass(this, GameCenterHomeActivity.class);
        Youku.startActivity(this, intent);
    }

    /**
     * Loads the downloaded list on a worker thread with true as its argument;
     * concurrent-modification and other errors are only logged.
     */
    private void setMyTudouIcon() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    DownloadManager.getInstance().getDownloadedList(true);
                } catch (ConcurrentModificationException e) {
                    Logger.d("HomePageActivity", "setMyTudouIcon :" + e.getMessage());
                } catch (Exception e) {
                    Logger.d("HomePageActivity", "setMyTudouIcon :" + e.getMessage());
                }

            };
        }.start();
    }

    /** 开启服务 **/
    public void startSoService() {
        // The process id, a secret and a timestamp are saved through the service's static helpers
        // before the start request, so they are already stored when the service starts.
        if (!isStartSoService) {
            isStartSoService = true;
            SoUpgradeService.savePid(HomePageActivity.this,
                                     Profile.getPid());
            SoUpgradeService.saveSecret(HomePageActivity.this,
                                        "YOUR_SO_UPGRADE_SECRET");
            SoUpgradeService.saveTimeStamp(HomePageActivity.this,
                                           TudouURLContainer.TIMESTAMP);
            startService(new Intent(HomePageActivity.this, SoUpgradeService.class));
        }
    }

    private boolean isBlackVideoGuideList() {
        // Logs the device model before comparing it with each listed name.
        Logger.e(DeviceInfo.MODEL);
        for (String deviceName : blackVideoGuideList) {
            if (deviceName.equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
