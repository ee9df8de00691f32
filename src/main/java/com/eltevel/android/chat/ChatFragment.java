/*
 * Drives a chat-room panel inside the detail activity. It picks which sub-view to show: create,
 * create result, join, invite or conversation, plus a shared loading/error overlay. The choice
 * comes from the fragment arguments and the state kept in the ChatManager singleton, so a
 * re-created fragment reopens the same page. Connect, create and join requests go through
 * ChatManager, and their results come back through the CallBacks methods, which this fragment
 * registers in onCreateView. When the client is not CONNECTED, getTokenAndConnect runs first and
 * onConnectSuccess then finishes the pending create or join. Closing removes the fragment with a
 * slide animation and hands a floating chat icon to the service-package ChatManager.
 */
package com.eltevel.android.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.detail.widget.DetailSubPanel;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.videoshare.ShareTextDialog;
import com.eltevel.videoshare.ShareUtil;
import com.youku.player.module.VideoUrlInfo;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;
import com.youku.widget.TudouDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.tudou.YTContentMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;

/**
 * Implements ChatManager.CallBacks, so every asynchronous create, join and connect result lands in
 * one of the on… methods below. Each of those returns early while the fragment is paused.
 */
public class ChatFragment extends Fragment implements View.OnClickListener, ChatManager.CallBacks {

    private static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * Argument key from which getIntent reads the room id to open. The stored string does not
     * match the constant's name, so callers must pass this constant and not a literal copy.
     */
    public static final String INTENT_KEY_CHAT_ROOM_ID = "intent_key_video_title";
    /**
     * Run by hideSelf right after the remove transaction is committed, and only when the fragment
     * was still added.
     */
    private Runnable mOnCloseListener;

    private ChatManager mManager;

    private ChatCreatedView mChatCreatedView;
    private ChatCreatedResultView mChatCreatedResultView;
    private ChatJoinedView mChatJoinedView;
    private ChatInviteView mChatInviteView;
    private ChatConversationView mChatConversationView;
    private View mTitleJoinImg, mTitleExitImg;
    private TextView mChatCountTextView;
    private ImageView mTitleBackImg;

    /**
     * Single overlay shared by every loading and error page. Its click listener is swapped to the
     * retry action that fits each failure, and it is cleared again once a retry starts or an
     * operation succeeds.
     */
    private ChatLoadingAndErrorView mLoaingAndErrorView;

    private TudouDialog mExitDialog;
    private TudouDialog mVideoDialog;

    /**
     * Set in onPause and cleared in onResume. Callbacks check it and ignore results while paused,
     * so a result that arrives in the background leaves the views unchanged.
     */
    private boolean isPause;

    /**
     * Kept so that enterChatRoom and hideAllDialog can dismiss a share dialog that is still open.
     */
    private ShareTextDialog shareTextDialog;

    /**
     * Retry after a failed connect while creating a room. Passing true makes the later
     * onConnectSuccess call createChatRoom, which also regenerates the user name and icon.
     */
    private View.OnClickListener mConnectCreateErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatManager.getInstance().getTokenAndConnect(getActivity(), true);
            mLoaingAndErrorView.showLoadingView("正在创建房间");
            // Clearing the listener makes taps on the loading page do nothing, so repeated taps
            // cannot start extra connects before the next failure installs a listener again.
            mLoaingAndErrorView.setOnClickListener(null);
        }
    };

    /**
     * Retry after a failed connect while joining. The false flag sends onConnectSuccess to
     * joinChatRoom with the room id already stored in ChatManager.
     */
    private View.OnClickListener mConnectJoinErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatManager.getInstance().getTokenAndConnect(getActivity(), false);
            ChatManager.getInstance().generateNameAndIcon();
            ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
            mLoaingAndErrorView.showLoadingView("正在进入房间");
            mLoaingAndErrorView.setOnClickListener(null);
        }
    };

    /**
     * Retry used after onCreateChatRoomFailed. It reconnects with the create flag, so the room is
     * created again under the room id still stored in ChatManager.
     */
    private View.OnClickListener mCreateErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatManager.getInstance().getTokenAndConnect(getActivity(), true);
            ChatManager.getInstance().generateNameAndIcon();
            ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
            mLoaingAndErrorView.showLoadingView("正在创建房间");
            mLoaingAndErrorView.setOnClickListener(null);
        }
    };

    /**
     * Retry used after onJoinChatRoomFailed with a code other than 1 or 2. It refreshes name and
     * icon before reconnecting, and onConnectSuccess then joins the stored room id.
     */
    private View.OnClickListener mJoinErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatManager.getInstance().generateNameAndIcon();
            ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
            ChatManager.getInstance().getTokenAndConnect(getActivity(), false);
            mLoaingAndErrorView.showLoadingView("正在进入房间");
            mLoaingAndErrorView.setOnClickListener(null);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before initViews, because getIntent can already start a join or connect whose
        // result comes back through these callbacks.
        ChatManager.getInstance().setCallBacks(this);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        // Message delivery is switched off for the paused period and switched back on in onResume.
        ChatManager.getInstance().setReceiveMessage(false);
        isPause = true;
        super.onPause();
        // The join view's keyboard is hidden so it does not stay open over whatever screen comes
        // next.
        mChatJoinedView.hideInputMethod();
    }

    @Override
    public void onResume() {
        ChatManager.getInstance().setReceiveMessage(true);
        isPause = false;
        super.onResume();
    }

    /**
     * Binds the sub-views and routes all their clicks to onClick. Then getIntent chooses the first
     * page. Last, the service-package ChatManager is told to dismiss its floating chat icon while
     * the panel is open.
     */
    private void initViews(View view) {
        mChatCreatedView = (ChatCreatedView) view.findViewById(R.id.tudouchat_created_fragment);
        mChatCreatedResultView = (ChatCreatedResultView) view.findViewById(R.id.tudouchat_result_fragment);
        mChatJoinedView = (ChatJoinedView) view.findViewById(R.id.tudouchat_joined);
        mChatConversationView = (ChatConversationView) view.findViewById(R.id.tudouchat_conversation);
        mChatInviteView = (ChatInviteView) view.findViewById(R.id.tudouchat_invite_layout);

        mChatCreatedView.setChildrenClickListener(this);
        mChatCreatedResultView.setChildrenClickListener(this);
        mChatJoinedView.setChildrenClickListener(this);
        mChatInviteView.setChildrenClickListener(this);

        mTitleJoinImg = view.findViewById(R.id.tudouchat_title_join_img);
        mTitleExitImg = view.findViewById(R.id.tudouchat_title_exit_img);
        mTitleBackImg = (ImageView) view.findViewById(R.id.tudouchat_title_back_img);
        mChatCountTextView = (TextView) view.findViewById(R.id.tudouchat_people_count);

        mTitleJoinImg.setOnClickListener(this);
        mTitleExitImg.setOnClickListener(this);
        mTitleBackImg.setOnClickListener(this);

        mLoaingAndErrorView = (ChatLoadingAndErrorView) view.findViewById(R.id.chat_loading_layout);

        // These three close targets share a single case in onClick: show the floating icon, then
        // remove the fragment.
        View first = view.findViewById(R.id.fragment_exit);
        View second = view.findViewById(R.id.bottom_btn_space_exit);
        View third = view.findViewById(R.id.bottom_btn_space_back);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);

        getIntent();

        com.eltevel.service.chat.ChatManager.getInstance().dismissChatIcon(true);

    }

    /**
     * Reads the fragment arguments, not an activity intent. With a room id, the stored state
     * decides: INVITE shows the invite view; CREATE_RESULT shows the result page for the stored
     * room id, not the argument; any other state enters the given room. Without a room id, a user
     * who already joined gets the page for the stored state back. Otherwise the create view is
     * shown and a show event is tracked.
     */
    private void getIntent() {

        Bundle bundle = getArguments();
        // getArguments must be non-null here. A missing key falls back to the empty string, which
        // sends the code down the no-room-id branch.
        java.lang.String roomId = bundle.getString(INTENT_KEY_CHAT_ROOM_ID, "");
        // The connection status is read once and passed to enterChatRoom, which uses it to choose
        // between joining at once and connecting first.
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = ChatManager.getInstance().getConnectStatus();

        if (!TextUtils.isEmpty(roomId)) {
            Log.d("chatlog", "arguments != null");
            ChatManager.State state = ChatManager.getInstance().getState();
            Log.d("chatlog", "state = " + state);
            if (state == ChatManager.State.STATE_CONVERSATION) {
                enterChatRoom(roomId, status);
            } else if (state == ChatManager.State.STATE_INVITE) {
                showInviteView();
            } else if (state == ChatManager.State.STATE_CREATE_RESULT) {
                showCreateSuccessPage(ChatManager.getInstance().getRoomId());
            } else {
                enterChatRoom(roomId, status);
            }
        } else {
            //判断是否加入过聊天
                if (ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
                    Log.d("chatlog", "isAlreadyJoinedChatRoom");
                    ChatManager.State state = ChatManager.getInstance().getState();
                    if (state == ChatManager.State.STATE_CONVERSATION) {
                        ChatManager.getInstance().setState(ChatManager.State.STATE_CONVERSATION);
                        showChatConversationFragment();
                        setChatRoomForground();
                    } else if (state == ChatManager.State.STATE_INVITE) {
                        showInviteView();
                    } else if (state == ChatManager.State.STATE_CREATE_RESULT) {
                        showCreateSuccessPage(ChatManager.getInstance().getRoomId());
                    } else {
                        enterChatRoom(roomId, status);
                    }

                } else {
                    Log.d("chatlog", "show created view.");
                    HashMap<String, String> extras = new HashMap<String, String>();
                    extras.put("actiontype", "homechatshow");
                    Util.trackExtendCustomEvent("主页面展示", "边看边聊", "", extras);
                    // First visit with no joined room: only the create view is shown, and nothing
                    // is sent to the server.
                    mChatCreatedView.show();
                }
        }
    }

    /**
     * If the stored room id equals roomId and the room was already joined, the conversation is
     * shown again with no network call. For example, stored "1234" with argument "1234" goes that
     * way, while argument "5678" rejoins. When rejoining, an open share dialog is closed first.
     * Then the code either joins at once when CONNECTED, or stores the id and connects. getRoomId
     * must not return null.
     */
    private void enterChatRoom(java.lang.String roomId, RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (ChatManager.getInstance().getRoomId().equals(roomId) && ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
            Log.d("chatlog", "equals room id and already joined chat room.");
            showChatConversationFragment();
            setChatRoomForground();
            ChatManager.getInstance().setState(ChatManager.State.STATE_CONVERSATION);
        } else {
            Log.d("chatlog", "rejoin chat room.");

            if (shareTextDialog != null && shareTextDialog.isShowing()) {
                shareTextDialog.dismiss();
            }

            if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                mLoaingAndErrorView.showLoadingView("正在进入房间");
                ChatManager.getInstance().generateNameAndIcon();
                ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
                ChatManager.getInstance().joinChatRoom(roomId);
            } else {
                ChatManager.getInstance().setIsRealConnect(true);
                // The id is stored before connecting because onConnectSuccess reads it back from
                // ChatManager instead of getting it as a parameter.
                ChatManager.getInstance().setRoomId(roomId);
                ChatManager.getInstance().getTokenAndConnect(getActivity(), false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids come from the title icons, from the sub-views' children
        // through setChildrenClickListener, and from the three close targets bound in initViews.
        switch (v.getId()) {
            case R.id.tudouchat_title_join_img: // 房间信息
                Util.unionOnEvent("t1.chat_function.roominformation", null);
                showInviteView();
                break;
            case R.id.tudouchat_title_exit_img: // 退出
                showExitDialog();
                break;
            case R.id.tudouchat_title_back_img: // 后退
                showFloatDialog();
                break;
            case R.id.fragment_btn_first: // join room
                Util.unionOnEvent("t1.chat_join.rommnumber", null);
                joinChatRoom();
                break;
            case R.id.bottom_btn_right: // create chat room
                // Both creating and opening the join view first check the network. With no
                // connection a tip is shown and nothing changes.
                if (!showNetworkErrorToast()) {
                    createChatRoom();
                }
                break;
            case R.id.bottom_btn_left: // show join view
                Util.unionOnEvent("t1.chat_create.joinchat", null);
                if (!showNetworkErrorToast()) {
                    hideAllChatView();
                    mChatJoinedView.show();
                }
                break;
            case R.id.tudouchat_create_id_text:
                copyRoomId();
                break;
            case R.id.tudouchat_create_invite_text:
            case R.id.tudouchat_invite_invite_bottom:
                goSharedDialog();
                break;
            case R.id.invite_success_enter_text: // enter chat room
            case R.id.invite_bottom_enter:
                showChatRoom();
                break;
            case R.id.bottom_btn_space_exit: // 退出和收起都一样
            case R.id.bottom_btn_space_back:
            case R.id.fragment_exit: // 收起
                // The floating icon is handed over first. hideSelf then removes this fragment.
                showFloatIcon();
                hideSelf();
                break;
            default:
                break;
        }

    }

    /**
     * The analytics event depends on whether the result view currently shows its invite page. The
     * copied text is always the room id stored in ChatManager.
     */
    private void copyRoomId() {
        if (mChatCreatedResultView.isShowInvitePage()) {
            Util.unionOnEvent("t1.chat_roominformation.roomnumber", null);
        } else {
            Util.unionOnEvent("t1.chat_create.roomnumber", null);
        }
        Util.setClipData(getActivity(), ChatManager.getInstance().getRoomId());
        Util.showTips("已复制成功");
    }

    /**
     * Returns true after showing a tip when there is no connection. Callers go ahead only when it
     * returns false.
     */
    private boolean showNetworkErrorToast() {
        if (!Util.hasInternet()) {
            Util.showTips("当前无网络连接，请检查您的网络");
            return true;
        }
        return false;
    }

    /**
     * Hides the four main pages. The invite view and the loading overlay are not changed here.
     */
    private void hideAllChatView() {
        mChatCreatedView.hide();
        mChatCreatedResultView.hide();
        mChatJoinedView.hide();
        mChatConversationView.hide();
    }

    /**
     * generateChatRoomNumber runs first so that getRoomId returns the new number. That matters
     * both for the direct createChatRoom call and for the one made later in onConnectSuccess after
     * a connect.
     */
    private void createChatRoom() {
        Util.unionOnEvent("t1.chat_create.createchat", null);
        //判断网络
        if (!showNetworkErrorToast()) {
            ChatManager.getInstance().generateChatRoomNumber();
            mLoaingAndErrorView.showLoadingView("正在创建房间");
            mChatCreatedView.hide();
            if (ChatManager.getInstance().getConnectStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                ChatManager.getInstance().generateNameAndIcon();
                ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
                ChatManager.getInstance().createChatRoom(ChatManager.getInstance().getRoomId());
            } else {
                ChatManager.getInstance().getTokenAndConnect(getActivity(), true);
            }
        }
    }

    private void joinChatRoom() {
        // The join continues only when Util.isGoOn("onclick") returns true.
        if (Util.isGoOn("onclick")) {
            //判断网络
            if (!showNetworkErrorToast()) {
                // An empty room id stops here with a tip, leaving the join view and its input as
                // they were.
                if (TextUtils.isEmpty(mChatJoinedView.getRoomId())) {
                    Util.showTips("房间号不能为空");
                } else {
                    ChatManager.getInstance().generateNameAndIcon();
                    ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
                    mLoaingAndErrorView.showLoadingView("正在进入房间");
                    if (ChatManager.getInstance().getConnectStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                        // The entered id is stored in ChatManager in both branches, since both the
                        // direct join and the post-connect join read it back from there.
                        ChatManager.getInstance().setRoomId(mChatJoinedView.getRoomId());
                        ChatManager.getInstance().joinChatRoom(ChatManager.getInstance().getRoomId());
                    } else {
                        ChatManager.getInstance().setRoomId(mChatJoinedView.getRoomId());
                        ChatManager.getInstance().getTokenAndConnect(getActivity(), false);
                    }
                }
            }
        }
    }

    /**
     * After quitting the room, the back icon switches to the close drawable.
     */
    @Override
    public void onQuitChatRoom() {
        mTitleBackImg.setImageResource(R.drawable.chat_title_close);
    }

    /**
     * isCreatedRoom picks both the error text and the retry listener. A create failure retries
     * with mConnectCreateErrorListener, and a join failure retries with mConnectJoinErrorListener.
     */
    @Override
    public void onConnectFailed(boolean isCreatedRoom) {
        if (!isPause) {
            if (isCreatedRoom) {
                mLoaingAndErrorView.showErrorView("创建失败，点击重试");
            } else {
                mLoaingAndErrorView.showErrorView("进入失败，点击重试");
            }

            if (isCreatedRoom) {
                mLoaingAndErrorView.setOnClickListener(mConnectCreateErrorListener);
            } else {
                mLoaingAndErrorView.setOnClickListener(mConnectJoinErrorListener);
            }
        }
    }

    /**
     * Finishes the operation that was waiting for the connection. Both branches refresh name and
     * icon, then create or join using the room id already stored in ChatManager.
     */
    @Override
    public void onConnectSuccess(java.lang.String userId, boolean isCreatedRoom) {
        if (!isPause) {
            if (isCreatedRoom) {
                ChatManager.getInstance().generateNameAndIcon();
                ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
                ChatManager.getInstance().createChatRoom(ChatManager.getInstance().getRoomId());
            } else {
                ChatManager.getInstance().generateNameAndIcon();
                ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
                ChatManager.getInstance().joinChatRoom(ChatManager.getInstance().getRoomId());
            }
        }
    }

    /**
     * errorCode is not read here. Every create failure shows the same retry page.
     */
    @Override
    public void onCreateChatRoomFailed(int errorCode) {
        // The title join and exit icons are hidden while the retry page is shown. Tapping the page
        // runs mCreateErrorListener.
        if (!isPause) {
            mLoaingAndErrorView.showErrorView("创建失败，点击屏幕重试");
            mLoaingAndErrorView.setOnClickListener(mCreateErrorListener);
            mTitleJoinImg.setVisibility(View.GONE);
            mTitleExitImg.setVisibility(View.GONE);
            Util.showTips("房间创建失败");

            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("actiontype", "createfail");
            Util.trackExtendCustomEvent("创建失败", "边看边聊", "", extras);

        }
    }

    /**
     * Codes 1 and 2 send the user back to the join view with a new title and a tip, and the
     * overlay is hidden so the user can enter another id. Any other code shows the retry page
     * instead.
     */
    @Override
    public void onJoinChatRoomFailed(int errorCode) {
        if (!isPause) {
            mTitleJoinImg.setVisibility(View.GONE);
            mTitleExitImg.setVisibility(View.GONE);
            // 1 not exist, 2 means full, other values mean error.
            if (errorCode == 1) { // room not exist.
                mChatJoinedView.setTitle("请重新输入房间号");
                mChatJoinedView.setVisibility(View.VISIBLE);
                Util.showTips("房间不存在");
                mLoaingAndErrorView.hide();
            } else if (errorCode == 2) {
                mChatJoinedView.setTitle("请重新输入房间号");
                mChatJoinedView.setVisibility(View.VISIBLE);
                Util.showTips("房间人数已满");
                mLoaingAndErrorView.hide();
            } else {
                mLoaingAndErrorView.showErrorView("进入失败，点击重试");
                mLoaingAndErrorView.setOnClickListener(mJoinErrorListener);
            }
        }
    }


    /**
     * The "joined" notice is sent before the overlay is hidden and the result page with the room
     * id is shown.
     */
    @Override
    public void onCreateChatRoomSuccess(java.lang.String roomId) {
        if (!isPause) {
            Log.d("chatlog", "onCreateChatRoomSuccess(): roomId = " + roomId);
            sendInformationMessage();
            mLoaingAndErrorView.hide();
            mLoaingAndErrorView.setOnClickListener(null);
            showCreateSuccessPage(roomId);
        }
    }

    /**
     * Sets CREATE_RESULT so that getIntent can restore this page later. The exit icon appears only
     * when a room was joined. hasUnreadMessage is read before setChatRoomBackground, because that
     * call resets the unread flag. For example, with an unread value of true, the red icon and the
     * flag are set again afterwards, so the flag is still set when this method returns.
     */
    private void showCreateSuccessPage(java.lang.String roomId) {
        hideAllChatView();
        mTitleBackImg.setImageResource(R.drawable.chat_icon_11);
        mChatJoinedView.hideInputMethod();
        mTitleJoinImg.setVisibility(View.GONE);
        mChatCreatedResultView.showInviteText(roomId, "房间创建完成");
        ChatManager.getInstance().setState(ChatManager.State.STATE_CREATE_RESULT);
        ChatManager.getInstance().getChatRoomInfo(true);
        if (ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
            mTitleExitImg.setVisibility(View.VISIBLE);
        }
        boolean unRead = ChatManager.getInstance().hasUnreadMessage();
        setChatRoomBackground();
        if (unRead) {
            mChatCreatedResultView.setRedIconToogle(true);
            ChatManager.getInstance().setUnreadMessage(true);
        }
    }

    /**
     * Shows the conversation for the joined room, stores CONVERSATION, clears the overlay and its
     * listener, and marks the room as in the foreground. That last step also clears unread marks.
     */
    @Override
    public void onJoinChatRoomSuccess(java.lang.String roomId) {
        if (!isPause) {
            Log.d("chatlog", "onJoinChatRoomSuccess(): roomId = " + roomId);
            sendInformationMessage();
            mChatConversationView.show();
            mTitleBackImg.setImageResource(R.drawable.chat_icon_11);
            mChatConversationView.showConversationFragmentByRoomId(roomId);
            mTitleJoinImg.setVisibility(View.VISIBLE);
            mTitleExitImg.setVisibility(View.VISIBLE);
            ChatManager.getInstance().setState(ChatManager.State.STATE_CONVERSATION);
            mLoaingAndErrorView.hide();
            mLoaingAndErrorView.setOnClickListener(null);
            setChatRoomForground();
        }

    }

    /**
     * Builds a chat-room notification that reads as the current user name followed by a joined
     * notice. It targets the stored room id, its sender is set to the current user id, and it is
     * sent through ChatManager.
     */
    private void sendInformationMessage() {
        InformationNotificationMessage informationNotificationMessage =
                InformationNotificationMessage.obtain(ChatManager.getInstance().getUserName() + "已加入房间");
        // 聊天类型，targetId
        Message message = Message.obtain(ChatManager.getInstance().getRoomId(),
                Conversation.ConversationType.CHATROOM, informationNotificationMessage);
        java.lang.String userid = ChatManager.getInstance().getUserId();
        Log.d("chatlog", "sendInformationMessage(): userId = " + userid);
        message.setSenderUserId(userid);
        Log.d("chatlog", "sendInformationMessage(): username = " + ChatManager.getInstance().getUserName());

        ChatManager.getInstance().sendMessage(message);
    }

    /**
     * The count is shown against a fixed limit of 30. For example, 12 people shows "(12/30)".
     */
    @Override
    public void onPeopleCountChanged(int peopleCount) {
        if (!isPause) {
            Log.d("chatlog", "onPeopleCountChanged():count = " + peopleCount);
            mChatCountTextView.setText("(" + peopleCount + "/30)");
            mChatCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The analytics event is logged even while paused. message must be a YTContentMessage, or the
     * cast throws. The duration must be numeric text, since it is parsed with Integer.parseInt
     * both for the dialog text and, together with the video id, when switching streams.
     */
    @Override
    public void onVideoMessageClick(MessageContent message) {
        Util.unionOnEvent("t1.chat_function.clicksynchronous", null);
        if (!isPause) {
            if (!showNetworkErrorToast()) {
                mVideoDialog = new TudouDialog(getActivity());

                YTContentMessage contentMessage = (YTContentMessage) message;

                final java.lang.String videoId = contentMessage.getVideoId();
                final java.lang.String duration = contentMessage.getDuration();

                Log.d("chatlog", "videoId = " + videoId + "; duration = " + duration);

                mVideoDialog.setMessage("确定跳转到【" + contentMessage.getTitle() + "】" + Util.formatTime2(Integer.parseInt(contentMessage.getDuration())) + "么？");
                mVideoDialog.setNormalPositiveBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mVideoDialog.dismiss();

                        // The network is checked again at confirm time. If it is down, the dialog
                        // simply closes and the video is not switched.
                        if (!showNetworkErrorToast()) {
                            ((DetailActivity) (getActivity())).dismissChat();
                            ((DetailActivity) (getActivity())).changeVideoStream(Integer.parseInt(videoId), Integer.parseInt(duration));
                            ((DetailActivity) (getActivity())).hidePlayer();
                        }

                    }
                });
                mVideoDialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DetailActivity) getActivity()).resumePlayer();
                        mVideoDialog.dismiss();
                    }
                });
                mVideoDialog.show();
            }
        }
    }

    @Override
    public void onSendBlankMessage() {
        if (!isPause) {
            Log.d("chatlog", "onSendBlankMessage();");
            // Posting to the main looper makes the tip run on the main thread, whatever thread
            // delivers this callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Util.showTips("不支持添加空白的文本内容");
                }
            });
        }
    }

    /**
     * Does the same as the close buttons: hand over the floating icon, then remove the fragment.
     */
    private void showFloatDialog() {

        showFloatIcon();

        hideSelf();
    }

    private void showExitDialog() {
        Util.unionOnEvent("t1.chat_create.outchat", null);
        mExitDialog = new TudouDialog(getActivity());
        mExitDialog.setMessage("确定退出边看边聊么？");
        mExitDialog.setNormalPositiveBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
                // The room id is read for quitChatRoom before clean() is called. After that the
                // joined flag is cleared, and all open dialogs are closed.
                ChatManager.getInstance().quitChatRoom(ChatManager.getInstance().getRoomId());
                ChatManager.getInstance().setIsJoinedChatRoom(false);
                ChatManager.getInstance().clean();
                Util.showTips("您已退出房间");
                hideAllDialog();

            }
        });
        mExitDialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
            }
        });
        mExitDialog.show();

    }

    public void setOnCloseListener(Runnable onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    /**
     * Passes ANIMATION_SLIDE as the custom animation; it reaches onCreateAnimator as nextAnim,
     * which gives the slide-out. commitAllowingStateLoss lets the removal happen even after state
     * was saved. Any exception, including a null or non-DetailActivity host, is caught and
     * printed, and the close listener is then not run.
     */
    public void hideSelf() {
        try {
            mChatJoinedView.hideInputMethod();

            FragmentTransaction trans = ((DetailActivity) getActivity()).getFragmentManager().beginTransaction();
            if (isAdded()) {
                trans.setCustomAnimations(ANIMATION_SLIDE, ANIMATION_SLIDE); // 隐藏面板时滑出
                trans.remove(ChatFragment.this).commitAllowingStateLoss();
                if (mOnCloseListener != null) {
                    mOnCloseListener.run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dialog is closed only if it exists and is showing. The last step closes the list dialog
     * of the text message provider. Any exception in the block, including from that step, is
     * swallowed without a log.
     */
    public void hideAllDialog() {
        try {
            Log.d("chatlog", "hideAllDialog();");
            if (mExitDialog != null && mExitDialog.isShowing()) {
                mExitDialog.dismiss();
            }
            if (mVideoDialog != null && mVideoDialog.isShowing()) {
                mVideoDialog.dismiss();
            }
            if (mChatConversationView != null) {
                mChatConversationView.hideSendVideoDialog();
            }
            if (shareTextDialog != null && shareTextDialog.isShowing()) {
                shareTextDialog.dismiss();
            }

            //dismiss TextMessage dialog
            TextMessageItemProvider textMessageItemProvider = (TextMessageItemProvider) RongContext.getInstance().getMessageTemplate(TextMessage.class);
            textMessageItemProvider.getArraysDialogFragment().dismiss();

        } catch (Exception e) {
        }
    }

    /**
     * Builds the share text from the current video's title and vid, the stored room id and
     * ShareUtil.getCMSChatContent(). The text is saved through the service-package ChatManager,
     * and the dialog returned by shareWord is kept for later dismissal. If there is no video info,
     * the method shows a tip and stops.
     */
    private void goSharedDialog() {

        if (mChatCreatedResultView.isShowInvitePage()) {
            Util.unionOnEvent("t1.chat_roominformation.Invitefriend", null);
        } else {
            Util.unionOnEvent("t1.chat_create.Invitefriend", null);
        }

        java.lang.String shareId = ChatManager.getInstance().getRoomId();
        VideoUrlInfo videoInfo = getVideoInfo();
        if (videoInfo == null) {
            Util.showTips("视频信息获取失败，请稍后再试。");
        } else {

            java.lang.String shareTitle = videoInfo.getTitle();
            java.lang.String shareVid = videoInfo.getVid();
            if (TextUtils.isEmpty(shareVid)) {
                Util.showTips("视频信息获取失败，请稍后再试");
            }
            java.lang.String custom;
            custom = "复制该条信息，打开【土豆视频】即可进入房间，和我一起边看边聊。" + shareTitle + "「" + shareVid + "」" + "房间号「" + shareId + "」" + ShareUtil.getCMSChatContent();
            Log.d("chatlog", "sharedMessage = " + custom);

            com.eltevel.service.chat.ChatManager.getInstance().savePreference(getActivity(), custom);

            shareTextDialog = TudouApi.shareWord(getActivity(), custom, shareId, shareTitle, shareVid);
        }

    }

    /**
     * Requires the host to be a DetailActivity, or the cast throws.
     */
    public VideoUrlInfo getVideoInfo() {
        return ((DetailActivity) getActivity()).getCurrentVideoInfo();
    }

    /**
     * Room info is fetched before the invite view is shown. INVITE is stored so the page can be
     * restored. The exit icon appears only when a room was joined.
     */
    private void showInviteView() {
        ChatManager.getInstance().getChatRoomInfo(true);
        mChatJoinedView.hideInputMethod();
        mTitleJoinImg.setVisibility(View.GONE);
        mTitleBackImg.setImageResource(R.drawable.chat_icon_11);
        hideAllChatView();
        mChatInviteView.show(ChatManager.getInstance().getRoomId());
        ChatManager.getInstance().setState(ChatManager.State.STATE_INVITE);
        //退出聊天
        if (ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
            mTitleExitImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the conversation for the stored room id without calling join again. It also marks the
     * room as in the foreground, which clears the unread marks.
     */
    private void showChatRoom() {
        if (mChatCreatedResultView.isShowInvitePage()) {
            Util.unionOnEvent("t1.chat_roominformation.enterchat", null);
        } else {
            Util.unionOnEvent("t1.chat_create.enterchat", null);
        }
        //判断网络
        if (!showNetworkErrorToast()) {
            hideAllChatView();
            ChatManager.getInstance().refreshUserNameAndIcon(getActivity());
            mChatConversationView.showConversationFragmentByRoomId(ChatManager.getInstance().getRoomId());
            mTitleJoinImg.setVisibility(View.VISIBLE);
            ChatManager.getInstance().setState(ChatManager.State.STATE_CONVERSATION);
            setChatRoomForground();
        }
    }

    /**
     * Does not hide the other pages or store a state. Both of its callers store CONVERSATION
     * themselves.
     */
    private void showChatConversationFragment() {
        ChatManager.getInstance().getChatRoomInfo(true);
        mTitleJoinImg.setVisibility(View.VISIBLE);
        mTitleExitImg.setVisibility(View.VISIBLE);
        mTitleBackImg.setImageResource(R.drawable.chat_icon_11);
        mChatConversationView.showConversationFragmentByRoomId(ChatManager.getInstance().getRoomId());
    }

    private void showCreateResultView(boolean getUserInfo) {
        hideAllChatView();
        mChatJoinedView.hideInputMethod();
        mTitleJoinImg.setVisibility(View.GONE);
        mTitleBackImg.setImageResource(R.drawable.chat_icon_11);
        mChatCreatedResultView.showInviteText(ChatManager.getInstance().getRoomId(), "当前房间号");
        ChatManager.getInstance().setState(ChatManager.State.STATE_CREATE_RESULT);

        if (getUserInfo) {
            ChatManager.getInstance().getChatRoomInfo(true);
        }

        if (ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
            mTitleExitImg.setVisibility(View.VISIBLE);
        }

        boolean unRead = ChatManager.getInstance().hasUnreadMessage();
        setChatRoomBackground();
        if (getUserInfo && unRead) {
            mChatCreatedResultView.setRedIconToogle(true);
            ChatManager.getInstance().setUnreadMessage(true);
        }
    }

    /**
     * Closes every dialog. A joined room is moved to the background so that later messages count
     * as unread.
     */
    public void onChatFragmentClose() {
        hideAllDialog();
        if (ChatManager.getInstance() != null) {
            if (ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
                setChatRoomBackground();
            }
        }
    }

    @Override
    public void onUnReadMessage() {
        // Runs on the main thread. It marks unread messages both on the result view and on the
        // floating chat icon.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mChatCreatedResultView.setRedIconToogle(true);
                com.eltevel.service.chat.ChatManager.getInstance().showChatIconRedDot();
            }
        });
    }

    /**
     * Unread status is read before setChatRoomBackground resets it. Only a joined room with a live
     * DetailActivity and current video info gets a floating icon, which carries the title, vid and
     * room id. In CREATE_RESULT state an earlier unread flag puts the red dot back. Any exception
     * is swallowed.
     */
    public void showFloatIcon() {
        try {
            boolean unRead = ChatManager.getInstance().hasUnreadMessage();
            Log.d("chatlog", "showFloatIcon(): unRead = " + unRead);
            setChatRoomBackground();
            ChatManager chatManager = ChatManager.getInstance();
            if (chatManager.isAlreadyJoinedChatRoom()) {

                DetailActivity detailActivity = (DetailActivity) getActivity();

                if (detailActivity == null) {
                    return;
                }

                VideoUrlInfo videoUrlInfo = detailActivity.getCurrentVideoInfo();
                ChatDialogInfo info = new ChatDialogInfo();
                if (videoUrlInfo == null) {
                    return;
                }
                info.title = videoUrlInfo.getTitle();
                info.videoId = videoUrlInfo.getVid();
                info.roomId = chatManager.getRoomId();
                Log.d("chatlog", "set currentvideo info. title = " + info.title + "; videoid = " + info.videoId + ";roomid= " + info.roomId);
                com.eltevel.service.chat.ChatManager.getInstance().showChatIcon(info);
                com.eltevel.service.chat.ChatManager.getInstance().setDetailActivity(detailActivity);
                if (ChatManager.getInstance().getState() == ChatManager.State.STATE_CREATE_RESULT) {
                    if (unRead) {
                        com.eltevel.service.chat.ChatManager.getInstance().showChatIconRedDot();
                        ChatManager.getInstance().setUnreadMessage(true);
                    }
                }
                Util.unionOnEvent("t1.chat_create.packup", null);
            } else {
                Util.unionOnEvent("t1.chat_create.close", null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks the room as not in the foreground, clears both red marks and resets the unread status.
     * setChatRoomForground does the same steps with the flag set to true.
     */
    public void setChatRoomBackground() {
        ChatManager.getInstance().setChatRoomForground(false);
        if (mChatCreatedResultView != null) {
            mChatCreatedResultView.setRedIconToogle(false);
        }
        com.eltevel.service.chat.ChatManager.getInstance().goneChatIconRedDot();
        ChatManager.getInstance().resetUnreadMessage();
    }

    private void setChatRoomForground() {
        ChatManager.getInstance().setChatRoomForground(true);
        if (mChatCreatedResultView != null)
            mChatCreatedResultView.setRedIconToogle(false);
        com.eltevel.service.chat.ChatManager.getInstance().goneChatIconRedDot();
        ChatManager.getInstance().resetUnreadMessage();
    }

    public void resetConversationFragment() {
        mChatConversationView.resetConversationFragment();
    }

    /**
     * Codes passed to setCustomAnimations, which the framework hands back to onCreateAnimator as
     * nextAnim.
     */
    public static final int ANIMATION_NO = 0;
    public static final int ANIMATION_SLIDE = 1;

    /**
     * ANIMATION_SLIDE moves translationY between DetailSubPanel.HEIGHT and 0 over 300 ms with
     * deceleration. Entering goes from HEIGHT to 0 and exiting from 0 to HEIGHT. ANIMATION_NO and
     * any other value return null, so there is no animator.
     */
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Logger.d(TAG, "onCreateAnimator enter = " + enter);
        if (nextAnim == ANIMATION_NO) {
            return null;
        }
        if (nextAnim == ANIMATION_SLIDE) {
            float from, to;
            if (enter) {
                from = DetailSubPanel.HEIGHT;
            } else {
                from = 0;
            }
            if (enter) {
                to = 0;
            } else {
                to = DetailSubPanel.HEIGHT;
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", from, to);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(300);
            return anim;
        }
        return null;
    }
}
