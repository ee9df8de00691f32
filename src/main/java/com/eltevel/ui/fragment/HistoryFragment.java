/*
 * Shows a user's viewing history in a pull-to-refresh list and lets them select and delete
 * entries. Logged-in users get pages of PAGE_SIZE records from the server, and a cached first page
 * is shown once while the first request runs. Other users get the whole history from the local
 * SQLite store, with pulling turned off. Load results are posted to mHandler as messages and
 * delete results arrive there under the DELETE_ codes; handleMessage passes data to
 * HistoryAdapter, updates the title and edit bar, and closes loading indicators when arg1 is 1.
 * The static isChange flag makes onStart reload after the user returns from a played item.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.HistoryAdapter;
import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.HistoryVideoResult;
import com.youku.vo.UserBean;
import com.youku.widget.HintView;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the title, the select-all and delete buttons and the hint
 * view, and as the item-click listener of the list.
 */
public class HistoryFragment extends YoukuFragment implements OnClickListener, OnItemClickListener {

    private View view;
    private View titleBackImage;
    private TextView titleEditText;
    private PullToRefreshListView listView;

    private LinearLayout editLayout;
    private TextView truncBut;
    private TextView deleteBut;

    private HintView hintView;

    /**
     * True while the list is in selection (edit) mode; it is set by rightClick and cleared by the
     * delete handler.
     */
    private boolean isEdit = false;
    /**
     * One-based server page that the next request asks for. A pull-up raises it, a pull-down
     * resets it to 1, and a failed request takes back the raise.
     */
    private int pageNum = 1;
    private int totalCount = -1;
    private HistoryAdapter adapter;

    /**
     * Page size for server requests. A server or delete result with fewer rows than this is
     * treated as the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The delete codes are public, while the load codes sent from inside this class are private.
     */
    public static final int DELETE_SQL_SUCCESS = 10017;
    public static final int DELETE_SQL_FAILED = 10018;
    private static final int DELETE_CACHE_SUCCESS = 10019;
    private static final int DELETE_CACHE_FAILED = 10020;
    public static final int DELETE_SERVER_SUCCESS = 10021;
    public static final int DELETE_SERVER_FAILED = 10022;
    private static final int GET_SQL_SUCCESS = 10011;
    private static final int GET_SQL_FAILED = 10012;
    private static final int GET_CACHE_SUCCESS = 10013;
    private static final int GET_CACHE_FAILED = 10014;
    private static final int GET_SERVER_SUCCESS = 10015;
    private static final int GET_SERVER_FAILED = 10016;

    private static final String ACCOMPLISH = "完成";
    private static final String EDIT = "编辑";
    private static final String TRUNC = "全选";
    private static final String TRUNC_CANCEL = "取消全选";
    private static final String DELETE = "删除";

    private static final String DELETE_DATA_FAILED = "删除失败，请稍后重试";
    /**
     * Cleared by the first getCacheData call, so the cached page is read at most once for each
     * fragment instance.
     */
    private boolean isGetCache = true;// 只在第一次请求服务器数据时加载一次缓存数据
    /**
     * Static, so it is shared by every instance. It is set when an item is opened and is checked
     * and cleared in onStart to reload the list.
     */
    public static boolean isChange = false; // 点击列表项返回时
    /**
     * Mirrors whether every adapter row is selected. setButtonState recomputes it from the
     * selection count.
     */
    private boolean isSelectedALL = false;

    /**
     * Backing list handed to HistoryAdapter in eventView. Its size drives the title visibility and
     * the delete paging checks.
     */
    private ArrayList<HistoryVideo> mHistoryList;
    /**
     * Results from each source: the local database, the cached first page and the latest server
     * page. Each is handed to adapter.setData by the handler.
     */
    private ArrayList<HistoryVideo> mSQList;
    private ArrayList<HistoryVideo> mCacheList;
    private ArrayList<HistoryVideo> mServerList;

    /**
     * Footer row appended under the list once the last page has been reached.
     */
    private View loadComplete;

    /**
     * Runs on the thread that created the fragment. Every UI change after a load or delete happens
     * here, and arg1 == 1 asks for the refresh and loading indicators to be closed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Local history loaded. The hint is set to the empty-history style so that, if the
                // list is empty, the empty view reads as "no history" rather than a retry prompt.
                case GET_SQL_SUCCESS:
                    if(listView != null){
                        listView.setVisibility(View.VISIBLE);
                    }
                    closeLoading(msg.arg1 == 1 ? true : false);
                    hintView.setHintStyle(HintView.Type.HISTORY_EMPTY_PAGE);
                    adapter.setData(mSQList);
                    initTitleState();
                    break;
                case GET_SQL_FAILED:
                    if(listView != null){
                        listView.setVisibility(View.VISIBLE);
                    }
                    closeLoading(msg.arg1 == 1 ? true : false);
                    initTitleState();
                    break;
                // Cached data only fills the list. Loading stays open, because the server reply
                // that follows will close it.
                case GET_CACHE_SUCCESS:
                    adapter.setData(mCacheList);
                    initTitleState();
                    break;
                case GET_CACHE_FAILED:
                    break;
                case GET_SERVER_SUCCESS:
                    listView.onRefreshComplete();
                    closeLoading(msg.arg1 == 1 ? true : false);
                    adapter.setData(mServerList);
                    initTitleState();
                    // A short page means there is nothing further to fetch. The footer is added
                    // only when exactly one footer is already present, so repeated short pages do
                    // not stack a second copy.
                    if (mServerList.size() < PAGE_SIZE) { // fewer results than a full page
                        if(listView.getRefreshableView().getFooterViewsCount() == 1){
                            listView.getRefreshableView().addFooterView(loadComplete);
                        }
                        hintView.setHintStyle(HintView.Type.HISTORY_EMPTY_PAGE);
                    }else if(listView.getRefreshableView().getFooterViewsCount() == 0){
                        hintView.setHintStyle(HintView.Type.DO_NOTHING);
                        listView.getRefreshableView().removeFooterView(loadComplete);
                    }
                    break;
                case GET_SERVER_FAILED:
                    // Takes back the increment from onPullUpToRefresh so the next pull-up asks for
                    // the same page again, e.g. a failed fetch of page 3 leaves pageNum at 2. Page
                    // 1 is never decremented.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    listView.onRefreshComplete();
                    closeLoading(msg.arg1 == 1 ? true : false);
                    hintView.setHintStyle(HintView.Type.HISTORY_EMPTY_PAGE);
                    break;

                // A local delete has finished; the tip is shown only when arg1 is 1.
                case DELETE_SQL_SUCCESS:
                    if (msg.arg1 == 1) {
                        Util.showTips(R.string.tips_delete_success);
                    }
                    closeLoading(msg.arg1 == 1 ? true : false);
                    initTitleState();
                    setButtonState();
                    break;
                case DELETE_SQL_FAILED:
                    if (msg.arg1 == 1) {
                        Util.showTips(R.string.tips_delete_fail);
                    }
                    closeLoading(msg.arg1 == 1 ? true : false);
                    initTitleState();
                    setButtonState();
                    break;
                case DELETE_CACHE_SUCCESS:
                    break;
                case DELETE_CACHE_FAILED:
                    break;
                case DELETE_SERVER_SUCCESS:
                    Util.showTips(R.string.tips_delete_success);
                    closeLoading(msg.arg1 == 1 ? true : false);
                    initTitleState();
                    setButtonState();
                    // arg2 carries an index from the sender. When it is at or past the current
                    // list size, the whole delete is treated as done and the paging state is
                    // rebuilt; otherwise only the rows are redrawn.
                    int index = msg.arg2;
                    if (index >= mHistoryList.size()) {
                        adapter.notifyDataSetChanged();
                        // Fewer than PAGE_SIZE rows remain, so pulling is disabled and the end
                        // footer shown. An emptied list also leaves edit mode through rightClick,
                        // which reads the edit bar's visibility rather than isEdit.
                        if (mHistoryList.size() < PAGE_SIZE) { // fewer records than a full page
                            listView.setMode(Mode.DISABLED);
                            if(listView.getRefreshableView().getFooterViewsCount() == 1){
                                listView.getRefreshableView().addFooterView(loadComplete);
                            }
                            if(mHistoryList.size() == 0) {
                                adapter.notifyDataSetInvalidated();
                                isEdit = false;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        rightClick();
                                    }
                                });
                            }
                        } else {
                            // A full page remains, so the list is reset to page 1 and refetched.
                            // Edit mode is left only if the title still reads ACCOMPLISH, so
                            // rightClick is not toggled back on.
                            listView.setMode(Mode.BOTH);
                            isEdit = false;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if(titleEditText != null && titleEditText.getText().toString().equals(ACCOMPLISH)){
                                        rightClick();
                                    }
                                    pageNum = 1;
                                    adapter.setData(new ArrayList<HistoryVideo>());
                                    Message message = Message.obtain();
                                    message.arg1 = 1;
                                    listView.setRefreshing();
                                    mHandler.sendMessage(message);
                                }
                            });

                        }
                    } else {
                        adapter.notifyDataSetChanged();
                        setButtonState();
                    }
                    break;
                case DELETE_SERVER_FAILED:
                    Util.showTips(R.string.tips_delete_fail);
                    closeLoading(msg.arg1 == 1 ? true : false);
                    adapter.notifyDataSetChanged();
                    setButtonState();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Ends any running pull refresh and dismisses the shared YoukuLoading dialog, checking each
     * first so it can be called when neither is active.
     */
    private void closeLoading() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (YoukuLoading.isShowing()) {
            YoukuLoading.dismiss();
        }
    }

    /**
     * Lets handler cases pass msg.arg1 == 1 directly; false leaves both indicators as they are.
     */
    private void closeLoading(boolean close) {
        if (close) {
            closeLoading();
        }
    }

    /**
     * Pulling is disabled because local history is not paged.
     */
    private void getSQLData() {
        // Runs on the calling thread and posts its result instead of touching the adapter, so the
        // list is filled on the next handler pass. A parse or database exception becomes
        // GET_SQL_FAILED with arg1 1, which still closes the loading indicators.
        listView.setMode(Mode.DISABLED);
        try {
            mSQList = HistoryVideo.parseLocalPlayHistory(SQLiteManagerTudou.getLocalPlayHistory());
            Message message = Message.obtain();
            message.arg1 = 1;
            message.what = GET_SQL_SUCCESS;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            Message.obtain(mHandler, GET_SQL_FAILED, 1, 0).sendToTarget();
            Logger.e(TAG, "get sql history EXCEPTION (catch) | " + e.getMessage());
        }
    }

    /**
     * The cached copy is looked up under the formatted URL for the current pageNum. A preference
     * stored under that key means a local copy exists, and it is read and parsed with the same
     * result type as a server reply. With no stored entry, nothing is posted.
     */
    private void getCacheData() {
        if (isGetCache) {
            isGetCache = false;
            final String strUrlCache = TudouApi.formatURL(TudouURLContainer.getPlayHistoryUrl(pageNum,
                    PAGE_SIZE, 0), true);
            String cache = Youku.getPreference(strUrlCache);
            if (cache != null) {
                try {
                    HistoryVideoResult result = HttpRequestManager.parse(
                            TudouApi.readUrlCacheFromLocal(strUrlCache), new HistoryVideoResult());
                    mCacheList = result.multiPageResult.results;
                    mHandler.sendEmptyMessage(GET_CACHE_SUCCESS);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(GET_CACHE_FAILED);
                    Logger.e(TAG, "get cache history EXCEPTION (catch) | " + e.getMessage());
                }
            }
        }
    }

    private void getServerData() {
        // Called before the network check so the cached page can appear even when offline. After
        // the first call it does nothing.
        getCacheData();
        if (Util.hasInternet()) {
            // The request URL is built from pageNum at call time, so the pull listeners must
            // update pageNum before calling this method.
            String strUrlServer = TudouURLContainer.getPlayHistoryUrl(pageNum, PAGE_SIZE, 0);
            Logger.d(TAG, "historyURL = "+strUrlServer);
            HttpIntent intent = new HttpIntent(strUrlServer, true);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            httpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager request) {
                    // A reply that parses badly or has a null result chain throws inside this
                    // block and is reported as GET_SERVER_FAILED, so the refresh indicator is
                    // still closed.
                    try {
                        HistoryVideoResult result = request.getDoParser().getRetobj();
                        mServerList = result.multiPageResult.results;
                        Message.obtain(mHandler, GET_SERVER_SUCCESS, 1, 0).sendToTarget();
                    } catch (Exception e) {
                        Message.obtain(mHandler, GET_SERVER_FAILED, 1, 0).sendToTarget();
                        Logger.e(TAG, "get server history EXCEPTION (catch) | " + e.getMessage());
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    Message.obtain(mHandler, GET_SERVER_FAILED, 1, 0).sendToTarget();
                    Logger.e(TAG, "get server history ERROR(ONFAILURE)");
                }
            });
        } else {
            // With no connection a failure is posted at once, so the refresh spinner and pageNum
            // are handled the same way as for a failed request.
            Message.obtain(mHandler, GET_SERVER_FAILED, 1, 0).sendToTarget();
            Logger.e(TAG, "get server history ERROR(NO INTERNET)");
        }
    }

    /**
     * Wires the views and starts the first load. It must run after initView has found the views
     * and after onCreate has created mHistoryList.
     */
    private void eventView() {
        titleBackImage.setOnClickListener(this);
        titleEditText.setText(EDIT);
        titleEditText.setOnClickListener(this);
        listView.setMode(Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnPullEventListener(mOnPullEventListener);
        // The adapter gets mHandler, so it can post to the same switch, and mHistoryList, the list
        // whose size this class checks.
        adapter = new HistoryAdapter(getActivity(), mHandler, mHistoryList);
        listView.setAdapter(adapter);
        truncBut.setOnClickListener(this);
        deleteBut.setOnClickListener(this);
        hintView.setOnClickListener(this);
        isChange = false;

        // Logged-in users start a server load through the list's progress view. Anonymous users
        // read the local database at once, which also disables pulling.
        if (UserBean.getInstance().isLogin()) {
            listView.showProgress(); 
        } else {
            getSQLData();
        }
    }

    /**
     * Pull-up fetches the next page; pull-down starts over from page 1.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Raised before the request; GET_SERVER_FAILED lowers it again if the fetch fails.
            pageNum++;
            getServerData();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Shows the time of this refresh as the pull header's last-updated label.
            String label = DateUtils.formatDateTime(Youku.context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pageNum = 1;
            // The adapter is emptied before the request so the first page replaces the old rows
            // instead of following them.
            adapter.setData(new ArrayList<HistoryVideo>());
            getServerData();
        }
    };
    
    /**
     * Hides the edit button while the list is being pulled.
     */
    private OnPullEventListener<ListView> mOnPullEventListener = new OnPullEventListener<ListView>() {
    	@Override
    	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
    			State state, Mode direction) {
    		// The edit button is hidden while dragging and shown again once a manual refresh starts
    		// or a tap refresh is offered, and, unless the list is empty, once the pull is let go
    		// or the refresh ends.
    		if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
    		    titleEditText.setVisibility(View.INVISIBLE);
    		} else 
    			if (PullToRefreshBase.State.TAP_TO_REFRESH == state || PullToRefreshBase.State.MANUAL_REFRESHING == state){
    			    titleEditText.setVisibility(View.VISIBLE);
    		} else if (PullToRefreshBase.State.RESET == state) {
    			titleEditText.setVisibility(mHistoryList.size() == 0 ? View.GONE : View.VISIBLE);
    		}
    	}
    };

    /**
     * Must run before eventView, which assumes each view field is set.
     */
    private void initView() {
        Util.showsStatusBarView(view.findViewById(R.id.ll_history_container));
        titleBackImage = view.findViewById(R.id.title_back_iv);
        titleEditText = (TextView) view.findViewById(R.id.title_text_tv);
        listView = (PullToRefreshListView) view.findViewById(R.id.select_listview);
        editLayout = (LinearLayout) view.findViewById(R.id.delete_edit_layout);
        truncBut = (TextView) view.findViewById(R.id.trunc_cancel_but);
        deleteBut = (TextView) view.findViewById(R.id.delete_but);
        hintView = (HintView) view.findViewById(R.id.hint_layout);
        // The hint view becomes the list's empty view, so the list shows it automatically when the
        // adapter has no rows.
        listView.getRefreshableView().setEmptyView(hintView);

        // Inflated without a parent so it can be added to and removed from the list footer later.
        loadComplete = LayoutInflater.from(getActivity()).inflate(
				R.layout.download_complete_list_item, null);
    }

    private static final String TAG = "HistoryFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lists are created before super.onCreate and before onCreateView, because eventView
        // passes mHistoryList to the adapter and the handler reads the others.
        mHistoryList = new ArrayList<HistoryVideo>();
        mSQList = new ArrayList<HistoryVideo>();
        mCacheList = new ArrayList<HistoryVideo>();
        mServerList = new ArrayList<HistoryVideo>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_fragment_layout, container, false);
        initView();
        eventView();
        return view;
    }

    /**
     * Syncs the title text with isEdit and hides the title when there is no history to edit.
     * Leaving edit mode also clears isSelectedALL.
     */
    private void initTitleState() {
        if (isEdit) {
            isChange = false;
            titleEditText.setText(ACCOMPLISH);
        } else {
            isSelectedALL = false;
            titleEditText.setText(EDIT);
        }
        if (mHistoryList.size() == 0) {
            titleEditText.setVisibility(View.GONE);
        } else {
            titleEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For callers outside the fragment. It runs through the title's click listener, so leaving
     * edit mode follows the same path as a user tap.
     */
    public void quitEditState() {
        if (isEdit) {
            titleEditText.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                mActivity.finish();
                break;
            case R.id.title_text_tv:
                rightClick();
                break;
            case R.id.trunc_cancel_but:
                trunClick();
                break;
            case R.id.delete_but:
                deleteClick();
                break;
            case R.id.hint_layout:
                noResultClick();
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the empty-history hint does nothing. Any other hint style is a retry prompt that
     * reloads from the matching source, and the loading dialog shown here is closed by the handler
     * when the result arrives.
     */
    private void noResultClick() {
        if(hintView.getHintType() == HintView.Type.HISTORY_EMPTY_PAGE){
            // the empty-history hint needs no action
        } else if(!Util.hasInternet()){
            Util.showTips(R.string.no_internet);
        } else {
            YoukuLoading.show(getActivity());
            hintView.dismiss();
            if (UserBean.getInstance().isLogin()) {
                getServerData();
            } else {
                getSQLData();
            }
        }
    }

    /**
     * Returns early when Util.isGoOn rejects the "HistoryFragmentDELETE" key. Logged-in users
     * delete on the server and need a connection; anonymous users delete from the local store. The
     * results come back through the DELETE_ cases of mHandler.
     */
    private void deleteClick() {
        if (!Util.isGoOn("HistoryFragmentDELETE")) {
            return;
        }
        YoukuLoading.show(mActivity);
        if (adapter.getSelectedItemSize() > 0) {
            if (UserBean.getInstance().isLogin()) {
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.no_internet);
                    YoukuLoading.dismiss();
                } else {
                    // The delete is handed to the adapter; the arguments false and 0 are passed as
                    // they stand.
                    adapter.removePlayHistoryFromServer(false, 0);
                    Util.trackExtendCustomEvent("观看记录删除按钮点击",
                            PlayHistoryActivity.class.getName(), "观看记录-删除按钮点击");
                }
            } else {
                adapter.removePlayHitoryFromLocal(false, 0);
            }
        }
    }

    /**
     * Toggles edit mode based on whether the edit bar is visible, not on isEdit. This lets the
     * delete handler set isEdit to false and then call this method to close the bar.
     * setButtonState then shows or hides the bar from the adapter's editable flag.
     */
    private void rightClick() {
        Util.trackExtendCustomEvent("观看记录编辑按钮点击", PlayHistoryActivity.class.getName(),
                "观看记录-编辑按钮点击");
        if (editLayout.getVisibility() == View.VISIBLE) {
            isEdit = false;
            titleEditText.setText(EDIT);
            isSelectedALL = false;
        } else {
            isEdit = true;
            isChange = false;
            titleEditText.setText(ACCOMPLISH);
        }
        adapter.setEditable(isEdit);
        setButtonState();
    }

    /**
     * Select-all toggle. Selecting checks every row and adds any missing ones to the adapter's
     * selection. Deselecting unchecks every row and then clears the selection, e.g. with 3 rows
     * and none selected, one tap leaves all 3 selected and the delete button reads "删除(3)".
     */
    private void trunClick() {
        isSelectedALL = !isSelectedALL;
        for (int i = 0; i < mHistoryList.size(); i++) {
            HistoryVideo item = mHistoryList.get(i);
            item.isChecked = isSelectedALL;
            if(!adapter.isContainItem(item)){
                adapter.addToList(item);
            }
        }

        if (!isSelectedALL) {
            adapter.clearSelectList();
        }
        // The tracking label uses "取消" for a deselect rather than TRUNC_CANCEL.
        String str = isSelectedALL ? TRUNC : "取消";
        Util.trackExtendCustomEvent("观看记录全选按钮点击", PlayHistoryActivity.class.getName(),
                "观看记录-" + str + "按钮点击");
        adapter.notifyDataSetChanged();
        setButtonState();
    }

    /**
     * Derives the button states from the adapter's selection count n. When n equals the row count
     * the select-all button offers to cancel. The delete button reads "删除(n)" and is clickable
     * only when n > 0. The edit bar is shown only when the adapter has rows and is editable.
     */
    private void setButtonState() {
        int listSize = adapter.getSelectedItemSize();
        if (listSize != adapter.getCount()) {
            isSelectedALL = false;
            truncBut.setText(TRUNC);
        } else {
            isSelectedALL = true;
            truncBut.setText(TRUNC_CANCEL);
        }
        if (listSize == 0) {
            deleteBut.setText(DELETE);
            deleteBut.setClickable(false);
            deleteBut.setTextAppearance(mActivity, R.style.sr8webfbf2);
        } else {
            deleteBut.setText(DELETE + "(" + listSize + ")");
            deleteBut.setClickable(true);
            deleteBut.setTextAppearance(mActivity, R.style.sr8web6e9);
        }
        if (adapter.getCount() == 0 || !adapter.getEditable()) {
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of mHistoryList indexes: position 1 maps to item 0, and
        // the guard keeps position - 1 below the list size.
        if (position <= mHistoryList.size()) {
            HistoryVideo item = mHistoryList.get(position - 1);
            Logger.d(TAG, "onItemClick = "+adapter.getEditable());
            // In edit mode a tap flips the row's check and its membership in the adapter's
            // selection. Any removal means the list is no longer fully selected.
            if (isEdit) {
                item.isChecked = !item.isChecked;
                adapter.notifyDataSetChanged();

				if (!adapter.isContainItem(item)) {
					adapter.addToList(item);
				} else {
					adapter.removeFromList(item);
					if(isSelectedALL){
						isSelectedALL = false;
					}
				}
                setButtonState();
            } else {
                // Marks the list for a reload in onStart when the user comes back from the player
                // or detail screen.
                HistoryFragment.isChange = true;
                Util.trackExtendCustomEvent("观看记录中视频点击", PlayHistoryActivity.class
                        .getName(), "观看记录-视频点击");
                // Play type 2 opens the player by showid and stage; every other type opens the
                // detail page by itemCode as a video id.
                if (item.getPlaytype() == 2) { // if type is show,
                                               // id is showid and itemCode is videoid
                    TudouApi.goPlayerWithvideoStage(mActivity, item.showid, item.title, item.stage,
                            item.playListCode);
                } else {
                    TudouApi.goDetailById(mActivity, item.itemCode, Youku.Type.VIDEOID, item.title,
                            item.playListCode);
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Consumes the static flag set by onItemClick and reloads from the source that matches the
        // login state. Inside this branch the flag always ends up false.
        if (isChange) {
            isChange = isChange ? false : true;
            if (UserBean.getInstance().isLogin()) {
                listView.showProgress();
            } else {
                getSQLData();
            }
        }
        super.onStart();
    }

    /**
     * Reports whether selection mode is on, from isEdit rather than from the edit bar's
     * visibility.
     */
    public boolean getEditable(){
        return this.isEdit;
    }
}
