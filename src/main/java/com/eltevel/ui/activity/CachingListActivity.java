/*
 * Shows the downloads still in progress. The user can start or pause all of them, pause or resume
 * one by tapping it, or select rows in an edit mode to delete them. Worker threads reload the list
 * from the download manager through initData and then post to the handler. Its
 * GET_DOWNLOADING_DONE case switches between the empty hint and the list and binds or refreshes
 * the adapter; its SET_ALL_BUTTON_ENABLE case re-enables the bulk buttons. onResume and the
 * broadcast receiver drive refresh, and per-task changes arrive through a change listener added in
 * onResume and removed in onPause.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.OnChangeListener;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.youku.adapter.CachingListAdapter;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.HintView;
import com.youku.widget.PageBottomDeleteLayout;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"UseValueOf", "HandlerLeak"})
public class CachingListActivity extends BaseActivity {

	// Latest intent delivered to the activity, replaced in onNewIntent; its videoId extra picks
	// the row to scroll to after each list load.
	private Intent mIntent;
	private static final String tag = "CachingListActivity";
	// Size of the last list built by initData; start-all and pause-all do nothing while it is 0.
	// It keeps its old value when the manager returns no map.
	private int infocount = 0; // 在初始化时赋值
	// Handler message codes: pause one task, list reload finished, and bulk start or pause
	// finished.
	private static final int SET_DOWNLOADING_STATE = 0x6f;
	private static final int GET_DOWNLOADING_DONE = 0x6e; // 获取下载中数据完成
	private static final int SET_ALL_BUTTON_ENABLE = 0x70;

	// True while the list is in edit (select-for-delete) mode; entering it stops all tasks and
	// leaving it starts new ones, see setEditable.
	private boolean editable = false;

	private LinearLayout rightEditLayout;
	private TextView rightTxt;
	private TextView middleTxt;
	private ImageView leftBack;

	private LinearLayout btnCachingAllStart; // 全部开始
	private LinearLayout btnCachingAllPause; // 全部暂停
	private LinearLayout cachingAllEdit; // 图标与文字
	private HintView cachingNone;
	private ListView listView;
	private PageBottomDeleteLayout listviewp;
	public CachingListAdapter adapter;
	private ArrayList<DownloadInfo> downloadinfoList;
	private DownloadManager download;
	// Process-wide selection of task ids marked for deletion; it is cleared on entering edit mode
	// and after each delete, so ids from an earlier selection are not carried over.
	private DeleteCachingItemList deleteList = DeleteCachingItemList
			.getInstance();
	// Every registered action leads to the same full reload; the branches on the action string
	// have empty bodies, so which action arrived makes no difference.
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (action
					.equals("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY")) {
			} else if (action
					.equals("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY")) {
			} else if (action.equals("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH")) {
			} else if (action
					.equals("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH")) {
			} else if (action
					.equals("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD")) {

			}
			refresh();
		}
	};
	
	// Screen height from Util.getScreenHeight, captured in onCreate and used by setListViewHeight.
	private int height;

	// 编缉
	OnClickListener editClickListener = new OnClickListener() {
		// Toggles edit mode from the title's right button.
		@Override
		public void onClick(View v) {
			setEditable(!editable);
			adapter.notifyDataSetChanged();
		}
	};

	// 全部开始
	OnClickListener allStartClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// 防抖动
			if (Util.isGoOn("all")) {
				// Order of checks: with no network a tip is shown and nothing starts; on mobile
				// data with permission a tip is shown and the start goes ahead; on mobile data
				// without permission the dialog asks first.
				if (!Util.hasInternet()) {
					Util.showTips(2131559107);
				} else {
					if (!Util.isWifi()) {
						if (DownloadManager.getInstance().canUse3GDownload()) {
							Util.showTips(2131558677);
						}
					}
					if (!Util.isWifi()
							&& !DownloadManager.getInstance()
									.canUse3GDownload()) {
						show2G3GDialog();
					} else {
						// With nothing in the list the tap does nothing; infocount comes from the
						// last initData.
						if (infocount != 0) {
							allStartThread();
						}
					}
				}
			}
		}
	};

	// Starts all tasks on a worker thread behind a loading indicator, but only if more than 10 MB
	// is free. When the worker returns, onAllFinish reloads the list and posts
	// SET_ALL_BUTTON_ENABLE, which dismisses the indicator.
	private void allStartThread() {
		Util.trackExtendCustomEvent("缓存页全部开始按钮点击",
				CachingListActivity.class.getName(), "缓存页-全部开始");
		if (!isEnoughSpace()) {
			Util.showTips(2131559102);
		} else {
			YoukuLoading.show(CachingListActivity.this);
			new Thread() {
				public void run() {
					super.run();
					// onFinish must come after startAllTask so that the reload reads the task
					// states the start produced.
					download.startAllTask(); 
					onAllFinish.onFinish();
				}
			}.start();

		}
	}

	// 全部暂停
	View.OnClickListener allPauseClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (Util.isGoOn("all") && infocount != 0) {
				Util.trackExtendCustomEvent("缓存页全部暂停按钮点击",
						CachingListActivity.class.getName(), "缓存页-全部暂停");
				// Pausing takes no room, so unlike start-all it needs no free-space check.
				YoukuLoading.show(CachingListActivity.this);
				// Both bulk buttons stay disabled until SET_ALL_BUTTON_ENABLE arrives, so a second
				// tap cannot begin another bulk pass while this one runs.
				btnCachingAllStart.setEnabled(false);
				btnCachingAllStart.setClickable(false);
				btnCachingAllPause.setEnabled(false);
				btnCachingAllPause.setClickable(false);
				new Thread() {
					@Override
					public void run() {
						super.run();
						download.pauseAllTask(false);
						// onFinish runs on this worker thread: it reloads the list here and hands
						// the button reset to the main thread through the handler.
						onAllFinish.onFinish();
					}
				}.start();
			}
		}

	};
	// Main-thread handler; the reload, the bulk actions and the per-item pause reach the views and
	// the download manager through it.
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case SET_DOWNLOADING_STATE:
				DownloadInfo downloadinfo = (DownloadInfo) msg.obj;
				// Only the task is paused here; this case does not reload the list.
				download.pauseDownload(downloadinfo.taskId);
				break;

			case GET_DOWNLOADING_DONE:
				try {
					// setCachingBodyView returns true only for a null or empty list, and then the
					// empty hint replaces the list.
					if (setCachingBodyView()) {
						// 如果"正在缓存"为空的话
						YoukuLoading.dismiss();
						setCachingNoneVis(true);
					} else {
						setCachingNoneVis(false);
						// The adapter is created on the first non-empty load, in the current edit
						// mode, and is reused afterwards with new data.
						if (adapter == null) {
							adapter = new CachingListAdapter(
									CachingListActivity.this, downloadinfoList,
									listView, null);
							adapter.setEdit(editable);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							// An earlier empty load may have hidden the list, so it is shown again
							// before new data is bound.
							if (listView.getVisibility() == View.GONE) {
								if (downloadinfoList != null) {
									listView.setVisibility(View.VISIBLE);
								}
							}
							adapter.setData(downloadinfoList, null);
							adapter.notifyDataSetChanged();
						}
						// Scrolls to the row the adapter maps to the intent's videoId. Because
						// mIntent keeps the extra, this runs again after every reload, not just
						// the first.
						if (mIntent!=null
								&& !TextUtils.isEmpty((mIntent
										.getStringExtra("videoId")))) {
							listView.setSelection(adapter.getIdByPos(mIntent
									.getStringExtra("videoId")));
						}
						YoukuLoading.dismiss();
					}
				} catch (Exception e) {
					YoukuLoading.dismiss();
					Logger.d(tag, e);
				}
				break;
			case SET_ALL_BUTTON_ENABLE:
				// Re-enables the buttons that pause-all disabled and binds the list that
				// onAllFinish reloaded.
				btnCachingAllStart.setEnabled(true);
				btnCachingAllStart.setClickable(true);
				btnCachingAllPause.setEnabled(true);
				btnCachingAllPause.setClickable(true);
				adapter.setData(downloadinfoList, null);
				adapter.notifyDataSetChanged();
				YoukuLoading.dismiss();
				break;
			}
		};
	};

	// Set when a delete starts; finish then returns RESULT_OK with isdelete=true to the caller.
	private boolean hasDeleted = false;

	@SuppressWarnings("unused")
	@Deprecated
	private void deleteSelected() {
		new AlertDialog.Builder(CachingListActivity.this)
				.setMessage("亲，确认删除正在缓存记录吗?")
				.setPositiveButton("确定", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						deleteSelectedItems();
					}

				})
				.setNegativeButton("取消", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						return false;
					}
				}).setCancelable(true).show();
	}

	// Deletes the selected task ids on a worker thread, clears the selection, reloads the list and
	// sets SubscribeFragment's static refresh flag. Then, on the UI thread, it resets the edit
	// state and closes the screen if no rows remain.
	private void deleteSelectedItems() {
		hasDeleted = true;
		YoukuLoading.shownotauto(this);
		if (downloadinfoList.size() > 0) {
			new Thread() {
				public void run() {
					try {
						download.deleteArray(deleteList.getpositions());
						deleteList.clearQueue();
						// The reload must follow deleteArray because it reads the manager's
						// current tasks; clearQueue comes first so the selection does not keep ids
						// that are gone.
						initData("");
						SubscribeFragment.mRefreshKey = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Re-applies the current mode after a delete. In edit mode this
								// clears the selection and resets the delete bar. The adapter takes
								// the reloaded list, so the deleted rows leave it.
								setEditable(editable);
								adapter.setData(downloadinfoList, null);
								adapter.notifyDataSetChanged();
								listviewp.initial();
								YoukuLoading.dismiss();
								// 如果删除完之后没有正在缓存的视频，返回订阅页面
								if (adapter != null
										&& adapter.getCount() == 0) {
									finish();
								}
							}
						});
					} catch (Exception e) {
						Logger.e("Youku", "DownloadAdapter#getView()", e);
					}
				}
			}.start();
		}
	}

	// Sets up the title bar: back arrow, centre title, and an edit button that stays hidden until
	// a non-empty load makes it visible in setCachingNoneVis.
	private void initTitle() {
		rightTxt = (TextView) findViewById(R.id.txt_title_right);
		rightTxt.setVisibility(View.VISIBLE);
		middleTxt = (TextView) findViewById(R.id.title_text);
		middleTxt.setText("正在缓存");
		rightEditLayout = (LinearLayout) findViewById(R.id.righttxt);
		rightEditLayout.setVisibility(View.INVISIBLE);
		leftBack = (ImageView) findViewById(R.id.title_left_img);
		leftBack.setImageResource(com.youku.gamecenter.R.drawable.title_back_selector);
		leftBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back leaves edit mode first, and only a tap outside edit mode closes the screen;
				// onKeyDown applies the same rule to the hardware back key.
				if (getEditable()) {
					setEditable(false);
				} else {
					finish();
				}
			}
		});
		rightEditLayout.setOnClickListener(editClickListener);
	}

	// Binds views and wires listeners. It must run after setContentView and before any handler
	// message, since the handler cases use these fields without null checks.
	private void initView() {
		initTitle();
		btnCachingAllStart = (LinearLayout) findViewById(R.id.btn_caching_all_start);
		btnCachingAllPause = (LinearLayout) findViewById(R.id.btn_caching_all_pause);
		cachingAllEdit = (LinearLayout) findViewById(R.id.cachig_all_edit);
		listviewp = (PageBottomDeleteLayout) findViewById(R.id.listviewp);
		listviewp.setOnBtnListener(onClickListener);
		btnCachingAllStart.setOnClickListener(allStartClickListener);
		btnCachingAllPause.setOnClickListener(allPauseClickListener);
		listView = (ListView) findViewById(R.id.caching_down_list);
		listView.setOnScrollListener(null);
		cachingNone = (HintView) findViewById(R.id.hint_view);
	}

	// True when the download card exists and has more than 10 MB (10 * 1024 * 1024 = 10485760
	// bytes) free; a negative free size also counts as enough. Example: 5 MB free on an existing
	// card gives false, so start-all shows a tip instead.
	private boolean isEnoughSpace() {
		SDCardManager sdcardmanager = new SDCardManager(
				download.getCurrentDownloadSDCardPath());
		if (sdcardmanager.exist() && (sdcardmanager.getFreeSize() < 0
				|| sdcardmanager.getFreeSize() > 10 * 1024 * 1024))
			return true;
		else
			return false;
	}

	// Registers for the download service broadcasts. onDestroy unregisters the receiver and sets
	// the field to null.
	private void registBroadCastReciver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter
				.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
		intentfilter
				.addAction("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY");
		intentfilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
		intentfilter
				.addAction("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
		intentfilter
				.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD");
		registerReceiver(broadCastReceiver, intentfilter);
	}

	// Returns true when there is nothing to show: a null or empty list. A one-row list falls
	// through and returns false like any other non-empty list.
	private boolean setCachingBodyView() {
		boolean flag = false;
		if (downloadinfoList == null || downloadinfoList.size() == 0) {
			flag = true;
		} else if (downloadinfoList != null && downloadinfoList.size() == 1) {
		}
		return flag;
	}

	// true hides the list, the delete bar and the edit button, clears the edit flag and shows the
	// empty-page hint; false reverses this. The flag is cleared directly rather than through
	// setEditable, so no tasks are started or stopped and the title text stays as it was.
	private void setCachingNoneVis(boolean flag) {
		if (flag) {
			editable = false;
			if (listView != null) {
				listView.setVisibility(View.GONE);
				listviewp.setVisibility(View.GONE);
				rightEditLayout.setClickable(false);
				rightEditLayout.setEnabled(false);
			}
			if (rightEditLayout != null) {
				rightEditLayout.setVisibility(View.INVISIBLE);
			}
			if (cachingNone != null) {
				cachingNone.showView(HintView.Type.CACHE_EMPTY_PAGE);
			}
		} else {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
				listviewp.setVisibility(View.VISIBLE);
				rightEditLayout.setClickable(true);
				rightEditLayout.setEnabled(true);
			}
			if (rightEditLayout != null) {
				rightEditLayout.setVisibility(View.VISIBLE);
			}
			if (cachingNone != null) {
				cachingNone.dismiss();
			}
		}
	}

	// In edit mode the list is sized to end where the bottom delete bar begins. Its height is the
	// screen height minus the bulk bar's top offset, the delete bar's height, and the gap between
	// the screen height and the visible frame's bottom. Example: height 1920, top 300, bar 150 and
	// visible bottom 1776 give 1920 - 300 - 150 - 144 = 1326. Outside edit mode the list fills its
	// parent.
	private void setListViewHeight(boolean Editstaus) {
		// 设置listview的高度，使listviewp能在listview的底部
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) listView.getLayoutParams();
		if (Editstaus) {
			int[] location = new int[2];
			cachingAllEdit.getLocationInWindow(location);			
			
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			int realScreenHeight = height;
			int usableHeight = outRect.bottom;
			int top = location[1];
			int status_hhigt = realScreenHeight - usableHeight;

			LinearLayout.LayoutParams params1 = (android.widget.LinearLayout.LayoutParams) listviewp.getLayoutParams();
			params.height = height
					- top - params1.height - status_hhigt;
			listView.setLayoutParams(params);
		} else {
			params.height = LinearLayout.LayoutParams.FILL_PARENT;
			listView.setLayoutParams(params);
		}
	}
	
	// Callback run on the worker thread once a bulk start or pause has returned.
	public interface OnAllPauseOrStartFinish {
		public void onFinish();
	}

	// Reloads the list, then posts SET_ALL_BUTTON_ENABLE, which re-enables the bulk buttons and
	// dismisses the indicator shown by the start or pause tap.
	public OnAllPauseOrStartFinish onAllFinish = new OnAllPauseOrStartFinish() {
		@Override
		public void onFinish() {
			initData("");
			handler.sendEmptyMessage(SET_ALL_BUTTON_ENABLE);
		}
	};

	// Copies the values of the manager's downloading map into a new list, skipping values already
	// present by equals, then sorts the list and stores its size in infocount. str is only logged.
	// If the map is null, an empty list is assigned and infocount keeps its old value.
	public void initData(String str) {
		// initData runs on refresh, start/pause and delete worker threads, so filling the new
		// list is serialized on the activity. The main thread, which taps and draws the list,
		// takes it in whole; posted before the caller's own main-thread work, it arrives first.
		synchronized (CachingListActivity.this) {
			Logger.d(tag, "type -- " + str);
			final DownloadManager download = DownloadManager.getInstance();
			final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
			Map<String, DownloadInfo> infotemp = download.getDownloadingData();
			if (infotemp != null) {
				for (Map.Entry<String, DownloadInfo> entry : infotemp
						.entrySet()) {
					DownloadInfo info = entry.getValue();
					if (!list.contains(info)) {
						list.add(info);
					}
				}
				// Static flag on DownloadInfo, set just before sorting; because it is static, its
				// value is shared across the process.
				DownloadInfo.compareBySeq = false;
				Collections.sort(list);
				infocount = list.size();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadinfoList = list;
				}
			});
		}// end of synchronized
	}

	// Order matters: the window feature must be requested before setContentView, and views must be
	// bound before the item listener is set. The list is first loaded in onResume, not here.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		download = DownloadManager.getInstance();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903299);
		registBroadCastReciver();
		height = Util.getScreenHeight(this);
		initView();
		listView.setOnItemClickListener(downloadOnItemClickListener);
		mIntent = getIntent();
		// isNotification == 1 records a visit that came from a notification tap; onNewIntent
		// tracks it the same way.
		track(mIntent.getIntExtra("isNotification", 0));
	}

	private void track(int isNotification) {
		if (isNotification == 1) {
			Util.trackExtendCustomEvent("通知栏正在缓存视频点击", "通知栏",
					"通知栏-正在缓存");
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling the receiver after unregistering it keeps a second call from unregistering it
		// twice.
		super.onDestroy();
		if (broadCastReceiver != null) {
			unregisterReceiver(broadCastReceiver);
			broadCastReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		switch (arg0) {
		case KeyEvent.KEYCODE_BACK:
			if (getEditable()) {
				setEditable(false);
				return true;
			}
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(arg0, arg1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the newer intent so that the next reload scrolls to its videoId.
		mIntent = intent;
		track(mIntent.getIntExtra("isNotification", 0));
	}
	
	@Override
	public void finish() {
		if(hasDeleted){
			Intent intent = new Intent();
			intent.putExtra("isdelete", true);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The change listener is attached only between onResume and onPause, so changes are not
		// pushed to the list while the screen is in the background.
		download.removeOnChangeListener(lister);
	}

	@Override
	public void onResume() {
		super.onResume();
		download.addOnChangeListener(lister);
		Logger.d(tag, "onresume");
		// Each resume reloads from the manager, which picks up changes made while the screen was
		// away.
		refresh();
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	// Reloads on a worker thread and posts GET_DOWNLOADING_DONE with a 100 ms delay; the handler
	// then binds whatever downloadinfoList holds.
	public void refresh() {
		new Thread() {
			public void run() {
				super.run();
				initData("refresh");
				handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
			}
		}.start();
	}

	public boolean getEditable() {
		return editable;
	}

	// Entering edit mode hides the back arrow, stops all download tasks, clears the delete
	// selection, resets the delete bar and hides the bulk buttons. Leaving restores these and
	// calls startNewTask. The list height is recalculated in between, while the bulk bar is still
	// visible and can be measured.
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (editable) {
			leftBack.setVisibility(View.INVISIBLE);
			DownloadManager.getInstance().stopAllTask();
		} else {
			leftBack.setVisibility(View.VISIBLE);
			DownloadManager.getInstance().startNewTask();
		}
		
		if(adapter != null){
			adapter.setEdit(editable);
			adapter.notifyDataSetChanged();
		}
		setListViewHeight(getEditable());
		if (editable) {
			rightTxt.setText("完成");
			middleTxt.setText("编辑正在缓存");
			deleteList.clearQueue();
			listviewp.initial();
			cachingAllEdit.setVisibility(View.GONE);
		} else {
			rightTxt.setText("编辑");
			middleTxt.setText("正在缓存");
			cachingAllEdit.setVisibility(View.VISIBLE);
		}
	}

	// Asks before downloading on mobile data. Allow saves that permission in the manager and then
	// runs allStartThread, which still checks free space; Cancel dismisses without starting.
	public void show2G3GDialog() {
		final TudouDialog dialog = new TudouDialog(this);
		dialog.setMessage(getResources().getString(2131558668));
		dialog.setNormalPositiveBtn("允许", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadManager.getInstance().setCanUse3GDownload(true);
				allStartThread();
			}
		});
		dialog.setNormalNegtiveBtn("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The key listener returns false, so keys go to the dialog's normal handling and back
		// cancels it.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	// Outside edit mode, taps are debounced to one per 500 ms and toggle the task: a running,
	// initial, waiting or failed task is paused through the handler, and a paused task resumes
	// after the network checks. In edit mode the debounce is skipped by short-circuit, so every
	// selection tap counts.
	private OnItemClickListener downloadOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
			Logger.d(tag, "被点击的position:" + position);
			if (editable || Util.isGoOn("onItemClick", 500)) {
				// position indexes downloadinfoList directly; it matches the rows because the
				// adapter is given this same list.
				DownloadInfo downloadinfo = downloadinfoList.get(position);
				if (!editable) {
					int state = downloadinfo.getState();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("refercode", "myChannel|downloadingVideoClick");
					switch (state) {
					case DownloadInfo.STATE_DOWNLOADING:
					case DownloadInfo.STATE_INIT:
					case DownloadInfo.STATE_WAITING:
					case DownloadInfo.STATE_EXCEPTION:
						Message msg = new Message();
						msg.obj = downloadinfo;
						msg.what = SET_DOWNLOADING_STATE;
						handler.sendMessage(msg);
						Util.trackExtendCustomEvent("缓存页视频下载暂停",
								CachingListActivity.class.getName(),
								"缓存页-正在下载列表点击事件", map);
						break;
					case DownloadInfo.STATE_PAUSE:
						Util.trackExtendCustomEvent("缓存页视频下载继续",
								CachingListActivity.class.getName(),
								"缓存页-正在下载列表点击事件", map);
						if (!Util.hasInternet()) {
							Util.showTips(2131559107);
						} else {
							if (!Util.isWifi()) {
								if (!DownloadManager.getInstance()
										.canUse3GDownload()) {
									// Without mobile-data permission the dialog decides, and
									// return skips the startDownload below.
									show2G3GDialog(downloadinfo);
									return;
								} else {
									Util.showTips(2131558677);
								}
							}
							download.startDownload(downloadinfo.taskId);
						}
						break;
					default:
						break;
					}
				} else {
					if (deleteList.containsItem(downloadinfo.getTaskId())) {
						deleteList.removeItem(downloadinfo.getTaskId());
					} else {
						deleteList.addItems(downloadinfo.getTaskId());
					}
					if (deleteList != null && deleteList.getpositions() != null) {
						// The delete button shows how many ids are selected: three different rows
						// tapped give 3, and tapping one of them again brings it back to 2.
						listviewp.setDelBtnTex(deleteList.getpositions().length);
					} else {
						listviewp.setDelBtnTex(0);
					}
					adapter.notifyDataSetChanged();
					listviewp.allOrNotAll(deleteList, downloadinfoList);
				}
			}
		}
	};

	// Handles the bottom delete bar: select-all adds or removes every listed task id in the shared
	// selection, and delete needs at least one selected id.
	PageBottomDeleteLayout.OnBtnClickListener onClickListener = new PageBottomDeleteLayout.OnBtnClickListener() {

		@Override
		public void onAllClick(boolean allselected) {
			int size = downloadinfoList.size();
			if (allselected) {
				for (int i = 0; i < size; i++) {
					if (!deleteList.containsItem(downloadinfoList.get(i)
							.getTaskId())) {
						deleteList.addItems(downloadinfoList.get(i).getTaskId());
					}
				}
				// Every row is now selected, so the count equals the list size; for example, 4
				// rows give 4.
				listviewp.setDelBtnTex(size);
			} else {
				for (int i = 0; i < size; i++) {
					if (deleteList.containsItem(downloadinfoList.get(i)
							.getTaskId())) {
						deleteList.removeItem(downloadinfoList.get(i).getTaskId());
					}
				}
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public boolean onDelClick() {
			Util.trackExtendCustomEvent("缓存页正在缓存删除按钮点击",
					CachingListActivity.class.getName(), "缓存页-正在缓存删除按钮点击事件");
			// With a null or empty selection it shows a tip and returns false; true means the
			// delete has started.
			if (deleteList.getpositions() == null
					|| deleteList.getpositions().length == 0) {
				Util.showTips(2131558577);
				return false;
			}
			deleteSelectedItems();
			return true;
		}

	};

	// Pushes per-task changes into the list only outside edit mode, so rows do not change under
	// the user's selection.
	OnChangeListener lister = new OnChangeListener() {

		@Override
		public void onChanged(DownloadInfo info) {
			if (!getEditable()) {
				setUpdate(info);
			}
		}

		@Override
		public void onFinish(DownloadInfo info) {
		}

	};

	// Replaces the entry that has the same taskId with the new info object and passes the info to
	// the adapter. An unknown taskId leaves the list as it is but still reaches the adapter.
	public void setUpdate(DownloadInfo info) {
		int size = downloadinfoList.size();
		for (int i = 0; i < size; i++) {
			DownloadInfo temp = downloadinfoList.get(i);
			if (info.taskId.equals(temp.taskId)) {
				downloadinfoList.set(i, info);
				break;
			}
		}
		adapter.setUpdate(info);
	}

	// Single-task version: Allow saves the mobile-data permission and resumes only this task, with
	// no free-space check.
	public void show2G3GDialog(final DownloadInfo info) {
		final TudouDialog dialog = new TudouDialog(this);
		dialog.setMessage(getResources().getString(2131558668));
		dialog.setNormalNegtiveBtn("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNormalPositiveBtn("允许", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadManager.getInstance().setCanUse3GDownload(true);
				download.startDownload(info.taskId);
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	// Flag set and cleared on the same thread around the single startDownload call in
	// show2G3GDialogOpen.
	private boolean lock = false;

	// Mobile-data confirmation that starts one task without changing the saved permission.
	private void show2G3GDialogOpen(final DownloadInfo info) {
		final TudouDialog dialog = new TudouDialog(this);
		dialog.setMessage("目前处于移动网络，是否确定缓存视频 ?");
		dialog.setNormalPositiveBtn("确定缓存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!lock) {
					lock = true;
					download.startDownload(info.taskId);
					lock = false;
				}
			}
		});
		dialog.setNormalNegtiveBtn("稍后再说", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	};

	// The same confirmation for start-all: confirming runs allStartThread without saving the
	// permission.
	private void show2G3GDialogOpen() {
		final TudouDialog dialog = new TudouDialog(this);
		dialog.setMessage("目前处于移动网络，是否确定缓存视频 ?");
		dialog.setNormalPositiveBtn("确定缓存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				allStartThread();
			}
		});
		dialog.setNormalNegtiveBtn("稍后再说", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
}
