/*
 * Shows a live room's votes as an expandable list in which each group is a vote and the children
 * of the expanded group are that vote's options. Data comes from loader callbacks (getVoteListData
 * and the two getVoteOptionsData overloads) and from chat-socket events (setVoteMessage,
 * setVoteStatusMessage and setVoteTopMessage). Results are posted as Messages to mHandler, so
 * adapter and view changes run on the main thread. The adapter holds a single options list shared
 * by all groups, so expanding one group first collapses the one expanded before it. initView must
 * run before any data arrives, because the handler and the adapter use mViewFlipper,
 * mExpandableListView and mVoteAdapter without null checks.
 */
package com.youku.laifeng.sdk.widget.tab.vote;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.corncop.MResource;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.VoteListInfo;
import com.youku.laifeng.libcuteroom.model.data.VoteListInfo.VoteListItem;
import com.youku.laifeng.libcuteroom.model.data.VoteOptionsInfo;
import com.youku.laifeng.libcuteroom.model.data.VoteOptionsInfo.VoteOptionsItem;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanRoomInfo;
import com.youku.laifeng.libcuteroom.model.listener.OnGetVoteListListener;
import com.youku.laifeng.libcuteroom.model.listener.OnGetVoteOptionsListener;
import com.youku.laifeng.libcuteroom.model.loader.VoteLoader;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.VoteMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.VoteStatusMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.VoteTopMessage;
import com.youku.laifeng.libcuteroom.utils.Utils;
import com.youku.laifeng.sdk.download.StorageUtils;
import com.youku.laifeng.sdk.util.MessageCode;
import com.youku.laifeng.sdk.util.NetworkImageView;
import com.youku.laifeng.sdk.widget.CommonDialogDownload;

import java.util.ArrayList;
import java.util.List;

public class ViewTabVote extends LinearLayout {

	/**
	 * Handler codes for loader results: 0x1x for the vote list, 0x2x for the options of a clicked
	 * group, and 0x120/0x121 for the single-vote check made when a vote is added.
	 */
	private final static int MSG_GET_VOTE_LIST_SUCCESS = 0x10;
	private final static int MSG_GET_VOTE_LIST_FAILURE = 0x11;
	private final static int MSG_GET_VOTE_OPTIONS_SUCCESS = 0x20;
	private final static int MSG_GET_VOTE_OPTIONS_FAILURE = 0x21;
	/**
	 * Values of VoteStatusMessage.getSt() matched in setVoteStatusMessage. They are not posted to
	 * the handler directly; they are first translated to the 0x5x codes below.
	 */
	private final static int MSG_IM_VOTE_STATUS_ADD = 0x02;
	private final static int MSG_IM_VOTE_STATUS_OVER = 0x03;
	private final static int MSG_IM_VOTE_STATUS_OFFLINE = 0x04;
	private final static int MSG_IM_VOTE_STATUS_DELETE = 0x09;
	private final static int MSG_GET_VOTE_OPTIONS_SIGNAL_SUCCESS = 0x120;
	private final static int MSG_GET_VOTE_OPTIONS_SIGNAL_FAILURE = 0x121;

	/**
	 * Handler codes for socket events. They are kept apart from the getSt() values so a raw status
	 * value cannot collide with a handler code.
	 */
	private final static int MSG_IM_VOTE_STATUS_TYPE_ADD = 0x50;
	private final static int MSG_IM_VOTE_STATUS_TYPE_OVER = 0x51;
	private final static int MSG_IM_VOTE_STATUS_TYPE_OFFLINE = 0x52;
	private final static int MSG_IM_VOTE_STATUS_TYPE_DELETE = 0x53;
	private final static int MSG_IM_VOTE_STATUS_TYPE_TOP = 0x54;
	private final static int MSG_IM_VOTE_STATUS_TYPE_VOTE = 0x55;

	/*
	 * 投票专区状态，1：免费。2：收费
	 */
	private final static int VOTE_TYPE_FREE = 1;
	/**
	 * The rendering code only checks getIsFree() against VOTE_TYPE_FREE, so any value other than 1
	 * takes the paid branches.
	 */
	private final static int VOTE_TYPE_PAID = 2;

	/**
	 * Compared with getStatus(). Only VOTE_STATUS_OVER changes how rows are drawn; topVoteData
	 * writes PROGRESSING and setVoteOver writes OVER.
	 */
	private final static int VOTE_STATUS_PROGRESSING = 2;
	private final static int VOTE_STATUS_OVER = 3;
	private final static int VOTE_STATUS_OFF = 4;

	/*
	 * 本次选项是否已投票 ，0：正常投票，1：已经投过免费票，不能再次投 2：投票已结束，3：非本次选项付费已投
	 */
	private final static int OPTION_VOTE_STATUS_VOTE_NORMAL = 0;
	private final static int OPTION_VOTE_STATUS_VOTE_VOTED = 1;
	private final static int OPTION_VOTE_STATUS_VOTE_OVER = 2;
	private final static int OPTION_VOTE_STATUS_VOTE_VOTED_OTHER = 3;

	private ExpandableListView mExpandableListView = null;
	private ViewFlipper mViewFlipper = null;

	private VoteListAdapter mVoteAdapter;
	private Context mContext = null;

	private VoteLoader voteLoader = null;
	private IDataManagerService mRestAPIService = null;

	private boolean isLoadingData = false;
	/**
	 * Position of the group whose options currently fill the adapter, or -1 when none has been
	 * expanded. The handler collapses this group before expanding another, because every group
	 * shows the same shared options list.
	 */
	private int mExpandedGroupId = -1;
	private boolean isVoteIMMessageOpen = true;
	/**
	 * Compared with each vote event's sender in updateVoteDataByIM after Integer.valueOf, so it
	 * must hold a decimal integer before vote events arrive.
	 */
	private String userId = "";
	private BeanRoomInfo mRoomInfo;

	private CommonDialogDownload mDownloadDialog = null;

	/**
	 * Both constructors only take the VoteLoader singleton. Child views are looked up later in
	 * initView, once the layout has been inflated.
	 */
	public ViewTabVote(Context context) {
		super(context);
		this.mContext = context;
		voteLoader = VoteLoader.getInstance();
	}

	public ViewTabVote(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		voteLoader = VoteLoader.getInstance();
	}

	/**
	 * Bound to the main looper, so loader callbacks and socket events update views and the adapter
	 * on the UI thread, whatever thread they were sent from.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// With a single vote, the list is replaced only when its id differs from the one
			// already shown. Example: shown [id 7] and received [id 7] leaves everything
			// untouched; received [id 9] replaces the list and fetches options for id 9.
			case MSG_GET_VOTE_LIST_SUCCESS:
				mViewFlipper.setDisplayedChild(0);
				List<VoteListItem> listItemList = (List<VoteListItem>) msg.obj;
				if (listItemList.size() == 1) {
					List<VoteListItem> currListData = mVoteAdapter
							.getVoteListData();
					if (currListData != null && currListData.size() == 1) {
						if (listItemList.get(0).getId() != currListData.get(0)
								.getId()) {
							mVoteAdapter.setVoteListData(listItemList);
							// Collapsing first makes isGroupExpanded(0) false, so the new vote's
							// options are always fetched and expanded.
							mExpandableListView.collapseGroup(0);
							if (!mExpandableListView.isGroupExpanded(0)) {
								int voteId = listItemList.get(0).getId();
								expandOneVote(String.valueOf(voteId));
							}
						}
					} else {
						// This branch covers a current list that is absent or has several votes;
						// the single received vote is then auto-expanded unless group 0 is already
						// open.
						mVoteAdapter.setVoteListData(listItemList);
						if (!mExpandableListView.isGroupExpanded(0)) {
							int voteId = listItemList.get(0).getId();
							expandOneVote(String.valueOf(voteId));
						}
					}
				} else {
					// With several votes, the list is replaced without any group being expanded
					// automatically.
					mVoteAdapter.setVoteListData(listItemList);
				}
				break;
			case MSG_GET_VOTE_LIST_FAILURE:
				mViewFlipper.setDisplayedChild(1);

				break;
			// Completes the group-click load: installs the options for all groups, swaps the
			// spinner back to the indicator, collapses the previously expanded group, then expands
			// and scrolls to the requested one.
			case MSG_GET_VOTE_OPTIONS_SUCCESS:
				MessageBody messageBody = (MessageBody) msg.obj;
				mVoteAdapter.setVoteOptionsListData(
						messageBody.getOptionsItemListData(),
						messageBody.getTotalCount());
				VoteViewHolder holder = messageBody.getHolder();
				holder.voteIndicator.setVisibility(View.VISIBLE);
				holder.voteProgressBar.setVisibility(View.GONE);
				if (mExpandedGroupId != -1) {
					mExpandableListView.collapseGroup(mExpandedGroupId);
				}
				// The expand listener fires here and marks the item isExtend, which
				// changeExpandState later relies on.
				mExpandableListView.expandGroup(messageBody.getGroupPosition());
				mExpandedGroupId = messageBody.getGroupPosition();
				mExpandableListView.smoothScrollToPosition(messageBody
						.getGroupPosition());
				isLoadingData = false;
				break;
			// Error path for both getVoteOptionsData overloads; it only shows a toast.
			case MSG_GET_VOTE_OPTIONS_FAILURE:
				Toast.makeText(mContext, "请求失败啦～～", Toast.LENGTH_SHORT).show();
				break;
			case MSG_IM_VOTE_STATUS_TYPE_ADD:
				mVoteAdapter.addVoteData((VoteListItem) msg.obj);
				break;
			// Offline removes the vote with this id and then re-syncs the expansion through
			// changeExpandState.
			case MSG_IM_VOTE_STATUS_TYPE_OFFLINE:
				mVoteAdapter.offLineVoteData((Integer) msg.obj);
				break;
			case MSG_IM_VOTE_STATUS_TYPE_OVER:
				mVoteAdapter.setVoteOver((Integer) msg.obj);
				break;
			case MSG_IM_VOTE_STATUS_TYPE_DELETE:
				mVoteAdapter.offLineVoteData((Integer) msg.obj);
				break;
			// Moves the vote to the front of the list and marks it in progress.
			case MSG_IM_VOTE_STATUS_TYPE_TOP:
				mVoteAdapter.topVoteData((Integer) msg.obj, false);
				break;
			case MSG_IM_VOTE_STATUS_TYPE_VOTE:
				mVoteAdapter.updateVoteDataByIM((VoteMessage) msg.obj);
				break;
			// Result of the check made in addVoteData. A quantity above 0 means this user has
			// votes on that option, since updateVoteDataByIM adds to quantity only for events from
			// userId. Any such option marks the vote as voted and shown; repeated matches set the
			// same flags again.
			case MSG_GET_VOTE_OPTIONS_SIGNAL_SUCCESS:
				List<VoteOptionsItem> optionRes = (List<VoteOptionsItem>) msg.obj;
				int voteId = msg.arg1;
				if (optionRes != null && optionRes.size() > 0) {
					for (int i = 0; i < optionRes.size(); i++) {
						if (optionRes.get(i).getQuantity() > 0) {
							mVoteAdapter.updateVoteListItemByRestAPI(voteId,
									true);
						}
					}
				}
				break;
			case MSG_GET_VOTE_OPTIONS_SIGNAL_FAILURE:
			// Both the shared failure code and a tap on any option's vote button end here. The
			// download prompt opens only if setDownloadDlg supplied a dialog.
			case MessageCode.MSG_SDK_VOTE:// also sent when a vote button is clicked

				if (mContext != null) {
					showDownloadDialog();
				}
				break;
			}
		}
	};

	/**
	 * Re-syncs expansion after the list changes. A single vote gets its options fetched and
	 * expanded; with several votes, items flagged isExtend are expanded and the rest collapsed, so
	 * the last flagged one ends up as mExpandedGroupId. An empty list, for which getVoteListData
	 * returns null, flips to child 1.
	 */
	private void changeExpandState() {
		if (mExpandableListView != null) {
			List<VoteListItem> listItemList = mVoteAdapter.getVoteListData();
			if (listItemList != null && listItemList.size() > 0) {
				if (listItemList.size() == 1) {
					int voteId = listItemList.get(0).getId();
					expandOneVote(String.valueOf(voteId));
				} else if (listItemList.size() > 1) {
					for (int i = 0; i < listItemList.size(); i++) {
						if (listItemList.get(i).isExtend()) {
							mExpandableListView.expandGroup(i);
							mExpandedGroupId = i;
							mExpandableListView.smoothScrollToPosition(i);
						} else {
							mExpandableListView.collapseGroup(i);
						}
					}
				}
			} else {
				mViewFlipper.setDisplayedChild(1);
			}
		}
	}

	/**
	 * Inflates a new, unattached row for group 0 only to get a VoteViewHolder to pass on. The
	 * options callback then expands group 0 in the real list.
	 */
	public void expandOneVote(String voteId) {
		View view = mVoteAdapter.getGroupView(0, false, null,
				mExpandableListView);
		getVoteOptionsData(0, view, voteId);
	}

	/**
	 * Clears the flipper's top margin so the vote list starts at the top edge of the tab.
	 */
	public void expandVoteView() {
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) mViewFlipper
				.getLayoutParams();
		tempParam.topMargin = 0;
		mViewFlipper.setLayoutParams(tempParam);
	}

	/**
	 * A non-empty list is posted as success. A null or empty list, or a loader error, shows the
	 * failure page instead.
	 */
	public void getVoteListData(String roomId) {
		voteLoader.GetVoteList(roomId, new OnGetVoteListListener() {

			@Override
			public void OnGetVoteListCompletion(VoteListInfo voteListRes) {

				if (voteListRes.getList() != null && voteListRes.getList().size() > 0) {
					Message msg = new Message();
					msg.what = MSG_GET_VOTE_LIST_SUCCESS;
					msg.obj = voteListRes.getList();
					mHandler.sendMessage(msg);
				}

				else {
					mHandler.sendEmptyMessage(MSG_GET_VOTE_LIST_FAILURE);
				}

			}

			@Override
			public void onError(String code) {
				mHandler.sendEmptyMessage(MSG_GET_VOTE_LIST_FAILURE);
			}

		});
	}

	/**
	 * Used by addVoteData for a newly added vote. Its result only updates the voted and shown
	 * flags; the displayed options are not replaced. The vote id travels in arg1.
	 */
	public void getVoteOptionsData(final int voteId) {
		voteLoader.GetVoteOption(String.valueOf(voteId), new OnGetVoteOptionsListener() {

			@Override
			public void OnGetVoteOptionsCompletion(VoteOptionsInfo voteOptionsRes) {
				Message msg = new Message();
				msg.what = MSG_GET_VOTE_OPTIONS_SIGNAL_SUCCESS;
				msg.arg1 = voteId;
				msg.obj = voteOptionsRes.getList();
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(String code) {
				mHandler.sendEmptyMessage(MSG_GET_VOTE_OPTIONS_FAILURE);
			}
		});
	}

	/**
	 * The view must come from getGroupView so it carries a VoteViewHolder tag. The spinner is
	 * shown before the request; on error the callback restores the indicator itself before posting
	 * the failure. Every call site shown passes the vote's id as optionId.
	 */
	public void getVoteOptionsData(final int groupPosition, final View view,
			String optionId) {

		final VoteViewHolder holder = (VoteViewHolder) view.getTag();
		holder.voteIndicator.setVisibility(View.GONE);
		holder.voteProgressBar.setVisibility(View.VISIBLE);
		isLoadingData = true;

		voteLoader.GetVoteOption(optionId, new OnGetVoteOptionsListener() {

			@Override
			public void OnGetVoteOptionsCompletion(VoteOptionsInfo voteOptionsRes) {
				Message msg = new Message();
				msg.what = MSG_GET_VOTE_OPTIONS_SUCCESS;
				msg.obj = new MessageBody(groupPosition, holder,
						voteOptionsRes.getList(), voteOptionsRes.getTotalNum());
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(String code) {
				holder.voteIndicator.setVisibility(View.VISIBLE);
				holder.voteProgressBar.setVisibility(View.GONE);
				isLoadingData = false;
				mHandler.sendEmptyMessage(MSG_GET_VOTE_OPTIONS_FAILURE);

			}
		});
	}

	/**
	 * Must run after the tab's layout is inflated, since views are found by resource name through
	 * MResource.
	 */
	public void initView(Context context) {
		this.mContext = context;
		mViewFlipper = (ViewFlipper) findViewById(MResource.getIdByName(
				getContext(), "id", "vote_view_container"));
		mExpandableListView = (ExpandableListView) findViewById(MResource
				.getIdByName(getContext(), "id", "vote_list_view"));
		mVoteAdapter = new VoteListAdapter(mContext);
		mExpandableListView.setAdapter(mVoteAdapter);
		mExpandableListView
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A click on a collapsed group is consumed (true) so the list does not
						// expand before the options arrive; the handler expands it after the load.
						// A click on an expanded group returns false, letting the list collapse it
						// normally.
						if (!parent.isGroupExpanded(groupPosition)) {
							VoteListItem voteItem = (VoteListItem) mVoteAdapter
									.getGroup(groupPosition);
							if (voteItem != null) {
								getVoteOptionsData(groupPosition, v,
										String.valueOf(voteItem.getId()));
							}
							return true;
						}
						return false;
					}

				});
		mExpandableListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// The isExtend flag lets changeExpandState restore this expansion after
						// later list changes.
						mVoteAdapter.getVoteListData().get(groupPosition)
								.setExtend(true);
						mExpandableListView.setSelectedGroup(groupPosition);
					}

				});
		mExpandableListView
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						// Skips positions beyond the current list, such as a stale
						// mExpandedGroupId left over after votes were removed.
						if (groupPosition < mVoteAdapter.getVoteListData()
								.size()) {
							mVoteAdapter.getVoteListData().get(groupPosition)
									.setExtend(false);
							boolean isExtend = false;
							for (int i = 0; i < mVoteAdapter.getVoteListData()
									.size(); i++) {
								if (mVoteAdapter.getVoteListData().get(i)
										.isExtend()) {
									isExtend = true;
									break;
								}
							}
							// Once no vote is expanded any more, the list scrolls back to the top.
							if (!isExtend) {
								mExpandableListView.smoothScrollToPosition(0);
							}
						} else {
							return;
						}
					}
				});
	}

	/**
	 * Groups are votes. Every group's children come from the single mVoteOptionsItemData list, so
	 * child counts and rows are correct only for the group whose options were last loaded.
	 */
	public class VoteListAdapter extends BaseExpandableListAdapter {

		private Context mContext;
		/**
		 * Holds the vote button of the most recently bound option row; each bind overwrites it.
		 */
		private Button mVoteButton;
		private List<VoteListItem> mVoteItemList = new ArrayList<VoteListItem>();
		private List<VoteOptionsItem> mVoteOptionsItemData = new ArrayList<VoteOptionsItem>();
		private int totalCount;

		public VoteListAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * An id already in the list is not added again; it is moved to the front instead.
		 * Otherwise the vote is prepended. Example: [5,3] plus 8 gives [8,5,3], while [5,3] plus 3
		 * gives [3,5] marked in progress.
		 */
		public void addVoteData(VoteListItem voteItem) {
			if (mVoteItemList != null && mVoteItemList.size() > 0) {
				for (int i = 0; i < mVoteItemList.size(); i++) {
					VoteListItem temp = mVoteItemList.get(i);
					if (temp.getId() == voteItem.getId()) {
						int tempId = temp.getId();
						topVoteData(tempId, true);
						return;
					}
				}
			}

			List<VoteListItem> tempVoteList = new ArrayList<VoteListItem>();

			// Free votes hide their counts until this user votes; paid votes show them from the
			// start.
			if (voteItem.getIsFree() == VOTE_TYPE_FREE) {
				voteItem.setShow(false);
			} else {
				voteItem.setShow(true);
			}
			tempVoteList.add(voteItem);
			int finalId = voteItem.getId();
			// Asks the server whether this user already voted in the new vote, so its voted state
			// survives a reconnect.
			getVoteOptionsData(finalId);
			if (mVoteItemList != null && mVoteItemList.size() > 0) {
				for (int i = 0; i < mVoteItemList.size(); i++) {
					tempVoteList.add(mVoteItemList.get(i));
				}
			}
			mVoteItemList = tempVoteList;
			// Switches back from the empty or failure page, which may still be showing if the list
			// was empty before.
			mViewFlipper.setDisplayedChild(0);
			this.notifyDataSetChanged();

			// A single remaining vote triggers an options fetch and expansion here.
			changeExpandState();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// groupPosition is ignored because the options list is shared by all groups.
			return mVoteOptionsItemData.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			VoteOptionViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						MResource.getIdByName(getContext(), "layout",
								"lf_vote_list_item_layout"), null);
				holder = new VoteOptionViewHolder();
				holder.optionDividerLine = (ImageView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_divider"));
				holder.optionThumb = (NetworkImageView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_thumb"));
				holder.optionIndex = (TextView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_index_label"));
				holder.optionName = (TextView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_name_label"));
				holder.optionNumberLayout = (LinearLayout) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_number_layout"));
				holder.optionProgressNumber = (ImageView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_number_progress_line"));
				holder.optionCount = (TextView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_count"));
				holder.optionAddCount = (TextView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_add_count"));
				holder.optionVote = (ViewFlipper) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_vf"));
				holder.optionCost = (TextView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_option_cost_text"));
				convertView.setTag(holder);
			} else {
				holder = (VoteOptionViewHolder) convertView.getTag();
			}
			// The last option hides its divider so none is drawn below the final row.
			if (isLastChild)
				holder.optionDividerLine.setVisibility(View.GONE);
			else
				holder.optionDividerLine.setVisibility(View.VISIBLE);

			VoteListItem groupItem = mVoteItemList.get(groupPosition);
			// A price above 0 shows as a star-coin cost; otherwise the row shows the free label.
			if (groupItem.getPrice() > 0) {
				holder.optionCost.setText(groupItem.getPrice() + "星币");
			} else {
				holder.optionCost.setText("免费");
			}

			// INVISIBLE rather than GONE keeps the row's layout width when counts are hidden.
			if (groupItem.isShow()) {
				holder.optionNumberLayout.setVisibility(View.VISIBLE);
			} else {
				holder.optionNumberLayout.setVisibility(View.INVISIBLE);
			}
			VoteOptionsItem voteOption = mVoteOptionsItemData
					.get(childPosition);
			if (Utils.isNull(voteOption.getUrl())) {
				String drawable_id = "lf_vote_placeholder";
				holder.optionThumb.setImageResource(MResource.getIdByName(
						getContext(), "drawable", drawable_id));
			} else {
				holder.optionThumb.setImageUrl(voteOption.getUrl());
			}
			// 65 is 'A', so options are lettered by position: child 0 is A, 1 is B, 2 is C.
			holder.optionIndex.setText(String.valueOf((char) (65 + childPosition)));
			holder.optionName.setText(voteOption.getDescription());
			// Animates the bar's layout width, in pixels, from its current value to the percent
			// over 1000 ms; with a single value, ObjectAnimator reads the start from
			// ViewWrapper.getWidth. getPercent() must parse as an integer, so "40" animates to
			// width 40.
			ObjectAnimator.ofInt(
					new ViewWrapper((View) holder.optionProgressNumber),
					"width", Integer.valueOf(voteOption.getPercent())).setDuration(1000).start();
			holder.optionCount.setText(String.valueOf(voteOption.getNum()));

			// Flipper child 0 holds the vote button, cast below. For a free vote this user has
			// voted in, child 1 marks the options they picked and child 3 marks the rest.
			if (groupItem.getIsFree() == VOTE_TYPE_FREE) {
				holder.optionAddCount.setVisibility(View.INVISIBLE);
				if (groupItem.isVoted()) {
					if (voteOption.getQuantity() > 0) {
						holder.optionVote.setDisplayedChild(1);
						holder.optionName
								.setTextColor(getContext()
										.getResources()
										.getColor(
												MResource
														.getIdByName(
																getContext(),
																"color",
																"vote_title_option_text_color_voted")));
						holder.optionCost.setTextColor(getContext().getResources()
								.getColor(MResource.getIdByName(getContext(),
										"color", "vote_title_option_text_color_voted")));
					} else {
						holder.optionVote.setDisplayedChild(3);
						holder.optionName
								.setTextColor(getContext()
										.getResources()
										.getColor(
												MResource
														.getIdByName(
																getContext(),
																"color",
																"vote_title_option_text_color_normal")));

						holder.optionCost
								.setTextColor(getContext()
										.getResources()
										.getColor(
												MResource
														.getIdByName(
																getContext(),
																"color",
																"vote_title_option_vote_text_color_over")));
					}

				} else {
					holder.optionVote.setDisplayedChild(0);
					holder.optionName.setTextColor(getContext().getResources()
							.getColor(MResource.getIdByName(getContext(),
									"color", "vote_title_option_text_color_normal")));
					holder.optionCost
							.setTextColor(getContext()
									.getResources()
									.getColor(
											MResource
													.getIdByName(
															getContext(),
															"color",
															"vote_title_option_vote_text_color_normal")));
				}
			} else {
				// For a paid vote, this user's own count appears as "(+q)", offset from the left
				// by the percent so it sits at the bar's end. Example: quantity 3 and percent "40"
				// show "(+3)" with leftMargin 40. The button (child 0) always stays visible.
				if (voteOption.getQuantity() > 0) {
					holder.optionAddCount.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) holder.optionAddCount
							.getLayoutParams();
					tempParam.leftMargin = Integer.valueOf(voteOption.getPercent());
					holder.optionAddCount.setLayoutParams(tempParam);
					holder.optionAddCount.setText("(+" + voteOption.getQuantity() + ")");
					holder.optionName
							.setTextColor(getContext()
									.getResources()
									.getColor(
											MResource
													.getIdByName(
															getContext(),
															"color",
															"vote_title_option_text_color_voted")));
					holder.optionCost
							.setTextColor(getContext()
									.getResources()
									.getColor(
											MResource
													.getIdByName(
															getContext(),
															"color",
															"vote_title_option_vote_text_color_normal")));
				} else {
					holder.optionAddCount.setVisibility(View.INVISIBLE);
					holder.optionName
							.setTextColor(getContext()
									.getResources()
									.getColor(
											MResource
													.getIdByName(
															getContext(),
															"color",
															"vote_title_option_text_color_normal")));
					holder.optionCost
							.setTextColor(getContext()
									.getResources()
									.getColor(
											MResource
													.getIdByName(
															getContext(),
															"color",
															"vote_title_option_vote_text_color_normal")));
				}
				holder.optionVote.setDisplayedChild(0);
			}

			// Runs after the free and paid branches, so an ended vote overrides their colours and
			// flipper choice. Options picked in a free vote keep child 1; all others show child 2.
			if (groupItem.getStatus() == VOTE_STATUS_OVER) {
				holder.optionName.setTextColor(getContext().getResources()
						.getColor(MResource.getIdByName(getContext(),
								"color", "vote_title_option_vote_text_color_over")));
				holder.optionCost.setTextColor(getContext().getResources()
						.getColor(MResource.getIdByName(getContext(),
								"color", "vote_title_option_vote_text_color_over")));

				if (voteOption.getQuantity() > 0
						&& groupItem.getIsFree() == VOTE_TYPE_FREE) {
					holder.optionVote.setDisplayedChild(1);
					holder.optionCost.setTextColor(getContext().getResources()
							.getColor(MResource.getIdByName(getContext(),
									"color", "vote_title_option_text_color_voted")));
				} else {
					holder.optionVote.setDisplayedChild(2);
				}
			}

			// The listener is rebound on every bind because rows are recycled. A tap logs an
			// analytics event and opens the download prompt through MSG_SDK_VOTE.
			mVoteButton = (Button) holder.optionVote.getChildAt(0);
			mVoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(LibAppApplication.getInstance(),
							"sdk_download_pop_vote_show");
					mHandler.sendEmptyMessage(MessageCode.MSG_SDK_VOTE);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns the same count for every group, namely that of the last loaded options.
			return mVoteOptionsItemData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mVoteItemList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mVoteItemList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Also called directly by expandOneVote with a null convertView; the VoteViewHolder tag
		 * set here is what getVoteOptionsData reads. The index label is one-based.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			VoteViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater
						.from(mContext)
						.inflate(
								MResource.getIdByName(getContext(), "layout",
										"lf_vote_list_group_layout"), null);
				holder = new VoteViewHolder();
				holder.voteIndex = (TextView) convertView.findViewById(MResource
						.getIdByName(getContext(), "id", "vote_title_index"));
				holder.voteType = (ImageView) convertView.findViewById(MResource
						.getIdByName(getContext(), "id", "vote_type_image"));
				holder.voteTitle = (TextView) convertView.findViewById(MResource
						.getIdByName(getContext(), "id", "vote_title_label"));
				holder.voteIndicator = (ImageView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_title_indicator"));
				holder.voteProgressBar = (ProgressBar) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_progressbar"));
				holder.dottedLine = (ImageView) convertView
						.findViewById(MResource.getIdByName(getContext(), "id",
								"vote_dotted_divider"));
				convertView.setTag(holder);
			} else {
				holder = (VoteViewHolder) convertView.getTag();
			}

			VoteListItem voteItem = mVoteItemList.get(groupPosition);
			holder.voteIndex.setText(String.valueOf(groupPosition + 1));
			if (isExpanded) {
				holder.voteIndicator
						.setImageResource(MResource.getIdByName(getContext(),
								"drawable", "lf_vote_group_expanded"));
				holder.dottedLine.setVisibility(View.VISIBLE);
			} else {
				holder.voteIndicator
						.setImageResource(MResource.getIdByName(getContext(),
								"drawable", "lf_vote_group_collapsed"));
				holder.dottedLine.setVisibility(View.INVISIBLE);
			}

			if (voteItem.getIsFree() == VOTE_TYPE_FREE) {
				holder.voteType
						.setBackgroundResource(MResource.getIdByName(
								getContext(), "drawable",
								"lf_vote_type_free_background"));
			} else {
				holder.voteType
						.setBackgroundResource(MResource.getIdByName(
								getContext(), "drawable",
								"lf_vote_type_paid_background"));
			}

			// The order of these checks matters: the voted badge replaces the free or paid badge,
			// and the ended badge replaces both.
			if (voteItem.isVoted() && voteItem.getIsFree() == VOTE_TYPE_FREE) {
				holder.voteType
						.setBackgroundResource(MResource.getIdByName(
								getContext(), "drawable",
								"lf_vote_type_voted_background"));
			}

			if (voteItem.getStatus() == VOTE_STATUS_OVER) {
				holder.voteType.setBackgroundResource(MResource.getIdByName(
						getContext(), "drawable", "lf_vote_type_over_background"));
				holder.voteTitle.setTextColor(getContext().getResources().getColor(
						MResource.getIdByName(getContext(), "color",
								"vote_title_option_vote_text_color_over")));
			} else {
				holder.voteTitle.setTextColor(getContext().getResources().getColor(
						MResource.getIdByName(getContext(), "color",
								"vote_title_option_text_color_normal")));
			}
			holder.voteTitle.setText(voteItem.getTitle());

			return convertView;
		}

		/**
		 * Returns null for an empty list instead of an empty list, so callers check for null
		 * before reading it.
		 */
		public List<VoteListItem> getVoteListData() {
			return (mVoteItemList != null && mVoteItemList.size() > 0) ? mVoteItemList
					: null;
		}

		/**
		 * The adapter keeps and later mutates the list passed in, without copying it.
		 */
		public void setVoteListData(List<VoteListItem> voteItemList) {
			this.mVoteItemList = voteItemList;
			this.notifyDataSetChanged();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * After removal, changeExpandState shows the empty page if no votes remain.
		 */
		public void offLineVoteData(int id) {
			if (mVoteItemList != null && mVoteItemList.size() > 0) {
				for (int i = 0; i < mVoteItemList.size(); i++) {
					VoteListItem temp = mVoteItemList.get(i);
					if (temp.getId() == id) {
						mVoteItemList.remove(i);
					}
				}
			}
			this.notifyDataSetChanged();
			changeExpandState();
		}

		/**
		 * clear() empties the previous list object before the reference is swapped; the new list
		 * is then shown under every group.
		 */
		public void setVoteOptionsListData(List<VoteOptionsItem> optionsItemList,
				int totalCount) {
			this.mVoteOptionsItemData.clear();
			this.mVoteOptionsItemData = optionsItemList;
			this.totalCount = totalCount;
			this.notifyDataSetChanged();
		}

		/**
		 * Stable partition that moves the ended vote to the end and marks it over. Example:
		 * [4,7,9] with id 7 becomes [4,9,7]. An unknown id leaves the order unchanged.
		 */
		public void setVoteOver(int id) {
			List<VoteListItem> tempList = new ArrayList<VoteListItem>();
			for (int i = 0; i < mVoteItemList.size(); i++) {
				VoteListItem temp = mVoteItemList.get(i);
				if (temp.getId() != id) {
					tempList.add(temp);
				}
			}

			for (int i = 0; i < mVoteItemList.size(); i++) {
				VoteListItem temp = mVoteItemList.get(i);
				if (temp.getId() == id) {
					tempList.add(temp);
					temp.setStatus(VOTE_STATUS_OVER);
				}
			}

			mVoteItemList = tempList;
			this.notifyDataSetChanged();

			changeExpandState();
		}

		/**
		 * The mirror of setVoteOver: the matching vote moves to the front with status in progress.
		 * Example: [4,7,9] with id 9 becomes [9,4,7]. The list still refreshes and re-syncs when
		 * no id matches.
		 */
		public void topVoteData(int id, boolean isAdd) {

			if (mVoteItemList != null && mVoteItemList.size() > 0) {
				List<VoteListItem> tempList = new ArrayList<VoteListItem>();
				for (int i = 0; i < mVoteItemList.size(); i++) {
					VoteListItem temp = mVoteItemList.get(i);
					if (temp.getId() == id) {
						temp.setStatus(VOTE_STATUS_PROGRESSING);
						tempList.add(temp);
					}
				}

				for (int i = 0; i < mVoteItemList.size(); i++) {
					VoteListItem temp = mVoteItemList.get(i);
					if (temp.getId() != id) {
						tempList.add(temp);
					}
				}
				mVoteItemList = tempList;
			}
			this.notifyDataSetChanged();

			changeExpandState();

		}

		/**
		 * Applies a live vote to the vote whose id equals vi. An event from this user marks that
		 * vote voted and shown and adds oq to option pi's quantity. The totals and per-option num
		 * and percent are taken from the event, even when the shared options belong to the
		 * expanded vote.
		 */
		public void updateVoteDataByIM(VoteMessage vm) {
			if (mVoteItemList == null || mVoteItemList.size() <= 0) {
				return;
			}
			for (int i = 0; i < mVoteItemList.size(); i++) {
				if (vm.getVi() == mVoteItemList.get(i).getId()) {
					if (vm.getU() == Integer.valueOf(userId)) {
						mVoteItemList.get(i).setShow(true);
						mVoteItemList.get(i).setVoted(true);
					}

					totalCount = vm.getQ();

					if (mVoteOptionsItemData != null
							&& mVoteOptionsItemData.size() > 0) {
						// Counts are copied only when the event lists as many options as are
						// loaded and the ids match position by position. Example: loaded ids
						// [11,12] and event [oi 11 q 5 pc 50, oi 12 q 5 pc 50] give num 5 and
						// percent "50" to each option.
						if (vm.getVoteOptionsList().size() == mVoteOptionsItemData
								.size()) {
							for (int j = 0; j < mVoteOptionsItemData.size(); j++) {
								if (vm.getU() == Integer.valueOf(userId)
										&& mVoteOptionsItemData.get(j).getId() == vm
												.getPi()) {
									mVoteOptionsItemData
											.get(j)
											.setQuantity(
													mVoteOptionsItemData
															.get(j)
															.getQuantity()
															+ vm.getOq());
								}
								if (mVoteOptionsItemData.get(j).getId() == vm
										.getVoteOptionsList().get(j).getOi()) {
									mVoteOptionsItemData.get(j).setNum(
											vm.getVoteOptionsList().get(j)
													.getQ());
									mVoteOptionsItemData.get(j).setPercent(
											String.valueOf(vm
													.getVoteOptionsList().get(j)
													.getPc()));
								}
							}
						}
					}

					this.notifyDataSetChanged();
				}
			}
		}

		/**
		 * The voted and shown flags are set together, so a vote this user voted in always reveals
		 * its counts.
		 */
		public void updateVoteListItemByRestAPI(int i, boolean isVoted) {
			if (mVoteItemList == null || mVoteItemList.size() <= 0) {
				return;
			}
			for (int j = 0; j < mVoteItemList.size(); j++) {
				if (mVoteItemList.get(j).getId() == i) {
					mVoteItemList.get(j).setVoted(isVoted);
					mVoteItemList.get(j).setShow(isVoted);
					this.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Cached views of a group row, stored as that row's tag.
	 */
	public class VoteViewHolder {
		private ImageView voteIndicator;
		private ProgressBar voteProgressBar;
		private TextView voteIndex;
		private ImageView voteType;
		private TextView voteTitle;
		private ImageView dottedLine;
	}

	/**
	 * Cached views of an option row, stored as that row's tag.
	 */
	public class VoteOptionViewHolder {
		private ImageView optionDividerLine;
		private NetworkImageView optionThumb;
		private TextView optionIndex;
		private TextView optionName;
		private LinearLayout optionNumberLayout;
		private ImageView optionProgressNumber;
		private TextView optionCount;
		private TextView optionAddCount;
		private ViewFlipper optionVote;
		private TextView optionCost;
	}

	/**
	 * Does nothing until setDownloadDlg supplies a dialog. The install button reads "打开" (open)
	 * when the app is installed on the device and "安装" (install) otherwise.
	 */
	private void showDownloadDialog() {
		if (mDownloadDialog != null) {
			mDownloadDialog.show(15);
			if (StorageUtils.isLaifengInstalled(mContext)) {
				mDownloadDialog.setInstallButtonText("打开");
			} else {
				mDownloadDialog.setInstallButtonText("安装");
			}
		}
	}

	/**
	 * Gives ObjectAnimator a "width" property, found through getWidth/setWidth. It writes the
	 * layout params' width and then requests a layout so the new width takes effect.
	 */
	private static class ViewWrapper {

		private View mTarget;

		public ViewWrapper(View target) {
			mTarget = target;
		}

		public int getWidth() {
			return mTarget.getLayoutParams().width;
		}

		public void setWidth(int width) {
			mTarget.getLayoutParams().width = width;
			mTarget.requestLayout();
		}
	}

	/**
	 * Carries the group position, that group's view holder and the loaded options from the options
	 * callback to the handler.
	 */
	public class MessageBody {
		private int groupPosition;
		private VoteViewHolder holder;
		private List<VoteOptionsItem> optionsItemListData;
		private int totalCount;

		public MessageBody(int groupPosition, VoteViewHolder holder,
				List<VoteOptionsItem> data, int totalCount) {
			this.groupPosition = groupPosition;
			this.holder = holder;
			this.optionsItemListData = data;
			this.totalCount = totalCount;
		}

		public int getGroupPosition() {
			return groupPosition;
		}

		public VoteViewHolder getHolder() {
			return holder;
		}

		public List<VoteOptionsItem> getOptionsItemListData() {
			return optionsItemListData;
		}

		public void setGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public void setHolder(VoteViewHolder holder) {
			this.holder = holder;
		}

		public void setOptionsItemListData() {
			this.optionsItemListData = optionsItemListData;
		}

		/**
		 * Private, but still readable from the handler because both are nested in the same outer
		 * class.
		 */
		private int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}

	}

	public void setDownloadDlg(CommonDialogDownload dialog) {
		mDownloadDialog = dialog;
	}

	/**
	 * May be called from any thread; the event is applied later on the main thread.
	 */
	public void setVoteMessage(VoteMessage vm) {
		Message msg = new Message();
		msg.what = MSG_IM_VOTE_STATUS_TYPE_VOTE;
		msg.obj = vm;
		mHandler.sendMessage(msg);
	}

	/**
	 * An add event carries the full vote item; the other events carry only the vote id. A delete
	 * event is posted with the offline code and so removes the vote. getSt() values not listed
	 * here are ignored.
	 */
	public void setVoteStatusMessage(VoteStatusMessage vm) {
		Message msg = new Message();
		switch (vm.getSt()) {
		case MSG_IM_VOTE_STATUS_ADD:
			msg.what = MSG_IM_VOTE_STATUS_TYPE_ADD;
			msg.obj = vm.getVoteListItem();
			mHandler.sendMessage(msg);
			break;
		case MSG_IM_VOTE_STATUS_OFFLINE:
			msg.what = MSG_IM_VOTE_STATUS_TYPE_OFFLINE;
			msg.obj = vm.getVi();
			mHandler.sendMessage(msg);
			break;
		case MSG_IM_VOTE_STATUS_OVER:
			msg.what = MSG_IM_VOTE_STATUS_TYPE_OVER;
			msg.obj = vm.getVi();
			mHandler.sendMessage(msg);
			break;
		case MSG_IM_VOTE_STATUS_DELETE:
			msg.what = MSG_IM_VOTE_STATUS_TYPE_OFFLINE;
			msg.obj = vm.getVi();
			mHandler.sendMessage(msg);
			break;
		}
	}

	/**
	 * Expected to be a decimal integer string, since updateVoteDataByIM parses it on each vote
	 * event.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Posts the vote id; the handler moves that vote to the front of the list.
	 */
	public void setVoteTopMessage(VoteTopMessage vtm) {
		Message msg = new Message();
		msg.what = MSG_IM_VOTE_STATUS_TYPE_TOP;
		msg.obj = vtm.getVi();
		mHandler.sendMessage(msg);
	}

}
