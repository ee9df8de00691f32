/*
 * Lists the download tasks of one show, named by the "showId" argument, and lets the user pause,
 * delete or add to them. initData reads DownloadManager's downloading map on a worker thread,
 * keeps the entries whose show id matches, and posts them to mHandler, which swaps them into the
 * adapter and the title count on the handler's thread. setEditAble switches edit mode: entering it
 * stops all downloads, and leaving it starts the queue again. deleteSelectedItems deletes off the
 * UI thread, reloads, then leaves edit mode through the handler. Broadcasts and the
 * OnChangeListener, attached in onResume and removed in onPause, keep the rows current, and a side
 * panel hosts a VideoCacheFragment for caching more episodes.
 */
package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltevel.detail.fragment.VideoCacheFragment;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.OnChangeListener;
import com.eltevel.service.download.SDCardManager;
import com.youku.adapter.CachingListAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.DataCallBack;
import com.youku.network.DegradableException;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestException;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Util;
import com.youku.vo.CacheFoloderTitleHolder;
import com.youku.vo.CacheViewHolder;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.PageBottomDeleteLayout;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CachingFolderFragment extends YoukuFragment {
    /**
     * Static, so it is shared by every instance; set when a delete starts and reset in onCreate.
     */
    public static boolean hasDelete = false;
    private static boolean isdestory = false;
    public static final int SET_DOWNLOADING_STATE = 0x003;
    /**
     * The only message code mHandler acts on; initData sends it with the filtered list as obj.
     */
    protected static final int REFRESH_CACHED_FOLDER_LIST = 0x01e;
    public static final int DELETE_ITEMS_NOTIFI = 303;
    /**
     * Created by goMoreCacheFragment and reused by excuegetVideoDetail, which puts it back into
     * the panel instead of building a new one.
     */
    VideoCacheFragment fragment;
    CacheFoloderTitleHolder titleHolder;
    private AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 非编辑模式下点击条目即开始该条下载
            if (isEdit || position < 0 || position >= downloadingList_show.size()) {
                return;
            }
            adapter.startTask(downloadingList_show.get(position));
        }
    };
    public NewVideoDetail videodetail;
    private DownloadManager download;
    private DeleteCachingItemList deleteList = DeleteCachingItemList.getInstance();
    /**
     * Every downloading task from DownloadManager, without duplicates and sorted; rebuilt in place
     * on each initData.
     */
    private ArrayList<DownloadInfo> downloadingInfoList;
    /**
     * The subset for showId that is on screen; the handler replaces the reference with each
     * refresh and hands the same list to the adapter.
     */
    private ArrayList<DownloadInfo> downloadingList_show = new ArrayList<DownloadInfo>();
    public boolean isEdit = false;
    /**
     * Count of tasks matching showId, recounted from zero on each initData.
     */
    private int size = 0;
    private CachingListAdapter adapter;
    private CacheViewHolder viewHolder;
    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The all-ready action is matched but does nothing; the refresh action reloads the
            // list on a worker thread.
            if ("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY".equals(action)) {
            } else if ("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH".equals(action)) {//刷新下载列表
                refreshData();
            } else if (Intent.ACTION_MEDIA_MOUNTED.equalsIgnoreCase(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || "com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD".equals(action)) {
                // Unmounting pauses every task and then flips edit mode, so it enters edit mode
                // when the user was not editing and leaves it when they were; mounting only
                // redraws the rows.
                if (action.equals((Intent.ACTION_MEDIA_UNMOUNTED))) {
                    if (download != null) {
                        download.pauseAllTask();
                    }
                    setEditAble();
                } else if (action.equals((Intent.ACTION_MEDIA_MOUNTED)) && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Bound to the looper of the thread that builds the fragment; worker threads post lists here
     * so the adapter and views change only on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_CACHED_FOLDER_LIST:
                    // A message whose obj is not an ArrayList keeps the current list and only
                    // redraws.
                    if (msg.obj instanceof ArrayList) {
                        downloadingList_show = (ArrayList<DownloadInfo>) msg.obj;
                    }
                    if (adapter != null) {
                        titleHolder.cacheTitleEdit.setVisibility(View.VISIBLE);
                        // Shows the item count and the free-space text, for example 3 tasks give
                        // "3/" followed by getFreeShow().
                        titleHolder.freeSize.setText(downloadingList_show.size() + "/" + download.getFreeShow());
                        adapter.setDownloadingList(downloadingList_show);
                        adapter.setSize(downloadingList_show.size());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * True while the more-cache panel is shown.
     */
    public boolean isShow() {
        if (moreCacheRel.getVisibility() == View.VISIBLE) return true;
        return false;
    }

    View.OnClickListener getMoreCacheListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.dialog_message2);
                return;
            }
            YoukuLoading.show(getActivity());
            // With no detail loaded there is nothing to look up, so only the not-found tip is
            // shown; otherwise the lookup uses the album id when one is present and falls back to
            // showId.
            if (videodetail != null) {
                if (Util.hasInternet()) {
                    if (videodetail.detail != null && !TextUtils.isEmpty(videodetail.detail.aid)) {
                        excuegetVideoDetail(videodetail.detail.aid);
                        YoukuLoading.dismiss();
                    } else {
                        excuegetVideoDetail(showId);
                    }

                } else {
                    Util.showTipInfo(getActivity(), getResources().getString(R.string.no_network));
                }
            } else {
                YoukuLoading.dismiss();
                Util.showTipInfo(getActivity(), getResources().getString(R.string.detail_video_nofound));
            }
        }
    };
    private RelativeLayout moreCacheRel;
    private LinearLayout moreCache;
    private RelativeLayout shadow;
    private String showId;

    View.OnClickListener btnEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setEditAble();
        }
    };


    private void initData() {
        // Locked on the fragment because refreshData and deleteSelectedItems call this from
        // separate threads, and both clear and refill the same downloadingInfoList.
        synchronized (CachingFolderFragment.this) {
            size = 0;
            DownloadManager instance = DownloadManager.getInstance();
            if (downloadingInfoList == null) {
                downloadingInfoList = new ArrayList<DownloadInfo>();
            } else {
                downloadingInfoList.clear();
            }
            Map<String, DownloadInfo> data = instance.getDownloadingData();
            // A null map returns before any message is posted, so the list on screen stays as it
            // was.
            if (data == null) return;
            for (Map.Entry<String, DownloadInfo> entry : data.entrySet()) {
                DownloadInfo info1 = entry.getValue();
                // contains uses equals, so a task that shows up twice in the map is listed once.
                if (!downloadingInfoList.contains(info1)) {
                    downloadingInfoList.add(info1);
                }
            }
            // The flag is static, so it is cleared right before each sort; otherwise a value left
            // by another caller would apply.
            DownloadInfo.compareBySeq = false;
            Collections.sort(downloadingInfoList);
            ArrayList<DownloadInfo> show = new ArrayList<DownloadInfo>();
            // Tasks with an empty show id are skipped; for showId "A" and tasks with ids A, B, A,
            // show gets two entries and size becomes 2.
            for (DownloadInfo info : downloadingInfoList) {
                String vid = info.getShowid();
                if (!TextUtils.isEmpty(vid) && vid.equals(showId)) {
                    show.add(info);
                    size++;
                }
            }
            // Sends a new list rather than editing the one the adapter holds, so the swap happens
            // on the handler's thread; after onDestroy mHandler is null and nothing is sent.
            if (mHandler != null) mHandler.obtainMessage(REFRESH_CACHED_FOLDER_LIST, show).sendToTarget();
        }
    }


    /**
     * Needs initView to have run, since it uses titleHolder, viewHolder, moreCache and adapter
     * without null checks.
     */
    public void setEditAble() {
        isEdit = !isEdit;
        titleHolder.setEdit(isEdit);
        if (isEdit) {
            // If any shown task is downloading, all tasks in the manager are stopped, not only
            // this show's; one stop is enough, hence the break.
            for (int i = 0; i < downloadingList_show.size(); i++) {
                if (downloadingList_show.get(i).getState() == DownloadInfo.STATE_DOWNLOADING) {
                    download.stopAllTask();
                    break;
                }
            }
            viewHolder.cacheDelete.setVisibility(View.VISIBLE);
            moreCache.setVisibility(View.GONE);

        } else {
            // Leaving edit mode lets the manager start its queued tasks again.
            download.startNewTask();
            viewHolder.cacheDelete.setVisibility(View.GONE);
            moreCache.setVisibility(View.VISIBLE);

        }
        // Clears the selection on every switch, so items picked in one edit session never carry
        // into the next.
        deleteList.clearQueue();
        viewHolder.cacheDelete.initial();
        adapter.setEdit(isEdit);
        adapter.notifyDataSetChanged();
    }

    private void deleteSelectedItems() {
        hasDelete = true;
        YoukuLoading.show(getActivity());
        // Runs off the UI thread because stopping and deleting tasks goes through the download
        // manager and the adapter.
        new Thread() {

            @Override
            public void run() {
                adapter.stopAllTask();
                try {
                    // Listeners are removed and tasks stopped before deleting, so a running task
                    // cannot restart a download while its files are removed.
                    DownloadManager.getInstance().unregisterAllDownloadListener();
                    DownloadManager.getInstance().stopAllTask();
                    List<DownloadInfo> data = deleteList.getSelectedItems();
                    adapter.deleteList(data);
                    deleteList.clearQueue();
                } finally {
                    // In finally so the queue starts again even if deleting throws.
                    DownloadManager.getInstance().startNewTask();
                }

                // Reloads and posts the new list before the runnable below; both go to the same
                // handler, so the list is swapped before edit mode ends.
                initData();
                Handler handler = mHandler;
                if (handler != null) {
                    // 回到主线程结束编辑模式
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            YoukuLoading.dismiss();
                            // The delete button is only shown in edit mode, so this flip leaves
                            // edit mode and restarts the queue.
                            setEditAble();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Each call starts its own thread; the lock in initData keeps overlapping runs apart.
     */
    private void refreshData() {
        new Thread() {

            @Override
            public void run() {
                initData();
            }
        }.start();

    }

    private void registBroadCastReciver() {
        // Media intents carry a file URI, so this filter needs the "file" scheme; the custom
        // actions have no data and would not match a filter that sets a scheme, so they use a
        // second filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        getActivity().registerReceiver(broadCastReceiver, filter);
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
        filter3.addAction("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
        filter3.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
        filter3.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD");
        // Both filters go to the same receiver, so the single unregisterReceiver in onDestroy
        // removes both registrations.
        getActivity().registerReceiver(broadCastReceiver, filter3);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasDelete = false;
        registBroadCastReciver();
        // Kept here because the handler, the receiver and setEditAble all use it.
        download = DownloadManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_caching, container, false);
        initView(mView);
        return mView;
    }

    /**
     * The parameter named View hides the View class inside this method; it is only used as the
     * inflated root.
     */
    private void initView(View View) {
        setTitle(View);
        shadow = (RelativeLayout) View.findViewById(R.id.shadow);
        shadow.setOnClickListener(moreDismissListener);
        moreCacheRel = (RelativeLayout) View.findViewById(R.id.moreCacheRel);
        viewHolder = new CacheViewHolder(View);
        // The arguments must hold "showId"; every filter and listener in this class compares
        // against it.
        showId = getArguments().getString("showId");
        // Starts with no data; rows appear once the first refresh message arrives.
        adapter = new CachingListAdapter(getActivity(), null, viewHolder.cacheListView, null);
        adapter.setInFolder(true);
        viewHolder.cacheListView.setAdapter(adapter);
        viewHolder.cacheListView.setOnItemClickListener(downloadOnItemClickListener);
        viewHolder.cacheListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Saves the first visible row so onResume can scroll back to it.
                scrolledX = firstVisibleItem;
            }


        });

        viewHolder.cacheDelete.setOnBtnListener(onClickListener);
        moreCache = (LinearLayout) View.findViewById(R.id.moreCache);
        moreCache.setOnClickListener(getMoreCacheListener);

    }

    /**
     * First visible list position; onResume restores it as scrolledX + 1 when it is not zero.
     */
    private int scrolledX;
    View.OnClickListener moreDismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showMoreCacheOrNot(View.GONE);
        }


    };


    /**
     * Has three paths: put the existing panel fragment back, build one from a detail that already
     * has an album id, or fetch the detail for vid and open the panel only if the reply has an
     * album id.
     */
    public void excuegetVideoDetail(String vid) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.dialog_message2);
        } else {
            if (fragment != null && videodetail != null && videodetail.detail != null && !TextUtils.isEmpty(videodetail.detail.aid)) {
                getActivity().getFragmentManager().beginTransaction().replace(R.id.moreCacheRel, fragment)
                        .commit();
                showMoreCacheOrNot(View.VISIBLE);
            } else if (videodetail != null && videodetail.detail != null && !TextUtils.isEmpty(videodetail.detail.aid)) {
                goMoreCacheFragment();
            } else {
                YoukuLoading.show(getActivity());
                // On failure, or on a reply without an album id, the loading view is dismissed and
                // the panel and shadow are hidden.
                YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(TudouURLContainer.getVideoNewDetailURL(vid, true), true),
                        new DataCallBack<NewVideoDetail>() {

                            @Override
                            public void onSuccess(NewVideoDetail obj) {
                                YoukuLoading.dismiss();
                                videodetail = obj;
                                if (videodetail != null && videodetail.detail != null
                                        && !TextUtils.isEmpty(videodetail.detail.aid)) {
                                    goMoreCacheFragment();
                                } else {
                                    showMoreCacheOrNot(View.GONE);
                                }

                            }

                            @Override
                            public void onFailure(HttpIntent httpIntent, DegradableException e) {
                                YoukuLoading.dismiss();
                                showMoreCacheOrNot(View.GONE);
                            }

                            @Override
                            public void onFailure(HttpIntent httpIntent, HttpRequestException e) {
                                YoukuLoading.dismiss();
                                showMoreCacheOrNot(View.GONE);
                            }
                        });

            }

        }
    }

    /**
     * Shows the panel only when hidden, then adds a new VideoCacheFragment with the current detail
     * passed as "bundle.videodetail".
     */
    private void goMoreCacheFragment() {
        if (!isShow()) showMoreCacheOrNot(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle.videodetail", videodetail);
        fragment = new VideoCacheFragment();
        fragment.setBtnCacheVisible(View.GONE);
        fragment.setOnCloseListener(new VideoCacheFragment.OnCloseListener() {

            // Closing hides the panel and redraws the rows, since the user may have queued new
            // downloads.
            @Override
            public void onClose(View view) {
                showMoreCacheOrNot(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });//实现详情页面返回键
        fragment.setArguments(bundle);
        getActivity().getFragmentManager().beginTransaction().add(R.id.moreCacheRel, fragment).commit();
    }

    private void setTitle(View mView) {
        titleHolder = new CacheFoloderTitleHolder(getActivity(), mView);
        if (titleHolder != null)
            titleHolder.cacheTitleEdit.setOnClickListener(btnEditListener);
        // The back arrow uses back(), so it leaves edit mode before it ever finishes the activity.
        if (titleHolder.cacheBack != null) titleHolder.cacheBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * The shadow and the panel always share one visibility; a click on the shadow hides both.
     */
    public void showMoreCacheOrNot(int visible) {
        shadow.setVisibility(visible);
        moreCacheRel.setVisibility(visible);
    }

    PageBottomDeleteLayout.OnBtnClickListener onClickListener = new PageBottomDeleteLayout.OnBtnClickListener() {
        // Select all / none is not offered here; only the delete button acts.
        @Override
        public void onAllClick(boolean checkedAll) {
        }

        @Override
        public boolean onDelClick() {
            onDeleteBtnClick();
            // Returning true tells the delete bar the click was handled.
            return true;
        }

        public void onDeleteBtnClick() {
            // 先暂停后删除，否则删完后会自动开启下载
            deleteSelectedItems();
        }
    };

    private void back() {
        // Back first leaves edit mode, which also restarts downloads; only outside edit mode does
        // it finish the activity.
        if (isEdit) {
            setEditAble();
        } else {
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so progress callbacks only arrive while the fragment
        // is in front.
        download.addOnChangeListener(lister);
        isdestory = false;
        if (viewHolder.cacheListView != null) {
            // Scrolls to the saved position plus one.
            if (scrolledX != 0) viewHolder.cacheListView.setSelection(scrolledX + 1);
        }
        // Reloads each time the fragment returns, because tasks may have changed while it was
        // paused.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        download.removeOnChangeListener(lister);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clearing the handler makes worker threads still running initData or a delete skip
            // their posts, since both check it for null.
            mHandler = null;
        }
        isdestory = true;
        // Nulled after unregistering so the receiver is never unregistered twice.
        if (broadCastReceiver != null) {
            getActivity().unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
    }

    public void onBackPressed() {
        back();
    }

    private boolean lock = false;

    /**
     * Takes the path before "/tudou/offlinedata/" as the storage root, for example
     * "/sdcard/tudou/offlinedata/a" gives "/sdcard"; a path without that part is used whole. The
     * root must exist and report at least 1*1024*1024 (1,048,576) from getFreeSize.
     */
    private boolean hasFree(DownloadInfo info) {
        boolean ret = false;
        String sdDir = info.savePath
                .split("/tudou/offlinedata/")[0];
        SDCardManager sdm = new SDCardManager(sdDir);
        if (sdm.exist() && sdm.getFreeSize() >= 1 * 1024 * 1024) {
            ret = true;
        }
        return ret;
    }

    public void setUpdate(DownloadInfo info) {
        int size = downloadingList_show.size();
        // Replaces only the first row with the same taskId; the adapter is still told even if no
        // row matches.
        for (int i = 0; i < size; i++) {
            DownloadInfo in = downloadingList_show.get(i);
            if (info.taskId.equals(in.taskId)) {
                downloadingList_show.set(i, info);
                break;
            }
        }
        adapter.setUpdate(info);
    }

    OnChangeListener lister = new OnChangeListener() {

        @Override
        public void onChanged(DownloadInfo info) {
            onUpdateDownloadInfo(info, info.getState());
        }

        @Override
        public void onFinish(DownloadInfo info) {
            onUpdateDownloadInfo(info, info.getState());
        }

        public void onUpdateDownloadInfo(DownloadInfo info, int state) {
            // Updates for other shows, or for tasks with no show id, are dropped.
            if (info.getShowid() == null || !info.getShowid().equals(showId)) {
                return;
            }
            setUpdate(info);
        }
    };

    public void show2G3GDialog(final DownloadInfo info) {
        final TudouDialog dialog = new TudouDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.d2g_3g_tip));
        dialog.setNormalNegtiveBtn("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNormalPositiveBtn("允许", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                Util.ALWAYS_ALLOW_3G = true;
                Util.ALLOW_3G_ONECE = true;
                // Allowing sets both mobile-data flags in Util and starts the task straight away.
                adapter.startTask(info);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, so the back key never reaches the dialog;
                // only the two buttons close it.
                return true;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

}
