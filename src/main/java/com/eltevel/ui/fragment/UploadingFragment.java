/*
 * Runs the upload screen: one pull-to-refresh list that shows local upload tasks from
 * UploadProcessor followed by pages of already-uploaded items fetched from the server, plus an
 * edit mode for checking and deleting local tasks. addLocalData rebuilds mUploadingInfos from the
 * task list, setListData appends the fetched mUploadedInfos, and ajustData hands either that list
 * or mEditListInfos, chosen by mIsEdit, to the single adapter. A pull-down sends a list request
 * and a count request together; their two handlers meet through the mIsGetList and mIsGetCount
 * flags and rebuild the rows once both have replied. A receiver registered in onCreateView and
 * removed in onDestroyView swaps in fresh task snapshots as uploads progress. The static methods
 * drive UploadProcessor without needing an instance, while sFragment holds the live instance from
 * onCreateView until onDestroy.
 */
package com.eltevel.ui.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.UpLoadingAdapter;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.upload.UploadConfig;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.youku.http.TudouURLContainer;
import com.youku.ui.YoukuFragment;
import com.youku.util.IAlertPositive;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Page;
import com.youku.vo.UserBean;
import com.youku.widget.HintView;
import com.syravel.apps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadingFragment extends YoukuFragment implements OnClickListener, IAlertPositive {

    public static final String TAG_NOTIFY = "tag_notify";
    private LayoutInflater mInflater;
    private View mUploading;
    private View load_complete;
    private View mBtnVideoPick;
    private View mBtnVideoShot;
    private View mVideoButtons;
    private LinearLayout mBottomLayout;
    private TextView mBtnSelAll;
    private TextView mBtnDelete;
    private HintView mHintView;
    private TextView mStateTextView;
    private ImageView mLeftView;

    /**
     * Normal-mode rows in display order: an optional pair of uiType 0 and 3 rows, a uiType 1
     * title, the local tasks as uiType 4, then the fetched uploaded rows. The adapter is first
     * bound to this list.
     */
    private List<UploadInfo> mUploadingInfos = new ArrayList<UploadInfo>();
    /**
     * Server rows built by parseUploadedList; replaced on page 1, extended on later pages, and
     * appended to mUploadingInfos on every rebuild, so a rebuild needs no new request.
     */
    private List<UploadInfo> mUploadedInfos = new ArrayList<UploadInfo>();
    /**
     * Edit-mode rows: one uiType 1 title followed by the local tasks; kept empty when there are no
     * tasks.
     */
    private List<UploadInfo> mEditListInfos = new ArrayList<UploadInfo>();
    /**
     * Row last clicked in the list; pause, both start paths and setItemClick act on it, and the
     * static reStartTask overwrites it.
     */
    public static UploadInfo mCurrentSelectUploadInfo;
    public static final String UPLOADING_TIME = "uploading_time";
    /**
     * Set in onCreateView so the first onResume afterwards only shows list progress instead of
     * rebuilding rows.
     */
    public static boolean mMainListRefreshKey = false;

    private NotificationManager mManager;
    private UpLoadingAdapter mUpLoadingAdapter;
    public PullToRefreshListView mUploadingList;

    public static UploadingFragment sFragment = null;

    /**
     * Tracks whether load_complete is attached as the list footer, so setMode adds it at most
     * once.
     */
    private boolean mIsFootviewAdd;

    public boolean mIsEdit;
    private boolean mIsSelAll = false;
    /**
     * True while a page-1 list request is pending; mIsPulling does the same for a next-page
     * request. Both are cleared when the list handler runs, and extra pulls made meanwhile are
     * ended at once.
     */
    private boolean mIsRefresh = false;
    private boolean mIsPulling = false;
    /**
     * Count of processing items taken from page 1; parseUploadedList adds it to mUploadedSize on
     * every page it parses.
     */
    private int mCheckingLen = 0;
    private boolean mHasAjust = false;

    /**
     * Set by the count handler and the list handler when each reply arrives; whichever handler
     * finds the other flag already set rebuilds the list and clears both.
     */
    private boolean mIsGetCount = false;
    private boolean mIsGetList = false;
    /**
     * Running number of uploaded items parsed so far, compared with mTotalListCount in addFootView
     * to decide whether pull-up loading stays on.
     */
    private int mUploadedSize = 0;

    private int mTotalListCount = 0;
    /**
     * Stays null until the first pull-down creates it; pullToAdd only ends the refresh while it is
     * null.
     */
    private Page mPage;
    /**
     * Pull mode saved when edit mode starts and restored by getEditReturn.
     */
    private Mode mEdtOldMode = Mode.BOTH;
    /**
     * Checked task that was uploading at delete time; deleteCheckedItem deletes it after every
     * other checked task.
     */
    private UploadInfo mUploadingItem;

    private BroadcastReceiver uploadReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("TAG_TUDOU", "onCreateView");
        sFragment = this;
        mActivity = this.getBaseActivity();
        MyTudouFragment.mIsInUpload = false;
        mMainListRefreshKey = true;
        // The view must be inflated before initView, which looks up all its child views inside
        // mUploading.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUploading = mInflater.inflate(2130903840, container, false);
        mManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A waiting task is started before the list is built, so the first rows already reflect
        // the task that was started.
        autoStartUpload();
        initView();

        Util.showsStatusBarView(mUploading.findViewById(R.id.transparent_status_bar));

        // Registration is skipped when a receiver already exists, so a repeated call never
        // registers twice.
        registBroadCastReciver();
        return mUploading;
    }

    /**
     * Starts at most one task and only when logged in, online and with no task already uploading.
     * The first pass takes the first task with status 0; only if none has it, the second pass
     * takes the first task with status 0, 2 or 3. Example: statuses [3, 2, 0] start the third
     * task, while [3, 2, 5] start the first.
     */
    public static void autoStartUpload() {
        if (UserBean.getInstance().isLogin()) {
            if (Util.hasInternet()) {
                if (!UploadProcessor.isUploading()) {
                    List<UploadInfo> tempList = UploadProcessor.getTasks();
                    if (!tempList.isEmpty()) {
                        int count = tempList.size();
                        boolean hasSetStart = false;
                        for (int i = 0; i < count; i++) {
                            UploadInfo uploadInfo = tempList.get(i);
                            if (uploadInfo.getStatus() == 0) {
                                new UploadProcessor(uploadInfo).start();
                                hasSetStart = true;
                                break;
                            }
                        }
                        if (!hasSetStart) {
                            for (int i = 0; i < count; i++) {
                                UploadInfo uploadInfo = tempList.get(i);
                                int status = uploadInfo.getStatus();
                                if (status == 0 || status == 2 || status == 3) {
                                    new UploadProcessor(uploadInfo).start();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("TAG_TUDOU", "onDestroy");
        // Cleared in onDestroy rather than onDestroyView, so the static holder stays set after the
        // view is gone until the fragment itself is destroyed.
        sFragment = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The null check keeps a second onDestroyView from unregistering a receiver that is no
        // longer registered.
        if (uploadReceiver != null) {
            mActivity.unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
        super.onDestroyView();
    }

    private void registBroadCastReciver() {
        if (uploadReceiver == null) {
            uploadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    receivedBroadcast(intent);
                }
            };
            IntentFilter filter = new IntentFilter("com.youku.paike.broadcast_upload_event_fragment");
            // Only broadcasts with this action reach receivedBroadcast, which updates rows from
            // the UploadInfo they carry.
            mActivity.registerReceiver(uploadReceiver, filter);
        }
    }

    private void initView() {
        mBtnVideoPick = mUploading.findViewById(R.id.uploading_bottom_video_pick);
        mBtnVideoShot = mUploading.findViewById(R.id.uploading_bottom_video_shot);
        mVideoButtons = mUploading.findViewById(R.id.uploading_bottom_buttons);

        mBottomLayout = (LinearLayout) mUploading.findViewById(R.id.uploading_select_bottom_layout);
        mBtnSelAll = (TextView) mUploading.findViewById(R.id.uploading_btn_sel_all);
        mBtnDelete = (TextView) mUploading.findViewById(R.id.uploading_btn_delete);
        mHintView = (HintView) mUploading.findViewById(R.id.hint_view);

        // Inflated once and reused; setMode attaches and detaches this same view as the list
        // footer.
        load_complete = LayoutInflater.from(getActivity()).inflate(2130903572, null);

        mBtnVideoPick.setOnClickListener(this);
        mBtnVideoShot.setOnClickListener(this);
        mBtnSelAll.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        mUploadingList = (PullToRefreshListView) mUploading.findViewById(R.id.pull_to_refresh_list_uploading);
        mUploadingList.setOnRefreshListener(refreshListener);
        mUploadingList.setOnPullEventListener(mOnPullEventListener);
        mUpLoadingAdapter = new UpLoadingAdapter(mActivity, mUploadingInfos);
        mUploadingList.setAdapter(mUpLoadingAdapter);
        mUploadingList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the ListView include the pull-to-refresh header rows; subtracting
                // them gives the adapter index. Example: one header and a click at position 3
                // gives item 2, and a click on the header itself gives a negative index and is
                // ignored.
                position = position - mUploadingList.getRefreshableView().getHeaderViewsCount();
                if (position < 0)
                    return;
                mCurrentSelectUploadInfo = (UploadInfo) mUpLoadingAdapter.getItem(position);
                if (mIsEdit) {
                    // In edit mode only task rows toggle their check; title rows are ignored.
                    if (mCurrentSelectUploadInfo.getUiType() != 4)
                        return;
                    if (mCurrentSelectUploadInfo.isChecked()) {
                        mCurrentSelectUploadInfo.setChecked(false);
                    } else {
                        mCurrentSelectUploadInfo.setChecked(true);
                    }
                    mUpLoadingAdapter.notifyDataSetChanged();
                    // Refreshes the delete count and the select-all label after each toggle.
                    setDeleteText();
                } else {
                    // In normal mode a uiType 3 row only logs an event, and a uiType 4 task row
                    // goes on to setItemClick; other rows do nothing.
                    switch (mCurrentSelectUploadInfo.getUiType()) {
                        case 3:
                            UploadManagerActivity.trackExtendCustomEvent("上传页完成专辑选择按钮点击", "完成");
                            break;
                        case 4:
                            UploadManagerActivity.trackExtendCustomEvent("上传页上传视频list点击", "标题");
                            setItemClick();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        initTitle();
    }

    private void initTitle() {
        Util.showsStatusBarView(mUploading.findViewById(R.id.transparent_status_bar));
        TextView titleText = (TextView) mUploading.findViewById(R.id.title_text);
        titleText.setText(2131559067);
        titleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadManagerActivity.trackExtendCustomEvent("上传双击回顶部", "双击回顶部");
                // Tapping the title asks the activity to scroll the list back to its top.
                UploadingFragment.this.mActivity.scrollToTop(mUploadingList);
            }
        });

        mLeftView = (ImageView) mUploading.findViewById(R.id.title_left_img);
        mLeftView.setImageResource(2130839774);
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadingFragment.this.mActivity.finish();
            }
        });
        mStateTextView = (TextView) mUploading.findViewById(R.id.text_right_title);
        mStateTextView.setText("编辑");
        // The edit label starts hidden when there are no local tasks or a refresh is running.
        setRightLayoutShow();
        mStateTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadManagerActivity.trackExtendCustomEvent("上传页编辑点击", "编辑");
                // The same label toggles edit mode: while editing it runs getEditReturn, otherwise
                // it enters edit mode.
                if (mIsEdit) {
                    getEditReturn();
                } else {
                    mIsEdit = true;
                    mStateTextView.setText("完成");
                    // The current pull mode is saved before pulling is disabled so getEditReturn
                    // can restore it; DISABLED also detaches the footer.
                    mEdtOldMode = mUploadingList.getMode();
                    setMode(Mode.DISABLED);
                    // Ends any refresh already running, since pulling is off from here on.
                    mUploadingList.onRefreshComplete();
                    getEditList();
                    setDeleteText();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    // The bottom bar swaps from the pick and shoot buttons to the select-all and
                    // delete buttons.
                    mVideoButtons.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Leaves edit mode and rebuilds the normal rows from local tasks plus the uploaded rows
     * already fetched, without a new request. mIsEdit is cleared before ajustData runs so that
     * ajustData hands mUploadingInfos to the adapter.
     */
    private void getEditReturn() {
        mLeftView.setVisibility(View.VISIBLE);
        mIsEdit = false;
        mIsSelAll = false;
        mBtnSelAll.setText("全选");
        mStateTextView.setText("编辑");
        setMode(mEdtOldMode);
        addLocalData();
        if (mUploadedInfos != null && mUploadedInfos.size() > 0) {
            mUploadingInfos.addAll(mUploadedInfos);
        }
        ajustData();
        mBottomLayout.setVisibility(View.GONE);
        mVideoButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the edit rows from the current tasks, marking each task as an edit-mode task row.
     * When there are no tasks the list stays empty and ajustData is not called, so the adapter
     * keeps its previous rows.
     */
    private void getEditList() {
        mEditListInfos.clear();
        List<UploadInfo> tempList = UploadProcessor.getTasks();
        if ((tempList != null) && (tempList.size() > 0)) {
            for (UploadInfo info : tempList) {
                info.setUiType(4);
                info.setEdit(true);
            }
            UploadInfo title = new UploadInfo();
            title.setUiType(1);
            mEditListInfos.add(title);
            mEditListInfos.addAll(tempList);
            ajustData();
        }
    }

    /**
     * The footer is shown and pull-up loading is turned off when nothing has been uploaded or when
     * every listed item has been loaded. For example, mUploadedSize 32 against mTotalListCount 32
     * locks the list. In any other case both pull directions are turned back on.
     */
    private void addFootView() {
        if (mUploadedSize == 0) {
            setMode(Mode.PULL_DOWN_TO_REFRESH);
        } else if (mUploadedSize > 0 && mUploadedSize >= mTotalListCount) {
            setMode(Mode.PULL_DOWN_TO_REFRESH);
        } else {
            setMode(Mode.BOTH);
        }
    }

    @Override
    public View getRightLayout() {
        // Passes the root view to the base class's lookup of the right-hand title layout.
        return getRightLayout(mUploading);
    }

    /**
     * Acts on the clicked task by its status: -1, 0, 2 and 3 go straight to alertPositive(0),
     * which pauses it with no dialog; 5 restarts it once startCheck passes; any other status does
     * nothing.
     */
    private void setItemClick() {
        Logger.d("TAG_TUDOU", "setItemClick=======mCurrentSelectUploadInfo.getStatus()===" + mCurrentSelectUploadInfo.getStatus());
        switch (mCurrentSelectUploadInfo.getStatus()) {
            case -1:
            case 0:
            case 2:
            case 3:
                alertPositive(0);
                break;
            case 5:
                if (startCheck()) {
                    start();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Logs the event, restarts the selected task and redraws the rows.
     */
    private void start() {
        UploadManagerActivity.trackExtendCustomEvent("上传页继续视频上传", "继续上传");
        start(mCurrentSelectUploadInfo);
        ajustData();
    }

    /**
     * Acts only on status 5. While another task is uploading, the info is set to 3 if its file
     * exists and saved, leaving it for a later autoStartUpload pass that accepts 3; if the file is
     * missing it is saved still at 5. With nothing uploading it is set to 0, saved and started at
     * once.
     */
    public static void start(UploadInfo info) {
        if (info.getStatus() == 5) {
            UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
            boolean isCurrentUpload = UploadProcessor.isUploadingTask(uploadingInfo);
            if (uploadingInfo != null && isCurrentUpload) {
                File file = new File(info.getFilePath());
                if (file.exists()) {
                    info.setStatus(3);
                }
                UploadDB.update(info);
            } else {
                info.setStatus(0);
                UploadDB.update(info);
                new UploadProcessor(info).start();// 开始继续上传
            }
        }
    }

    /**
     * Pausing the task that is uploading sets 5 on the processor's current task object; the
     * clicked row itself is set to 5 and saved only when its file no longer exists. Any other task
     * is set to 5, redrawn and saved directly.
     */
    private void pause() {
        boolean isUploading = UploadProcessor.isUploadingTask(mCurrentSelectUploadInfo);
        Logger.d("TAG_TUDOU", "pause()======isUploading====" + isUploading);

        if (isUploading) {
            UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
            Logger.d("TAG_TUDOU", "Pause==========2");
            uploadingInfo.setStatus(5);
            File file = new File(mCurrentSelectUploadInfo.getFilePath());
            if (!file.exists()) {
                Logger.d("TAG_TUDOU", "Pause==========3");
                mCurrentSelectUploadInfo.setStatus(5);
                ajustData();
                UploadDB.update(mCurrentSelectUploadInfo);
            }
        } else {
            Logger.d("TAG_TUDOU", "Pause==========4");
            mCurrentSelectUploadInfo.setStatus(5);
            ajustData();
            UploadDB.update(mCurrentSelectUploadInfo);
        }
    }

    /**
     * Publishes the local task count to UserBean so other screens can read it.
     */
    private void setUploadingCount() {
        int count = getLocalUploadingCount();
        UserBean.getInstance().setUploadingCount(count);
    }

    /**
     * Returns 0 when logged out or when the task list is null, otherwise the number of local
     * tasks.
     */
    public int getLocalUploadingCount() {
        int count = 0;
        if (UserBean.getInstance().isLogin()) {
            List<UploadInfo> tempList = UploadProcessor.getTasks();
            if (tempList != null) {
                count = tempList.size();
            }
        }
        return count;
    }

    /**
     * Adds two placeholder rows, uiType 0 then 3, when UserBean reports a checked item; they take
     * indexes 0 and 1, which ajustUploadedItem relies on when it looks for the title row at index
     * 2.
     */
    private void addCheckedItem() {
        if (UserBean.getInstance().hasCheckedItem()) {
            UploadInfo r_info = new UploadInfo();
            r_info.setUiType(0);
            mUploadingInfos.add(r_info);

            r_info = new UploadInfo();
            r_info.setUiType(3);
            mUploadingInfos.add(r_info);
        }
    }

    /**
     * Rebuilds the local part of the normal rows: optional checked-item pair, a title only when
     * tasks exist, then the tasks. Example: a checked item and two tasks give five rows; no
     * checked item and no tasks give an empty list.
     */
    private void addLocalData() {
        mUploadingInfos.clear();
        addCheckedItem();
        setUploadingCount();

        List<UploadInfo> tempList = UploadProcessor.getTasks();

        if ((tempList != null) && (tempList.size() > 0)) {
            for (UploadInfo info : tempList) {
                info.setUiType(4);
            }
            UploadInfo title = new UploadInfo();
            title.setUiType(1);
            mUploadingInfos.add(title);
            mUploadingInfos.addAll(tempList);
            Logger.d("TAG_TUDOU", "添加本地数据===" + tempList.size());
        } else {
            Logger.d("TAG_TUDOU", "添加本地数据===0");
        }
    }

    /**
     * Returns true when the back press was used up by leaving edit mode, false to let the activity
     * handle it.
     */
    public boolean onBackPressed() {
        if (mIsEdit) {
            getEditReturn();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnVideoPick) {
            if (Util.isGoOn("video_pick", 500L)) {
                UploadManagerActivity.trackExtendCustomEvent("上传页本地上传按钮点击", "本地上传");
                UploadFragment.showLocalVideo(mActivity);
            }
        } else if (v == mBtnVideoShot) {
            if (Util.isGoOn("video_shot", 500L)) {
                UploadManagerActivity.trackExtendCustomEvent("上传页马上拍摄按钮点击", "拍摄上传");
                UploadFragment.videoShot(mActivity);
            }
        } else if (v == mBtnSelAll) {
            selectAll();
            setDeleteText();
        } else if (v == mBtnDelete) {
            // Delete calls alertPositive(6) directly, so the checked tasks are removed with no
            // confirmation dialog.
            alertPositive(6);
        }
    }

    /**
     * Works only in edit mode: flips mIsSelAll and sets every task row's check to match, leaving
     * title rows untouched, then redraws.
     */
    private void selectAll() {
        if (mIsEdit) {
            if (mIsSelAll) {
                mIsSelAll = false;
                for (UploadInfo uf : mEditListInfos) {
                    if (uf.getUiType() == 4) {
                        uf.setChecked(false);
                    }
                }

                mBtnSelAll.setText("全选");
            } else {
                mIsSelAll = true;
                for (UploadInfo uf : mEditListInfos) {
                    if (uf.getUiType() == 4) {
                        uf.setChecked(true);
                    }
                }
                mBtnSelAll.setText("取消全选");
            }
            mUpLoadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the edit rows from the end so that delete, which removes the row, never shifts an
     * entry that is still to be visited.
     */
    private void deleteCheckedItem() {
        for (int i = mEditListInfos.size() - 1; i >= 0; i--) {
            UploadInfo info = mEditListInfos.get(i);
            if (info.isChecked()) {
                // the task being uploaded right now is deleted last
                if (UploadProcessor.isUploadingTask(info)) {
                    mUploadingItem = info;
                    continue;
                }
                delete(info);
            }
        }

        if (mUploadingItem != null) {
            delete(mUploadingItem);
        }

        // Only the title row is left once every task is gone, so edit mode is closed. Example: a
        // title and three tasks, all checked, leave a size of 1.
        if (mEditListInfos.size() == 1) {
            mEditListInfos.clear();
            getEditReturn();
        } else {
            setDeleteText();
            setUploadingCount();
            ajustData();
        }
    }

    /**
     * Whether the task is uploading is read before its database row is deleted. Notification 6888
     * is cancelled on every delete, and when the task was uploading the processor's current task
     * object is set to status 4.
     */
    private void delete(UploadInfo info) {
        boolean bool = UploadProcessor.isUploadingTask(info);// 判断是否是正在上传的视频
        cancelUploadTask(6888);
        UploadDB.delete(info.getTaskId());
        mEditListInfos.remove(info);
        if (bool) {
            UploadInfo uploadingTask = UploadProcessor.getUploadingTask();
            uploadingTask.setStatus(4);
        }
    }

    private void cancelUploadTask(int id) {
        // The manager is null until onCreateView has run, in which case nothing is cancelled.
        if (mManager!=null) {
            mManager.cancel(id);
        }
    }

    /**
     * With nothing checked the button reads plain and is disabled; otherwise it shows the count,
     * e.g. two checked rows give 删除(2), and is enabled.
     */
    private void setDeleteText() {
        int del_size = getCheckedSize();
        if (del_size == 0) {
            mBtnDelete.setText("删除");
            mBtnDelete.setEnabled(false);
            mBtnDelete.setClickable(false);
            mBtnDelete.setTextAppearance(getActivity(), 2131624180);
        } else {
            mBtnDelete.setText("删除" + "(" + getCheckedSize() + ")");
            mBtnDelete.setEnabled(true);
            mBtnDelete.setClickable(true);
            mBtnDelete.setTextAppearance(getActivity(), 2131624179);
        }

        // the edit list holds one title row besides the tasks
        if (del_size == 0 || del_size != (mEditListInfos.size() - 1)) {
             mIsSelAll = false;
            mBtnSelAll.setText("全选");
        } else {
            mIsSelAll = true;
            mBtnSelAll.setText("取消全选");
        }
    }

    /**
     * Counts every checked row in the edit list; returns 0 for a null or empty list.
     */
    private int getCheckedSize() {
        int count = 0;
        if (mEditListInfos == null || mEditListInfos.size() == 0) {
            return 0;
        }
        for (UploadInfo uf : mEditListInfos) {
            if (uf.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * When logged in: the first resume after onCreateView only shows list progress; in edit mode
     * the edit rows are re-synced with the current tasks, and edit mode closes if none remain;
     * otherwise the normal rows are rebuilt. When logged out the login hint is shown instead.
     */
    @Override
    public void onResume() {
        if(UserBean.getInstance().isLogin()){
            mHintView.setVisibility(View.GONE);
            if (mMainListRefreshKey) {
                mMainListRefreshKey = false;
                mUploadingList.setVisibility(View.VISIBLE);
                mUploadingList.showProgress();
            } else if (mIsEdit) {
                refreshEditListInfo();
                if (mEditListInfos.size() > 0) {
                    ajustData();
                } else {
                    getEditReturn();
                }
            } else {
                setListData();
                ajustData();
            }
        }else{
            setNoneText();
        }
        super.onResume();
    }

    /**
     * Rebuilds local rows, appends the fetched uploaded rows, ends any running refresh and
     * recomputes the pull mode and footer through addFootView.
     */
    private void setListData() {
        addLocalData();
        Logger.d("TAG_TUDOU", "添加网络数据======" + mUploadedInfos.size());
        if (mUploadedInfos.size() > 0) {
            mUploadingInfos.addAll(mUploadedInfos);
        }
        mUploadingList.onRefreshComplete();
        addFootView();
    }

    /**
     * Rebuilds the edit rows from the current tasks while keeping each task's check by matching
     * task ids against the old edit rows. An empty or null task list clears the edit rows, which
     * onResume then treats as leaving edit mode.
     */
    private void refreshEditListInfo() {
        List<UploadInfo> tempList = UploadProcessor.getTasks();
        if ((tempList != null) && (tempList.size() > 0)) {
            List<UploadInfo> infos = new ArrayList<UploadInfo>();

            UploadInfo title = new UploadInfo();
            title.setUiType(1);
            infos.add(title);
            for (UploadInfo info : tempList) {
                for (int i = 0; i < mEditListInfos.size(); i++) {
                    UploadInfo uf = mEditListInfos.get(i);
                    if (info.getTaskId().equals(uf.getTaskId())) {
                        info.setChecked(uf.isChecked());
                    }
                }
                info.setUiType(4);
                info.setEdit(true);
                infos.add(info);
            }
            mEditListInfos.clear();
            mEditListInfos.addAll(infos);
        } else {
            mEditListInfos.clear();
        }
    }

    /**
     * Reacts to the current network state and records it as the previous state at the end; the
     * early returns skip that record, so mHistoryNetState keeps its old value on those paths. With
     * no network, the first waiting task (status -1, 0, 2 or 3) moves the uploading task to 3 and
     * shows one tip.
     */
    public static void noNetStateChange() {
        Youku.mCurrentNetState = Youku.getCurrentNetState();
        List<UploadInfo> list = UploadProcessor.getTasks();
        if (Youku.mCurrentNetState == Youku.NetState.NONE) {
            if (!list.isEmpty()) {
                for (int i = 0, count = list.size(); i < count; i++) {
                    int status = list.get(i).getStatus();
                    if ((status == -1) || (status == 0) || (status == 3) || (status == 2)) {
                        UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
                        if (uploadingInfo != null) {
                            uploadingInfo.setStatus(3);
                        }
                        Util.showTips(2131559107);
                        break;
                    }
                }
            }
        } else if (Youku.mCurrentNetState == Youku.NetState.ThreeG) {
            // On a mobile network with uploading allowed there: coming from WiFi, a successful
            // reStartTask ends here; otherwise each waiting task shows a tip and calls
            // autoStartUpload, since this loop does not break.
            if (UploadConfig.getUploadSetting()) {
                if (!list.isEmpty()) {
                    if ((Youku.mHistoryNetState == Youku.NetState.WiFi) && reStartTask()) {
                        Util.showTips(2131558675);
                        return;
                    }

                    for (int i = 0, count = list.size(); i < count; i++) {
                        int status = list.get(i).getStatus();

                        if ((status == -1) || (status == 0) || (status == 3) || (status == 2)) {
                            Util.showTips(2131558675);
                            autoStartUpload();
                        }
                    }
                }
            } else {
                // Uploading on a mobile network is not allowed here: a running task is moved to 3
                // with one tip, or with nothing running each waiting task shows a tip.
                UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
                if (uploadingInfo != null) {
                    Util.showTips(2131558675);
                    uploadingInfo.setStatus(3);
                    return;
                } else {
                    // 显示所有已在等待中的文件非WIFI网络暂停上传
                    for (int i = 0, count = list.size(); i < count; i++) {
                        int status = list.get(i).getStatus();
                        if ((status == -1) || (status == 0) || (status == 3) || (status == 2)) {
                            Util.showTips(2131559111);
                        }
                    }
                }
            }
        } else {
            // Any other state, such as WiFi: coming from a mobile network, a successful
            // reStartTask ends here, otherwise the next waiting task is started.
            if ((Youku.mHistoryNetState == Youku.NetState.ThreeG) && reStartTask()) {
                return;
            }
            autoStartUpload();
        }
        Youku.mHistoryNetState = Youku.mCurrentNetState;
    }

    /**
     * Returns false when nothing is uploading. Otherwise the running task object is set to 3, a
     * fresh copy is read from UploadDB by task id, set to -1 and started on a new processor, and
     * that copy becomes the selected row.
     */
    private static boolean reStartTask() {
        boolean isOk = false;
        UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
        if (uploadingInfo != null) {
            isOk = true;
            UploadInfo info = UploadDB.getItem(uploadingInfo.getTaskId());

            uploadingInfo.setStatus(3);
            info.setStatus(-1);
            new UploadProcessor(info).start();
            mCurrentSelectUploadInfo = info;
        }
        return isOk;
    }

    /**
     * Moves the running task, if any, to status 3; does nothing when no task is uploading.
     */
    public static void setUploadingWait() {
        UploadInfo info = UploadProcessor.getUploadingTask();
        if (info != null) {
            info.setStatus(3);
        }
    }

    /**
     * The UploadInfo is read from the extra keyed by its class name and forced into a task row
     * matching the current mode. In normal mode a matching row is replaced, keeping its check,
     * unless the status is 1, when the row is removed; in edit mode status 1 or 4 removes the row
     * and any other status replaces it.
     */
    public void receivedBroadcast(Intent intent) {
        UploadInfo info = intent.getParcelableExtra(UploadInfo.class.getName());
        info.setEdit(mIsEdit);
        info.setUiType(4);

        if (!mIsEdit) {
            for (int i = 0, count = mUploadingInfos.size(); i < count; i++) {
                UploadInfo uf = mUploadingInfos.get(i);

                // 寻找要更新的数据
                if (uf.getTaskId().equals(info.getTaskId())) {
                    if (info.getStatus() == 1) {
                        ajustUploadedItem(info, uf);
                        return;
                    }

                    info.setChecked(uf.isChecked());
                    mUploadingInfos.set(i, info);
                    break;
                }
            }
        } else if (mEditListInfos != null) {
            int count = mEditListInfos.size();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    UploadInfo uf = mEditListInfos.get(i);

                    if (uf.getTaskId().equals(info.getTaskId())) {
                        if ((info.getStatus() != 1) && (info.getStatus() != 4)) {
                            info.setChecked(uf.isChecked());
                            mEditListInfos.set(i, info);
                            break;
                        } else {
                            ajustUploadedItem(info, uf);
                            return;
                        }
                    }
                }
            }
        }

        // Rows are redrawn only when the normal list is non-empty; the remove paths return earlier
        // because ajustUploadedItem redraws by itself.
        if (mUploadingInfos.size() > 0) {
            ajustData();
        }
    }

    /**
     * Removes a finished task's row. In edit mode it closes edit mode when only the title is left.
     * In normal mode, once no task rows remain the uploading title is dropped: it sits at index 2
     * after the checked-item pair, otherwise at 0. Example: rows [0, 3, 1, 4, uploaded...] minus
     * the task leave the title at index 2, which is removed.
     */
    private void ajustUploadedItem(UploadInfo info, UploadInfo uf) {
        synchronized (this) {
            if (mIsEdit) {
                mEditListInfos.remove(uf);
                int size = mEditListInfos.size();

                if (size == 1) {
                    mEditListInfos.clear();
                    getEditReturn();
                } else {
                    setDeleteText();
                    setUploadingCount();
                    ajustData();
                }
            } else {
                mUploadingInfos.remove(uf);
                int size = getUploadingCount();
                // no local task left: drop the uploading title row
                if (size == 0) {
                    if (UserBean.getInstance().hasCheckedItem()) {
                        UploadInfo tempInfo = mUploadingInfos.get(2);
                        if (tempInfo.getUiType() == 1) {
                            mUploadingInfos.remove(tempInfo);
                        }
                    } else {
                        UploadInfo tempInfo = mUploadingInfos.get(0);
                        if (tempInfo.getUiType() == 1) {
                            mUploadingInfos.remove(tempInfo);
                        }
                    }
                }
                setDeleteText();
                setUploadingCount();
                ajustData();
            }
        }
    }

    /**
     * Counts uiType 4 task rows in the normal list; returns 0 for a null or empty list.
     */
    public int getUploadingCount() {
        if ((mUploadingInfos != null) && (mUploadingInfos.size() > 0)) {
            int count = 0;
            for (int i = 0; i < mUploadingInfos.size(); i++) {
                UploadInfo info = mUploadingInfos.get(i);
                if (info.getUiType() == 4) {
                    count++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Hands the active list, chosen by mIsEdit, to the one adapter through setData, creating the
     * adapter only if it is null. When the active list is empty the adapter gets mUploadingInfos
     * and the empty or login hint is shown. It ends by recomputing the edit label's visibility.
     */
    private void ajustData() {
        synchronized (this) {
            mHasAjust = true;
            if ((!mIsEdit && mUploadingInfos.size() > 0) || (mIsEdit && mEditListInfos.size() > 0)) {
                mUploadingList.setVisibility(View.VISIBLE);
                mHintView.setVisibility(View.GONE);
                if (mIsEdit) {
                    if (mUpLoadingAdapter == null) {
                        mUpLoadingAdapter = new UpLoadingAdapter(mActivity, mEditListInfos);
                        mUploadingList.setAdapter(mUpLoadingAdapter);
                    } else {
                        mUpLoadingAdapter.setData(mEditListInfos);
                    }
                } else {
                    if (mUpLoadingAdapter == null) {
                        mUpLoadingAdapter = new UpLoadingAdapter(mActivity, mUploadingInfos);
                        mUploadingList.setAdapter(mUpLoadingAdapter);
                    } else {
                        mUpLoadingAdapter.setData(mUploadingInfos);
                    }
                }
            } else {
                if (mUpLoadingAdapter == null) {
                    mUpLoadingAdapter = new UpLoadingAdapter(mActivity, mUploadingInfos);
                    mUploadingList.setAdapter(mUpLoadingAdapter);
                } else {
                    mUpLoadingAdapter.setData(mUploadingInfos);
                }
                setNoneText();
            }
            setRightLayoutShow();
        }
    }

    /**
     * The edit label is hidden while there are no local tasks or a refresh is running, and shown
     * otherwise.
     */
    private void setRightLayoutShow() {
        if (getLocalUploadingCount() == 0 || mUploadingList.isRefreshing()) {
            mStateTextView.setVisibility(View.INVISIBLE);
        } else {
            mStateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When logged in the empty-page hint is shown, and tapping it hides the hint and shows list
     * progress. When logged out the login hint is shown and the list is hidden.
     */
    private void setNoneText() {
        mHintView.setVisibility(View.VISIBLE);
        if (UserBean.getInstance().isLogin()) {
            mHintView.showView(HintView.Type.UPLOAD_EMPTY_PAGE);
            mHintView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHintView.setVisibility(View.GONE);
                    mUploadingList.setVisibility(View.VISIBLE);
                    mUploadingList.showProgress();
                }
            });
        } else {
            mHintView.showView(HintView.Type.UPLOAD_LOGIN_HINT, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onLoginClick();
                }
            });
            mUploadingList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens LoginActivity with extra TAG set to 17 and two animation resources passed to
     * Youku.startActivity.
     */
    private void onLoginClick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.putExtra("TAG", 17);
        Youku.startActivity(getActivity(), intent, 2130968581, 2130968580);
    }

    /**
     * Pull-down in normal mode is ended at once if a page-1 request is pending or there is no
     * network; otherwise a fresh Page is made and the list and count requests go out together. In
     * edit mode the refresh just ends.
     */
    OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!mIsEdit) {
                if (mIsRefresh) {
                    mUploadingList.onRefreshComplete();
                } else {
                    if (!Util.hasInternet()) {
                        mUploadingList.onRefreshComplete();
                        Util.showTips(2131559107);
                    } else {
                        mIsRefresh = true;
                        mPage = new Page();
                        getUploadedList();
                        getCheckedCount();
                    }
                }
            } else {
                mUploadingList.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullToAdd();
        }
    };

    /**
     * Loads the next page only in normal mode after a pull-down has created mPage, while online
     * and with no request pending. enPageNo advances the page before the request, so the list
     * handler sees a page above 1 and need not wait for a count.
     */
    private void pullToAdd() {
        UploadManagerActivity.trackExtendCustomEvent("上传页已上传视频加载更多", "自动加载更多");
        if (!mIsEdit && mPage != null) {
            if (mIsRefresh) {
                mUploadingList.onRefreshComplete();
            } else {
                if (!Util.hasInternet()) {
                    mUploadingList.onRefreshComplete();
                    Util.showTips(2131559107);
                } else if (mIsPulling) {
                    mUploadingList.onRefreshComplete();
                } else {
                    mIsPulling = true;
                    mPage.enPageNo();
                    setRightLayoutShow();
                    getUploadedList();
                }
            }
        } else {
            mUploadingList.onRefreshComplete();
        }
    }

    /**
     * Callers pass setItemClick's 0 to pause, startCheck's dialog 5 to restart and the delete
     * button's 6 to delete checked tasks. Type 5 also saves NO_WLAN_UPLOAD_FLG as true before
     * restarting.
     */
    @Override
    public void alertPositive(int type) {
        switch (type) {
            case -1:
            case 0:
            case 3:
                UploadManagerActivity.trackExtendCustomEvent("上传页暂停视频上传", "暂停上传");
                Logger.d("TAG_TUDOU", "================to pause video");
                pause();
                break;
            case 5:
                Youku.savePreference(Youku.NO_WLAN_UPLOAD_FLG, true);
                Logger.d("TAG_TUDOU", "================to start video");
                start();
                break;
            case 6:
                UploadManagerActivity.trackExtendCustomEvent("上传页视频上传删除按钮点击", "删除");
                deleteCheckedItem();
                break;
            default:
                break;
        }
    }

    /**
     * In normal mode each pull event re-evaluates the edit label, so it hides while a refresh is
     * running.
     */
    private OnPullEventListener<ListView> mOnPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            if (mIsEdit) {
                return;
            }
            setRightLayoutShow();
        }
    };

    /**
     * BOTH and DISABLED detach the load_complete footer, while PULL_DOWN_TO_REFRESH attaches it
     * once, guarded by mIsFootviewAdd; any other mode leaves the footer as it is. Removal runs
     * inside try so any exception it throws is only printed.
     */
    private void setMode(Mode mode) {
        mUploadingList.setMode(mode);
        if (mode == Mode.BOTH) {
            try {
                mUploadingList.removeFooterView(load_complete);
                mIsFootviewAdd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == Mode.DISABLED) {

            try {
                mUploadingList.removeFooterView(load_complete);
                mIsFootviewAdd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == Mode.PULL_DOWN_TO_REFRESH) {
            if (!mIsFootviewAdd) {
                mUploadingList.addFooterView(load_complete);
                mIsFootviewAdd = true;
            }
        }
    }

    /**
     * Returns true only when online and UploadConfig reports the upload settings ok. Otherwise it
     * shows a tip, or a dialog whose positive answer comes back as alertPositive(5), and returns
     * false.
     */
    private boolean startCheck() {
        if (!Util.hasInternet()) {
            Util.showTips(2131559107);
        } else if (!UploadConfig.uploadSettingIsOk()) {
            Util.alertDelete(mActivity, 2131559517, this, 5);
        } else {
            return true;
        }
        return false;
    }

    private void getUploadedList() {
        // The reply for the current mPage goes to mCheckingListHandler.
        TudouApi.connectHttpRequest(TudouURLContainer.getUploadedUrl(mPage), mCheckingListHandler);
    }

    private void getCheckedCount() {
        // A separate page sized 0 is used for the count request, and its reply goes to
        // mCheckingCountHandler.
        Page page = new Page();
        page.setPageSize(0);
        TudouApi.connectHttpRequest(TudouURLContainer.getCheckingUrl(page), mCheckingCountHandler);
    }

    private Handler mCheckingCountHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // mIsGetCount is set even when the reply is not a map or the parse fails, so a
            // failed count request does not hold back the list.
            if (msg.obj instanceof Map) {
                // The boolean from parseCheckedCount is not used; UserBean's checked count changes
                // only when the reply reports success.
                parseCheckedCount(new JSONObject((Map) msg.obj).toString());
            }
            mIsGetCount = true;
            // the list is shown once both requests have returned
            if (mIsGetList) {
                mIsGetList = false;
                mIsGetCount = false;
                setListData();
                ajustData();
            }
            setRightLayoutShow();
        }
    };

    private Handler mCheckingListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The pending-request flags are cleared before parsing, so a failed reply still allows
            // the next pull.
            mIsRefresh = false;
            mIsPulling = false;
            // On failure only the refresh ends and the rows already shown stay. On success page 1
            // waits for the count reply unless it has already arrived.
            if (msg.obj instanceof Map && parseUploadedList(new JSONObject((Map) msg.obj).toString())) {
                mIsGetList = true;
                // further pages do not wait for the checked count
                if (mIsGetCount || mPage.getPageNo() > 1) {
                    mIsGetList = false;
                    mIsGetCount = false;
                    setListData();
                    ajustData();
                }
            } else {
                mUploadingList.onRefreshComplete();
            }
            setRightLayoutShow();
        }
    };

    /**
     * Reads data.count into UserBean when msg is success and returns whether it did.
     */
    private boolean parseCheckedCount(String data) {
        boolean hasSet = false;
        JSONObject json = JsonUtils.loadJson(data);
        String msg = JsonUtils.getJsonString(json, "msg");
        if ("success".equals(msg)) {
            JSONObject tempJson = JsonUtils.getJsonObject(json, "data");
            int count = JsonUtils.getJsonInt(tempJson, "count");
            UserBean.getInstance().setCheckedCount(count);
            hasSet = true;
        }
        return hasSet;
    }

    /**
     * On success the total is passed_count plus processing_count, while the page's total uses
     * passed_count only. Page 1 starts a new list with a uiType 2 title when the total is above 0.
     * Example: page 1 with 3 processing and 20 passed items gives mUploadedSize 3 + 20 = 23, and
     * 24 rows with the title.
     */
    private boolean parseUploadedList(String data) {
        boolean hasSet = false;
        JSONObject json = JsonUtils.loadJson(data);
        String msg = JsonUtils.getJsonString(json, "msg");

        if ("success".equals(msg)) {
            hasSet = true;
            int passedCount = JsonUtils.getJsonInt(json, "passed_count");
            int processingCount = JsonUtils.getJsonInt(json, "processing_count");
            mTotalListCount = passedCount + processingCount;
            mPage.setTotalCount(passedCount);
            JSONArray passedItems = JsonUtils.getJsonArray(json, "passed_items");
            JSONArray processingItems = JsonUtils.getJsonArray(json, "processing_items");
            UserBean.getInstance().setUploadCount(mTotalListCount);

            if (mPage.getPageNo() == 1 || mUploadedInfos == null) {
                mUploadedInfos = new ArrayList<UploadInfo>();
                mUploadedSize = 0;
                if (mTotalListCount > 0) {
                    UploadInfo title = new UploadInfo();
                    title.setUiType(2);
                    mUploadedInfos.add(title);
                }
            }

            if (processingItems != null && mPage.getPageNo() == 1) {
                mCheckingLen = processingItems.length();
            }
            mUploadedSize += mCheckingLen;

            // Processing items become uiType 6 rows carrying only a title, and they are appended
            // on any page whose reply contains them.
            if (processingItems != null && processingItems.length() > 0) {
                for (int i = 0; i < processingItems.length(); i++) {
                    JSONObject tempJson = JsonUtils.getJsonObject(processingItems, i);
                    String title = JsonUtils.getJsonString(tempJson, "title");
                    UploadInfo info = new UploadInfo();
                    info.setTitle(title);
                    info.setUiType(6);
                    mUploadedInfos.add(info);
                }
            }

            // Passed items are built by UploadInfo.getUploadedItem and counted into mUploadedSize,
            // which addFootView compares with mTotalListCount.
            mUploadedSize += passedItems.length();
            for (int i = 0; i < passedItems.length(); i++) {
                JSONObject tempJson = JsonUtils.getJsonObject(passedItems, i);
                UploadInfo info = UploadInfo.getUploadedItem(tempJson);
                mUploadedInfos.add(info);
            }
        }
        return hasSet;
    }

}
