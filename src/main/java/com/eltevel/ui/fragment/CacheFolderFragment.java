/*
 * Shows the downloaded videos of one show, picked by the "showId" argument, as a list; the user
 * can play an item, select items to delete, or open a panel for caching more episodes. initData
 * builds the filtered, sorted list on a background thread and posts it to mHandler, which hands it
 * to the adapter on the main thread. setEditAble toggles edit mode, and selected items are kept by
 * task id in the shared DeleteCachingItemList. deleteSelectedItems deletes the matching files off
 * the main thread and then posts DELETE_ITEMS_NOTIFI to reload, while storage-mount broadcasts,
 * download-finish broadcasts and onResume also trigger a reload.
 */
package com.eltevel.ui.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltevel.detail.fragment.VideoCacheFragment;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.SDCardManager;
import com.youku.adapter.CacheFloderAdapter;
import com.syravel.apps.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Util;
import com.youku.vo.CacheFoloderTitleHolder;
import com.youku.vo.CacheViewHolder;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.PageBottomDeleteLayout;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CacheFolderFragment extends YoukuFragment {
    /**
     * Handler message code whose msg.obj is the newly built list for this show.
     */
    protected static final int REFRESH_CACHED_FOLDER_LIST = 30;
    private static boolean isdestory = false;
    /**
     * Handler message code posted after a background delete; the handler dismisses the loading
     * view and reloads.
     */
    public static final int DELETE_ITEMS_NOTIFI = 303;

    private Bundle mBundle;
    private String showId;
    /**
     * The list currently bound to the adapter; item-click positions index into it, so it is
     * replaced only together with adapter.setData in the handler.
     */
    private ArrayList<DownloadInfo> downloadedList_show = new ArrayList<DownloadInfo>();
    private HashMap<String, ArrayList<DownloadInfo>> downloadedList_Map = new HashMap<String, ArrayList<DownloadInfo>>();
    private ArrayList<DownloadInfo> downloadingInfos;
    private ArrayList<DownloadInfo> downloadedList;
    /**
     * Number of entries that matched showId in the last initData run.
     */
    private int size = 0;
    private DownloadManager download;
    private CacheFloderAdapter adapter;
    /**
     * Selected task ids, held in a singleton shared with the adapter and the bottom delete bar;
     * setEditAble clears it on every toggle.
     */
    private DeleteCachingItemList positionList = DeleteCachingItemList.getInstance();
    /**
     * While true, list taps toggle selection instead of playing, and the more-cache button is
     * hidden and ignored.
     */
    public boolean isEdit = false;
    private RelativeLayout shadow;
    VideoCacheFragment v;
    private LinearLayout moreCache;
    private RelativeLayout moreCacheRel;
    public NewVideoDetail videodetail;
    /**
     * First visible list position (an item index, not pixels) saved by the scroll listener so
     * onResume can restore the list position.
     */
    private int scrolledX;

    /**
     * Needs fragment arguments holding "showId"; if getArguments() returns null, the getString
     * call throws.
     */
    private void initView(View view) {
        // Creates titleHolder, which setEditAble later relies on.
        setTitle(view);
        viewHolder = new CacheViewHolder(view);
        shadow = (RelativeLayout) view.findViewById(R.id.more_cache_layout_shadow);
        shadow.setOnClickListener(moreDismissListener);
        moreCacheRel = (RelativeLayout) view.findViewById(R.id.more_cache);
        mBundle = getArguments();
        showId = mBundle.getString("showId");
        adapter = new CacheFloderAdapter(getActivity());
        viewHolder.cacheListView.setAdapter(adapter);
        viewHolder.cacheListView.setOnItemClickListener(goPlayListener);
        viewHolder.cacheListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleItems, int totalItems) {
                // Recorded on every scroll so the list position survives a pause and resume.
                scrolledX = firstItem;
            }
        });

        // Sends the bottom bar's select-all and delete buttons to onClickListener.
        viewHolder.cacheDelete.setOnBtnListener(onClickListener);
        moreCache = (LinearLayout) view.findViewById(R.id.more_cache_layout);
        moreCache.setOnClickListener(getMoreCacheListener);
    }

    /**
     * Starts a new thread on each call; the result comes back through mHandler, and overlapping
     * calls are serialized only by the lock inside initData.
     */
    private void refreshData() {
        new Thread() {

            public void run() {
                initData();
            };
        }.start();
    }

    /**
     * Adds a new VideoCacheFragment for videodetail into the more_cache container and makes the
     * panel visible first if it is hidden. The child's close callback hides the panel again. Each
     * call adds another child rather than replacing the previous one.
     */
    private void goMoreCacheFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle.videodetail", videodetail);
        if (!isShow()) {
            showMoreCacheOrNot(View.VISIBLE);
        }
        FragmentManager fm = getActivity().getFragmentManager();
        v = new VideoCacheFragment();
        v.setBtnCacheVisible(View.GONE);
        v.setOnCloseListener(new IOperateClickListener() {

            @Override
            public void onClickClose() {
                showMoreCacheOrNot(View.GONE);
            }
        });
        v.setArguments(bundle);
        fm.beginTransaction().add(R.id.more_cache, v).commit();
    }

    /**
     * Takes one of three paths. If a panel child exists and the detail has an aid, it re-shows
     * that child with replace. If only the detail is loaded, it builds the panel. Otherwise it
     * fetches the detail for key behind a loading view. With no network it only shows a toast.
     */
    public void excuegetVideoDetail(String key) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.toast_network_failed);
            return;
        }
        if (v != null && videodetail != null && videodetail.detail != null
                && !TextUtils.isEmpty(videodetail.detail.aid)) {
            getActivity().getFragmentManager().beginTransaction().replace(R.id.more_cache, v).commit();
            showMoreCacheOrNot(View.VISIBLE);
            return;
        }
        if (videodetail != null && videodetail.detail != null && !TextUtils.isEmpty(videodetail.detail.aid)) {
            goMoreCacheFragment();
            return;
        }
        YoukuLoading.show(getActivity());

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getVideoNewDetailURL(key, true), true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack2<NewVideoDetail>() {

            @Override
            public void onSuccess(NewVideoDetail result) {
                YoukuLoading.dismiss();
                // A null result or a missing detail leaves videodetail unchanged and opens
                // nothing; only the loading view is dismissed.
                if (result != null && result.detail != null) {
                    videodetail = result;
                    goMoreCacheFragment();
                }
            }

            @Override
            public void onFailure(String errCode, String msg) {
                YoukuLoading.dismiss();
            }
        });

    }

    OnClickListener getMoreCacheListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opening the more-cache panel is blocked while items are being selected.
            if (isEdit) {
                return;
            }
            excuegetVideoDetail(showId);
        }
    };
    CacheFoloderTitleHolder titleHolder;
    OnClickListener btnEditListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setEditAble();
        }

    };

    /**
     * Flips edit mode and updates the title, bottom bar, more-cache button and adapter to match.
     * The selection is cleared on every toggle, so each time edit mode is entered it starts with
     * nothing selected.
     */
    public void setEditAble() {
        isEdit = !isEdit;
        titleHolder.setEdit(isEdit);
        if (isEdit) {
            viewHolder.cacheDelete.setVisibility(View.VISIBLE);
            moreCache.setVisibility(View.GONE);
        } else {
            viewHolder.cacheDelete.setVisibility(View.GONE);
            moreCache.setVisibility(View.VISIBLE);
        }
        positionList.clearQueue();
        viewHolder.cacheDelete.initial();
        adapter.setEdit(isEdit);
        adapter.setPositionList(positionList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, so lists posted by worker threads reach the adapter here. onDestroy
     * sets it to null, and the workers check for null before posting.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case REFRESH_CACHED_FOLDER_LIST:
                // The worker's new list replaces the old one outright, keeping click positions in
                // line with what the adapter shows.
                downloadedList_show = (ArrayList<DownloadInfo>) msg.obj;
                adapter.setData(downloadedList_show);
                adapter.notifyDataSetChanged();
                break;
            case DELETE_ITEMS_NOTIFI:
                YoukuLoading.dismiss();
                refreshData();
                break;
            }
        }
    };

    public boolean isShow() {
        // The panel counts as shown whenever its container is visible, whatever the shadow's
        // state.
        return moreCacheRel.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * The shadow and the panel container always change visibility together.
     */
    public void showMoreCacheOrNot(int isShow) {
        shadow.setVisibility(isShow);
        moreCacheRel.setVisibility(isShow);
    }

    /**
     * A tap on the shadow outside the panel closes it.
     */
    OnClickListener moreDismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showMoreCacheOrNot(View.GONE);
        }
    };

    /**
     * Builds a new list for downloadedList_show from the full downloaded list, keeping only entries whose
     * showid equals showId; an empty or null showid never matches. The lock keeps two refresh
     * threads from interleaving the clear and add steps on the shared lists.
     */
    private void initData() {
        synchronized (CacheFolderFragment.this) {
            size = 0;
            downloadedList = download.getDownloadedList(true);
            ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
            downloadedList_Map.clear();
            for (DownloadInfo info : downloadedList) {
                String showid = info.getShowid();
                if (!TextUtils.isEmpty(showid)) {
                    if (showid.equals(showId)) {
                        list.add(info);
                        size++;
                    }
                }
            }
            if (list != null) {
                // Sets the static DownloadInfo.compareBySeq flag before sorting; because the flag
                // is static, it stays set for any later sort of DownloadInfo in the process.
                DownloadInfo.compareBySeq = true;
                Collections.sort(list);
            }
            // After onDestroy the handler is null, and the built list is dropped.
            if (null != mHandler) {
                mHandler.sendMessage(mHandler.obtainMessage(REFRESH_CACHED_FOLDER_LIST, list));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasDelete = true;
        // Registration uses getActivity(), so the fragment must already be attached here;
        // onDestroy unregisters the receiver.
        registBroadCastReciver();
        download = DownloadManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cache_folder, container, false);
        initView(v);
        return v;
    }

    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Download-finish, removed, unmounted, mounted and eject actions all cause a full
            // reload from DownloadManager.
            if ("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH".equals(action)
                    || Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_EJECT.equals(action)) {
                refreshData();
            }
        }
    };

    /**
     * Uses two filters for one receiver. Media broadcasts carry a file URI for the mount point, so
     * their filter needs the "file" data scheme. The download actions carry no data, so they would
     * not match a filter that has a scheme and are put in a separate one.
     */
    private void registBroadCastReciver() {
        // SD卡拔插
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(broadCastReceiver, intentFilter);
        // download finish
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
        filter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD");
        getActivity().registerReceiver(broadCastReceiver, filter);
    }

    /**
     * Nulls mHandler so that workers still running stop posting, then unregisters the receiver and
     * nulls it so it is not unregistered twice. getActivity() must still be non-null at this
     * point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            mHandler = null;
        }
        isdestory = true;
        if (null != broadCastReceiver) {
            getActivity().unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On leaving the screen, records this show id with DownloadManager.putAlbumOpenedInfo.
        if (!TextUtils.isEmpty(showId)) {
            DownloadManager.getInstance().putAlbumOpenedInfo(showId, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isdestory = false;
        if (viewHolder.cacheListView != null) {
            // A saved position of 0 means no restore. Otherwise the list jumps one past the saved
            // first item; for example, a saved 5 selects position 6.
            if (scrolledX != 0) {
                viewHolder.cacheListView.setSelection(scrolledX + 1);
            }
        }
        // Reloads on every resume so changes made while paused, such as deletions or finished
        // downloads, appear.
        refreshData();
    }

    OnItemClickListener goPlayListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isEdit) {
                // In edit mode a tap only toggles that item's selection.
                pullPushPosition(downloadedList_show.get(position));
            } else {
                // Playback needs free space on the item's storage; see hasFree.
                if (!hasFree(downloadedList_show.get(position))) {
                    Util.showTips(R.string.remove_cache_no_sapce_msg);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("showid", downloadedList_show.get(position).getShowid());
                    bundle.putSerializable("videoid", downloadedList_show.get(position).getVideoid());
                    // Opens the player with the show and video ids from the tapped item and with
                    // its video list and hot layout hidden.
                    bundle.putInt("VideoListVisable", View.GONE);
                    bundle.putInt("hotLayoutVisable", View.GONE);
                    bundle.putString("FROM", Constants.FROM_CACHE);
                    intent.setClass(getActivity(), PlayerNewActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        }
    };

    /**
     * Finds the storage root by cutting savePath at "/tudou/offlinedata/"; for example,
     * "/mnt/sdcard/tudou/offlinedata/x" gives "/mnt/sdcard". If the marker is absent, the whole
     * path is used. Returns true only when that root exists and has at least 1048576 bytes (1 MiB)
     * free.
     */
    private boolean hasFree(DownloadInfo info) {
        boolean flag = false;
        // 缓存的时候可用空间至少是1M,才能进行缓存
        SDCardManager mSdCardManager = new SDCardManager(info.savePath.split("/tudou/offlinedata/")[0]);
        long len = 1024 * 1024;// 字节
        if (mSdCardManager.exist() && mSdCardManager.getFreeSize() >= len) {
            flag = true;
        }
        return flag;
    }

    /**
     * Toggles the item's task id in the shared selection, sets the delete button's count to the
     * number selected, and refreshes the adapter. The bottom bar then compares the selection with
     * the shown list to decide whether "all" is checked.
     */
    private void pullPushPosition(DownloadInfo info) {
        if (positionList.containsItem(info.getTaskId())) {
            positionList.removeItem(info.getTaskId());
        } else {
            positionList.addItems(info.getTaskId());
        }
        if (positionList != null && positionList.getpositions() != null) {
            viewHolder.cacheDelete.setDelBtnTex(positionList.getpositions().length);
        } else {
            viewHolder.cacheDelete.setDelBtnTex(0);
        }
        adapter.setPositionList(positionList);
        adapter.notifyDataSetChanged();
        viewHolder.cacheDelete.allOrNotAll(positionList, downloadedList_show);
    }

    private void setTitle(View view) {
        titleHolder = new CacheFoloderTitleHolder(getActivity(), view);
        if (titleHolder != null) {
            // The title's edit button toggles edit mode through setEditAble.
            titleHolder.cacheTitleEdit.setOnClickListener(btnEditListener);
        }
        if(titleHolder.cacheBack != null){
            titleHolder.cacheBack.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The back button goes through onBackPressed, so it leaves edit mode before it
                    // closes the activity.
                    onBackPressed();
                }
            });
        }
    }

    private CacheViewHolder viewHolder;

    public static boolean hasDelete = false;

    PageBottomDeleteLayout.OnBtnClickListener onClickListener = new PageBottomDeleteLayout.OnBtnClickListener() {

        // The layout's two buttons: select all / none, and delete.
        @Override
        public void onAllClick(boolean checkedAll) {
            if (checkedAll) {
                onChoiceAll();
            } else {
                onChoiceNone();
            }
        }

        @Override
        public boolean onDelClick() {
            onDelete();
            return true;
        }

        // Does nothing outside edit mode.
        public void onChoiceAll() {
            if (isEdit) {
                positionList.resetTime();
                selectAll();
            }
        }

        // Adds the task id of each shown non-null item that is not already selected, so ids are
        // never duplicated. For example, with 3 items shown and 1 already selected, 3 end up
        // selected and the button shows 3.
        private void selectAll() {
            positionList.resetTime();
            for (DownloadInfo i : downloadedList_show) {
                if (i != null) {
                    if (!positionList.containsItem(i.getTaskId())) {
                        positionList.addItems(i.getTaskId());
                    }
                }
            }
            if (null != positionList && null != positionList.getpositions()) {
                viewHolder.cacheDelete.setDelBtnTex(positionList.getpositions().length);
            }
            isEdit = true;

            adapter.setPositionList(positionList);
            adapter.notifyDataSetChanged();
            adapter.setEdit(isEdit);
            viewHolder.cacheDelete.allOrNotAll(positionList, downloadedList_show);
        }

        // Empties the selection but stays in edit mode, so the user can pick again.
        public void onChoiceNone() {
            positionList.clearQueue();
            if (null != positionList && null != positionList.getpositions()) {
                viewHolder.cacheDelete.setDelBtnTex(positionList.getpositions().length);
            }
            isEdit = true;
            adapter.setPositionList(positionList);
            adapter.notifyDataSetChanged();
            adapter.setEdit(isEdit);
            viewHolder.cacheDelete.allOrNotAll(positionList, downloadedList_show);

        }

        public void onClickPauseAll() {

        }

        // With an empty or missing selection it shows a toast and deletes nothing.
        public void onDelete() {
            if (positionList != null && positionList.getpositions() != null && positionList.getpositions().length != 0) {
                deleteSelectedItems();
            } else {
                Util.showTips(getActivity().getString(R.string.toast_no_video_check));
            }
        }
    };

    /**
     * Asks for confirmation before calling deleteSelectedItems. The search key is swallowed, and
     * back closes the dialog without deleting.
     */
    @Deprecated
    private void deleteSelected() {
        new AlertDialog.Builder(getActivity()).setMessage("亲，确认删除缓存完成记录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSelectedItems();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                }).setCancelable(true).show();
    }

    /**
     * On a worker thread behind the loading view, reads a fresh downloaded list and compares each
     * entry's task id with the selected ids. Each matched slot is set to null, so one selected id
     * deletes at most one entry. The handler then dismisses the loading view and reloads.
     */
    private void deleteSelectedItems() {
        hasDelete = true;
        YoukuLoading.show(getActivity());
        new Thread() {
            public void run() {
                ArrayList<DownloadInfo> downloaded = download.getDownloadedList(true);
                Object[] selected = positionList.getpositions();
                if (downloaded != null && selected != null) {
                    for (DownloadInfo info : downloaded) {
                        String taskId = info.getTaskId();
                        for (int j = 0; j < selected.length; j++) {
                            if (selected[j] != null && taskId.compareTo(selected[j].toString()) == 0) {
                                download.deleteDownloadedfile(info);
                                selected[j] = null;
                                break;
                            }
                        }
                    }
                }
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(DELETE_ITEMS_NOTIFI);
                }
            };
        }.start();
    }

    /**
     * Called by the title's back button; in edit mode it only leaves edit mode instead of
     * finishing the activity.
     */
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (isEdit) {
            setEditAble();
        } else {
            getActivity().finish();
        }
    }
}
