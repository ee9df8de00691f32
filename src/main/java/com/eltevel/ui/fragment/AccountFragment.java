/*
 * Builds the account screen: a header showing the signed-in user's profile and message icon, and a
 * list that mixes play history, downloaded and downloading items, plus recommendations when
 * nothing is downloaded. onCreateView wires the views, loads user info (from the network, or from
 * saved JSON when offline), registers for download and history-deletion broadcasts and checks
 * unread messages. onResume reloads history and download data. Network and manager callbacks post
 * Messages to AccountFragmentHandler, which updates the views through a weak reference to the
 * fragment. User details are parsed into the shared UserBean singleton and saved locally, and a
 * static onActivityResult passes avatar and name changes back into the live instance.
 */
package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.playhistory.PlayhistoryManagerImp;
import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.youku.adapter.AccountAdapter;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpErrorInfo;
import com.youku.network.HttpIntent;
import com.youku.network.HttpResponse;
import com.youku.network.IHttpRequest;
import com.youku.network.YoukuHttpListener;
import com.youku.service.YoukuService;
import com.youku.service.login.LoginManager;
import com.youku.service.login.MemberChangeListener;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.MessageManager;
import com.youku.util.RefreshCountListener;
import com.youku.util.SmartHandler;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.ShowBase;
import com.youku.vo.UserBean;
import com.youku.vo.UserInfo;
import com.youku.widget.AccountHeadView;
import com.youku.widget.ErrorLayout;
import com.youku.widget.YoukuLoading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own play-history callback, list item listener and error-layout click listener, so
 * history results, row taps and error-layout taps all land in methods of this class.
 */
public class AccountFragment extends YoukuFragment implements PlayhistoryManagerImp.PlayHistoryCallBack, AdapterView.OnItemClickListener, View.OnClickListener {
    /** the signed-in user as the introduction page last saved it */
    public static UserBean mUserBean;

    private static final String TAG = AccountFragment.class.getSimpleName();
    public static final String ACTION_DELETE_HISTORY = "action_delete_history";
    /**
     * Checked and cleared in onResume: when true, the next resume that passes the gate reloads
     * user info once. Because it is public and static, any code can set it before the fragment
     * resumes.
     */
    public static boolean isNeedRefresh = false;
    /**
     * Handler message codes for the message icon. They share the switch in AccountFragmentHandler
     * with USERINFO_FAILED, USERINFO_SUCESS and SearchManager.MESSAGE_RECOMMEND, so all values
     * must differ; duplicate case labels would not compile.
     */
    private static final int MESSAGE_VISBILE = 3;
    private static final int MESSAGE_GONE = 4;
    private ListView mListView;
    private ErrorLayout mErrorLayout;
    private AccountHeadView mAccountHeadView;
    private AccountAdapter mAdapter;
    /**
     * Created at field initialisation so that callbacks started from onCreateView can already post
     * to it. It holds the fragment only weakly.
     */
    private AccountFragmentHandler mHandler = new AccountFragmentHandler(this);
    /**
     * Handles the actions registered in registerBroadCastReceiver. Download changes rebuild the
     * download rows, and a history deletion reloads play history.
     */
    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These six strings must match the filter actions character for character, or the
            // broadcast arrives but is ignored.
            if ("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH".equals(action)
                    || "com.eltevel.service.download.ACTION_DOWNLOAD_STATE_CHANGE".equals(action)
                    || "com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH".equals(action)
                    || "com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY".equals(action)
                    || "com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD".equals(action)
                    || "com.eltevel.service.download.ACTION_SDCARD_PATH_CHANGED".equals(action))
                getDownLoadInfo();
            else if (ACTION_DELETE_HISTORY.equals(action))//删除历史后重新获取历史记录
                getHistory();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(2130903041, container, false);
        // Stored first so the static onActivityResult can reach this instance. The WeakReference
        // does not keep the fragment alive after it is gone.
        sFragment = new WeakReference<>(this);
        // initViews must run before initData, because initData may call mAccountHeadView, which
        // only initViews assigns.
        initViews(v);
        initData();
        registerBroadCastReceiver();
        checkMessage();
        return v;
    }

    private void initViews(View v) {
        mAccountHeadView = (AccountHeadView) v.findViewById(R.id.account_head);
        mListView = (ListView) v.findViewById(R.id.follow_list);
        mErrorLayout = (ErrorLayout) v.findViewById(R.id.error_layout);
        mAdapter = new AccountAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(false);
        // Row taps go to onItemClick, which dispatches on the adapter's view type.
        mListView.setOnItemClickListener(this);
        //PlayhistoryManagerImp是单例，这里设置为读取缓存
        PlayhistoryManagerImp.getInstance().isGetCache = true;
    }

    /**
     * 检查我的消息
     */
    private void checkMessage() {
        // When logged in, asks MessageManager for the unread count and shows the icon for any
        // positive count. When logged out, clears stored messages and hides the icon.
        if (UserBean.getInstance().isLogin()) {
            MessageManager instance = MessageManager.getInstance();
            instance.getRefreshCount(new RefreshCountListener() {
                @Override
                public void refreshCount(int count) {
                    // The count only switches the icon on or off: 5 unread posts MESSAGE_VISBILE,
                    // which calls refreshNewMsgIcon(1), and 0 posts MESSAGE_GONE, which calls
                    // refreshNewMsgIcon(0).
                    mHandler.sendEmptyMessage(count > 0 ? MESSAGE_VISBILE : MESSAGE_GONE);
                    instance.removeReFreshCountCallBack();
                }
            });
        } else {
            MessageManager.clearMessage();
            mHandler.sendEmptyMessage(MESSAGE_GONE);
        }

    }

    /**
     * Logged-in users get a fresh user-info request, and otherwise the header switches to its
     * login layout. It is also called on an error-layout tap and when isNeedRefresh is set at
     * resume.
     */
    private void initData() {
        if (UserBean.getInstance().isLogin())
            getUserInfo();
        else
            mAccountHeadView.refreshLoginLayout();
    }

    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
        intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
        intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_STATE_CHANGE");
        intentFilter.addAction("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
        intentFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD");
        intentFilter.addAction("com.eltevel.service.download.ACTION_SDCARD_PATH_CHANGED");
        intentFilter.addAction(ACTION_DELETE_HISTORY);
        // Registered on the host activity, so it must be unregistered there too; onDestroy does
        // this.
        getActivity().registerReceiver(mBroadCastReceiver, intentFilter);
    }

    /**
     * 请求用户信息
     */
    private void getUserInfo() {
        // The URL doubles as the key for the saved JSON: a successful online response is saved
        // under it, and when offline that saved copy is read back.
        String requestUrl = TudouURLContainer.getUserInfo();
        if (!Util.hasInternet()) {
            String result = TudouApi.getLocalJson(requestUrl);
            if (TextUtils.isEmpty(result)) {
                // Offline always posts USERINFO_FAILED. When a saved copy exists, the JSON travels
                // as msg.obj, so the handler still fills the header from it but skips the
                // VIP-status update that USERINFO_SUCESS triggers.
                mHandler.sendEmptyMessage(USERINFO_FAILED);
            } else {
                Message message = mHandler.obtainMessage(USERINFO_FAILED, result);
                mHandler.sendMessage(message);
            }
        } else {
            YoukuLoading.showNoLimitTouchModel(getActivity());
            mErrorLayout.showLoadingLayout();
            // Clears the click listener so taps on the error layout cannot start a second request
            // while this one runs. Both handler branches restore it.
            mErrorLayout.setOnClickListener(null);
            YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(TudouURLContainer.getUserInfo(), true), new YoukuHttpListener() {
                @Override
                public void onSuccess(HttpResponse.ResponseInfo responseInfo) {
                    super.onSuccess(responseInfo);
                    String responseStr = responseInfo.getResultString();
                    // An empty body is treated like a failure with no saved copy, so the handler
                    // shows the error layout.
                    if (!TextUtils.isEmpty(responseStr)) {
                        TudouApi.saveLocalJson(requestUrl, responseStr);
                        Message message = mHandler.obtainMessage(USERINFO_SUCESS, responseStr);
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(USERINFO_FAILED);
                    }
                }

                @Override
                public void onFailure(HttpErrorInfo his) {
                    super.onFailure(his);
                    mHandler.sendEmptyMessage(USERINFO_FAILED);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity() still returns the host activity.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    private static WeakReference<AccountFragment> sFragment;

    /**
     * Static entry point for the avatar-editing result (request code 2000); other codes are
     * ignored. It expects onCreateView to have run so that sFragment refers to a live fragment,
     * and it expects the Intent to carry a "userIcon" Bitmap and a "userName" string.
     */
    public static void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 2000) {//修改用户头像的回调
            AccountFragment fragment = sFragment.get();
            Bundle extras = data.getExtras();
            Bitmap bitmap = extras.getParcelable("userIcon");
            String userName = extras.getString("userName");
            fragment.refreshUserIcon(bitmap);
            fragment.refreshUserName(userName);
        }
    }

    /**
     * 刷新用户的头像
     */
    public void refreshUserIcon(Bitmap bitmap) {
        mAccountHeadView.refreshUserIcon(bitmap);
    }

    private void unregisterBroadcastReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and the catch keeps onDestroy from failing in that case.
        try {
            getActivity().unregisterReceiver(mBroadCastReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Shares the "account_click_key" gate with onItemClick. Only when the gate passes are user
        // info (if flagged), history and downloads refreshed.
        if (Util.isGoOn("account_click_key")) {
            if (isNeedRefresh) {
                initData();
                // Cleared after initData so that the flag triggers a single reload.
                isNeedRefresh = false;
            }
            getHistory();
            getDownLoadInfo();
        }
        Logger.d("TAG_TUDOU", "account onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 刷新头像页面的消息icon
     *
     * @param msgCount 消息的个数
     */
    public void refreshNewMsgIcon(int msgCount) {
        mAccountHeadView.refreshNewMsgIcon(msgCount);
    }

    /**
     * 获得历史记录
     */
    private void getHistory() {
        // Results are delivered to the PlayHistoryCallBack methods below, in cache, local or
        // server variants.
        PlayhistoryManagerImp.getInstance().
                getPlayHistory(1, 2, this);
    }

    /**
     * 请求推荐列表
     */
    private void getRecommendData() {
        // The handler expects the result as SearchManager.MESSAGE_RECOMMEND, with an
        // ArrayList<ShowBase> in msg.obj.
        SearchManager manager = SearchManager.getInstance(getActivity());
        manager.getAccountRecommend(mHandler);
    }

    /**
     * 获得下载信息
     */
    private void getDownLoadInfo() {
        DownloadManager instance = DownloadManager.getInstance();
        instance.loadAlbumOpenedInfo();
        ArrayList downloadedList = instance.getDownloadedListForAccount();
        HashMap<String, DownloadInfo> downloadingMap = instance.getDownloadingData();
        final boolean hasDownloadingData = hasDownloadingData(downloadingMap);
        // The animation needs at least one entry in STATE_DOWNLOADING, while the count covers
        // every entry. For example, two paused downloads give a count of 2 with the animation off.
        mAdapter.setDownloadingAnimationToggle(hasDownloadingData);
        mAdapter.setDownloadingCount(downloadingMap.size());
        mAdapter.setCacheData(downloadedList);
        try {
            Log.d("devtag", "downloadedList = " + downloadedList.toString());
        } catch (Exception e) {
        }
        mAdapter.setAlbumMap(instance.getAlbumMap());
        mAdapter.notifyDataSetChanged();
        // Recommendations are requested only when there is no downloaded item and no downloading
        // entry of any state.
        if (downloadedList.size() == 0 && downloadingMap.size() == 0) {
            getRecommendData();
        }
    }

    /**
     * Counts entries in STATE_DOWNLOADING and returns true when that count is non-zero. For
     * example, three entries with one downloading give true, and an empty map gives false.
     */
    private boolean hasDownloadingData(HashMap<String, DownloadInfo> map) {
        int num = 0;
        for (Map.Entry<String, DownloadInfo> entry : map.entrySet()) {
            if (entry.getValue().getState() == DownloadInfo.STATE_DOWNLOADING) {
                num++;
            }

        }
        if (num != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存为空
     */
    @Override
    public void onLoadCacheDataFailed(String message) {

    }

    /**
     * 获取缓存中的数据成功
     */
    @Override
    public void onLoadCacheDataSuccess(int page, ArrayList<HistoryVideo> results) {
        // Each history callback overwrites the adapter's history list and redraws it, so the list
        // shows whichever source reports last.
        mAdapter.setPlayHistoryData(results);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取本地数据库的数据失败
     */
    @Override
    public void onLoadLocalDataFailed(String message) {
        // A failed local read clears history by passing null, whereas cache and server failures
        // leave the current list untouched.
        mAdapter.setPlayHistoryData(null);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取本地成功
     */
    @Override
    public void onLoadLocalDataSuccess(int page, ArrayList<HistoryVideo> results) {
        // results must be non-null here, since its size is logged before it is used.
        Logger.d("TAG_TUDOU", "account history result===" + results.size());
        mAdapter.setPlayHistoryData(results);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取服务器数据失败
     */
    @Override
    public void onLoadServerDataFailed(String message) {

    }

    /**
     * 获取服务器数据
     */
    @Override
    public void onLoadServerDataSuccess(int page, ArrayList<HistoryVideo> results) {
        mAdapter.setPlayHistoryData(results);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is handled only when Util.isGoOn accepts the shared key with 300L; otherwise it is
        // dropped.
        if (Util.isGoOn("account_click_key", 300L)) {
            // Dispatch on view type: 0 opens the full history screen, 1 opens CacheActivity, and 2
            // opens a single history entry.
            int type = mAdapter.getItemViewType(position);
            switch (type) {
                case 0:
                    onHistoryClick();
                    break;
                case 1:
                    Intent intent = new Intent(getActivity(), CacheActivity.class);
                    Youku.startActivity(getActivity(), intent);
                    break;
                case 2:
                    HistoryVideo data = (HistoryVideo) mAdapter.getItem(position);
                    // Playtype 2 goes straight to the player by show id and stage, and any other
                    // playtype opens the detail page by item code.
                    if (data.getPlaytype() == 2) {
                        TudouApi.goPlayerWithvideoStage(getActivity(), data.showid, data.title, data.stage);
                    } else {
                        TudouApi.goDetailById(getActivity(), data.itemCode, Youku.Type.VIDEOID, data.title);
                    }
                    break;
            }
        }
    }

    /**
     * 处理我的空间-》历史点击事件
     */
    private void onHistoryClick() {
        // Offline only shows a tip; the history screen is still opened.
        if (!Util.hasInternet()) {
            Util.showTips(2131559107);
        }
        mAdapter.trackExtendCustomEvent("我的空间历史按钮点击", "观看记录", "myChannel|history");
        Intent intent = new Intent();
        intent.setClass(getActivity(), PlayHistoryActivity.class);
        Youku.startActivity(getActivity(), intent);
    }

    @Override
    public void onClick(View v) {
        // mErrorLayout is the only view given this listener (by the handler, after a user-info
        // result), so a tap there retries the load through initData.
        if (v == mErrorLayout) {
            initData();
        }
    }

    //用户信息的请求
    private static final int USERINFO_FAILED = 0;
    private static final int USERINFO_SUCESS = 1;


    /*
    *处理消息的SmartHandler
    * */
    private static class AccountFragmentHandler extends SmartHandler<AccountFragment> {

        public AccountFragmentHandler(AccountFragment frg) {
            super(frg);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The fragment is held weakly, and once it has been collected, pending messages are
            // dropped.
            AccountFragment frg = mRef.get();
            if (frg == null)
                return;
            switch (msg.what) {
                case SearchManager.MESSAGE_RECOMMEND:{
                    ArrayList<ShowBase> list = (ArrayList<ShowBase>) msg.obj;
                    frg.mAdapter.setSearchData(list);
                    frg.mAdapter.notifyDataSetChanged();
                    break;
                }

                // Reached both for real failures (no msg.obj) and for offline saved JSON. An empty
                // result shows the error layout, and otherwise the saved profile fills the header.
                case USERINFO_FAILED: {
                    String result = (String) msg.obj;
                    if (TextUtils.isEmpty(result)) {
                        frg.mErrorLayout.showErrorLayout();
                    } else {
                        UserBean bean = frg.parseAndSaveUserBean(result);
                        frg.mErrorLayout.hideErrorLayout();
                        frg.mAccountHeadView.refreshLogined(bean);
                    }
                    // Both outcomes re-enable the error-layout tap and remove the loading overlay
                    // started in getUserInfo.
                    frg.mErrorLayout.setOnClickListener(frg);
                    YoukuLoading.removeNoLimitTouchModel(frg.getActivity());
                    break;
                }
                case USERINFO_SUCESS: {
                    UserBean bean = frg.parseAndSaveUserBean((String) msg.obj);
                    frg.mErrorLayout.hideErrorLayout();
                    frg.mAccountHeadView.refreshLogined(bean);
                    frg.mErrorLayout.setOnClickListener(frg);
                    YoukuLoading.removeNoLimitTouchModel(frg.getActivity());
                    // Only a fresh network response triggers the membership update.
                    frg.getVipStatus();
                    break;
                }
                case MESSAGE_VISBILE:
                    frg.refreshNewMsgIcon(1);
                    break;
                case MESSAGE_GONE:
                    frg.refreshNewMsgIcon(0);
                    break;
            }
        }
    }

    /*
    * 解析用户信息，并将数据封装到UserBean
    * */
    private UserBean parseAndSaveUserBean(String responseStr) {
        // Copies six profile fields from the parsed UserInfo onto the UserBean singleton, saves it
        // locally and returns that singleton, so every caller sees the same updated bean.
        ParseJson mParseJson = new ParseJson(responseStr);
        UserInfo vo = mParseJson.parseTudouUserInfo();
        UserBean userbean = UserBean.getInstance();
        userbean.setNickName(vo.nickname);
        userbean.setUserPic(vo.userpicurl);
        userbean.setSubed_count(vo.sub_count);
        userbean.setUploadCount(vo.uploadCount);
        userbean.setVuser(vo.isVuser);
        userbean.setAbout_myself(vo.about_myself);
        userbean.saveLocal();
        return userbean;
    }

    /*
    * 更新用户名称
    * */
    private void refreshUserName(String userName) {
        mAccountHeadView.refreshUserName(userName);
    }


    /**
     * 请求用户权限
     */
    private void getVipStatus() {
        //更新用户会员权限信息
        LoginManager.getInstance().updateMembership(new MemberChangeListener() {
            @Override
            public void onMemberChanged() {
                // On a membership change, the header is redrawn from the current UserBean
                // singleton.
                mAccountHeadView.refreshLogined(UserBean.getInstance());
            }
        }, false);
    }

}
