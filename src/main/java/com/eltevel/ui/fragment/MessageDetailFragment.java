/*
 * Shows the private-message conversation between the logged-in user and one other user, and lets
 * the user send or delete messages in it. onCreate reads the "lastTimeMsg" argument before the
 * view is built, because initTitle, initData and sending all depend on it. Loading goes from
 * initData into MessageManager.getMessagesOfUser. Its onFinish callback either fills the adapter
 * from the manager's messageItems list or swaps in the empty-page or failed-load hint view. After
 * a successful send or delete, the refresh listener re-shows the list, re-enables both pull
 * directions and loads again.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.MessageDetailAdapter;
import com.eltevel.ui.activity.MessageDetailActivity;
import com.youku.ui.YoukuFragment;
import com.youku.util.IMessageFinish;
import com.youku.util.IMessageSendFinish;
import com.youku.util.MessageManager;
import com.youku.util.Util;
import com.youku.vo.Message;
import com.youku.vo.MessageDetail.MessageItem;
import com.youku.vo.UserBean;
import com.youku.widget.EditTextForMeizu;
import com.youku.widget.HintView;
import com.youku.widget.MessageDeleteDialog;
import com.syravel.apps.R;

/**
 * 单个用户的消息详情
 */
public class MessageDetailFragment extends YoukuFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Id of the other participant. It stays empty until initData derives it from lastTimeMsg, and
     * sending and deleting use whatever value the last load set.
     */
    private String otherId = "";
    private MessageManager msgManager;
    private PullToRefreshListView listView;
    private TextView txtSend;
    private MessageDetailAdapter adapter;
    /**
     * Conversation summary passed in the arguments. Its nickname titles the screen, and its
     * userId/user2Id pair names the two participants.
     */
    private Message lastTimeMsg;
    private HintView hintView;
    private EditTextForMeizu editContent;
    /**
     * Counter label under the input. It is visible only once the trimmed text is longer than 200
     * characters.
     */
    private TextView text_lenght;
    /**
     * True from onCreate until the first initData, which uses it to clear the manager's
     * messageItems once, so entries still in that list from before are not shown with this
     * conversation.
     */
    private boolean firstin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2130903335, container, false);
        initView(view);
        // The progress indicator appears only when a load can succeed, meaning the user is logged
        // in and the device is online.
        if (UserBean.getInstance().isLogin() && Util.hasInternet()) {
            listView.showProgress();
        }
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstin = true;
        // Read in onCreate because initTitle, reached from onCreateView, already needs
        // lastTimeMsg.nickname.
        lastTimeMsg = (Message) getArguments().getSerializable("lastTimeMsg");
        msgManager = MessageManager.getInstance();
    }

    private void initView(View view) {
        initTitle(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        txtSend = (TextView) view.findViewById(R.id.txtsend);
        text_lenght = (TextView) view.findViewById(R.id.text_lenght);
        txtSend.setOnClickListener(this);
        hintView = (HintView) view.findViewById(R.id.hint_view);
        editContent = (EditTextForMeizu) view.findViewById(R.id.edit);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counting uses the trimmed text, so leading and trailing spaces do not count
                // toward the 200-character limit.
                int length = s.toString().trim().length();
                if (length > 200) {
                    text_lenght.setVisibility(View.VISIBLE);
                } else {
                    text_lenght.setVisibility(View.GONE);
                }
                // Turns the count into a remainder: 150 characters gives 50, while 205 gives -5,
                // which picks the "already over" wording and displays 5 through Math.abs.
                length = 200 - length;
                text_lenght.setText((length > 0 ? "还能输入" : "已经超过") + "<font color=#dc4d46>" + Math.abs(length) + "</font>" + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editContent.setFocusable(true);
        editContent.setFocusableInTouchMode(true);
        editContent.requestFocus();
        adapter = new MessageDetailAdapter(getActivity());
        // Row images load through the host activity's image worker, so the cast requires the
        // fragment to sit inside MessageDetailActivity.
        adapter.setImagework(((MessageDetailActivity) getActivity()).getImageWorker());
        listView.setOnRefreshListener(refreshListener);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setOnItemLongClickListener(this);
    }

    private void initTitle(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.img_btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setText(lastTimeMsg.nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtsend:
                // Checks run in order: empty text, more than 200 characters, the Util.isGoOn gate
                // keyed "btnSend", then connectivity. The message is sent only when all of them
                // pass.
                String content = editContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Util.showTips("请输入私信内容");
                } else if (content.length() > 200) {
                    Util.showTips(2131558599);
                } else if (Util.isGoOn("btnSend")) {
                    if (Util.hasInternet()) {
                        // The send button stays unclickable until onSendFinish.onFinish re-enables
                        // it, so another tap cannot start a second send while one is pending.
                        txtSend.setClickable(false);
                        MessageManager.trackExtendCustomEvent("私信发送点击", "私信发送点击", "MyChannle|Message|PrivatelySend");
                        msgManager.sendMessage(UserBean.getInstance().getUserId(), otherId, (editContent.getText()).toString(), onSendFinish);
                    } else {
                        Util.showTips(2131559107);
                    }
                }
                break;
        }
    }

    private void setEmptyView() {
        listView.setVisibility(View.GONE);
        hintView.showView(HintView.Type.EMPTY_PAGE);
        // The empty page gets no click listener, unlike setLoadedFailed, whose hint view reloads
        // through refresh when tapped.
        hintView.setOnClickListener(null);
    }

    private void setLoadedFailed() {
        listView.setVisibility(View.GONE);
        hintView.showView(HintView.Type.LOAD_FAILED);
        hintView.setOnClickListener(refresh);
    }

    /**
     * Calls initData when the pull-down refresh posts its delayed message; the message content is
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            initData();
        }
    };

    OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Waits one second before reloading; onFinishMsg or onNetError then ends the refresh
            // animation.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    private void initData() {
        // The summary may list the current user in either slot. If userId matches the current user
        // (compared case-insensitively), the other participant is user2Id.
        otherId = lastTimeMsg.userId;
        if (otherId.equalsIgnoreCase(UserBean.getInstance().getUserId())) {
            otherId = lastTimeMsg.user2Id;
        }
        if (firstin) {
            firstin = false;
            msgManager.messageItems.clear();
        }
        msgManager.getMessagesOfUser(UserBean.getInstance().getUserId(), otherId, onFinish);
    }

    IMessageFinish onFinish = new IMessageFinish() {
        @Override
        public void onNetError(int errorCode) {
            listView.onRefreshComplete();
            Util.hideProgress();
            setLoadedFailed();
        }

        @Override
        public void onFinishMsg() {
            Util.hideProgress();
            listView.onRefreshComplete();
            if (msgManager.messageItems.size() == 0) {
                MessageManager.trackExtendCustomEvent("私信对话界面展示为空", "私信对话界面展示为空",
                        "MyChannel|Message|show_null");
                setEmptyView();
            } else {
                MessageManager.trackExtendCustomEvent("私信对话界面展示纯文字", "私信对话界面展示纯文字",
                        "MyChannel|Message|show_txt");
                // The adapter is given the manager's own list, and notifyDataSetChanged redraws
                // the rows from it.
                adapter.setResponses(msgManager.messageItems);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                // Selecting position size scrolls to the end of the list so the newest message is
                // in view.
                listView.getRefreshableView().setSelection(msgManager.messageItems.size());
                listView.onRefreshComplete();
                // Once the manager reports nothing newer, pulling is disabled; refresh sets
                // Mode.BOTH again before the next load.
                if (!msgManager.hasNextOfNewer) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
    };

    IMessageSendFinish onSendFinish = new IMessageSendFinish() {

        @Override
        public void onStartSend() {
            Util.showProgress();
        }

        @Override
        public void onFinish(boolean success, String msg) {
            Util.hideProgress();
            txtSend.setClickable(true);
            if (success) {
                Util.showTips(msg);
                editContent.setText("");
                text_lenght.setVisibility(View.GONE);
                // Clears the input and hides the counter, then reloads so the sent message
                // appears. On failure the typed text is kept for another try.
                refresh.onClick(null);
            } else {
                Util.showTips(msg);
            }
        }


    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!Util.hasInternet()) {
            Util.showTips(2131559107);
            // Returning true consumes the long press, whether or not the dialog opens.
            return true;
        }
        // List positions are taken as one ahead of messageItems, so position 1 maps to index 0.
        final MessageItem messageItem = msgManager.messageItems.get(position - 1);
        new MessageDeleteDialog(getActivity(), messageItem, new MessageDeleteDialog.DeleteMessageListener() {
            @Override
            public void delete() {
                MessageManager.trackExtendCustomEvent("私信对话界面删除点击", "私信对话界面删除点击",
                        "MyChannel|Message|DeleteSure");
                Util.showProgress();
                msgManager.deleteMessage(messageItem, otherId, new IMessageFinish() {

                    @Override
                    public void onNetError(int errorCode) {
                        Util.showTips(R.string.tips_delete_faile);
                        Util.hideProgress();
                    }

                    @Override
                    public void onFinishMsg() {
                        Util.showTips(R.string.tips_delete_success);
                        Util.hideProgress();
                        // Reloads after a successful delete so the removed message disappears. A
                        // failed delete only shows a tip and leaves the list as it is.
                        refresh.onClick(null);
                    }

                });
            }
        }).show();
        return true;
    }

    /**
     * Reload path shared by the failed-load hint, successful sends and successful deletes. It
     * re-shows the list, restores both pull directions that onFinishMsg may have disabled, shows
     * progress and calls initData.
     */
    OnClickListener refresh = new OnClickListener() {

        @Override
        public void onClick(View v) {
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            listView.setMode(Mode.BOTH);
            listView.showProgress();
            initData();

        }
    };

}
