/*
 * Shows a live chat list that follows new messages only while the user is at the bottom. A scroll
 * listener keeps isLastRow true whenever the last row is visible. While it is false, setNewMsg
 * parks incoming messages in mList, capped at 50, except the current user's own chat messages.
 * When scrolling stops at the bottom, or a message arrives there, parked messages are flushed into
 * the adapter first so the order is kept. initView must run before the other methods, since it
 * creates mList, finds the ListView and builds the adapter.
 */
package com.youku.laifeng.sdk.widget.tab.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.corncop.MResource;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.ChatMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.GiftMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息聊天窗口的视图View
 */
public class ViewTabChat extends RelativeLayout {

    private List<MessageInfo> mList = null;

    private ListView mListViewChatBox = null;
    private ChatBoxAdapter mChatAdapter = null;
    /**
     * Starts true so messages go straight to the adapter before any scroll event has happened.
     */
    boolean isLastRow = true;

    public ViewTabChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChatAdapter = null;
    }

    public ViewTabChat(Context context) {
        super(context);
        mChatAdapter = null;
    }

    public void initView() {
        mList = new ArrayList<MessageInfo>();
        mListViewChatBox = (ListView) this.findViewById(MResource.getIdByName(this.getContext(), "id", "list_chat_tab_box"));
        // With ALWAYS_SCROLL the list jumps to the bottom on each data change; it is disabled
        // during scrolling so new rows do not pull the view away from the user.
        mListViewChatBox.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatAdapter = new ChatBoxAdapter(mListViewChatBox);
        mListViewChatBox.setAdapter(mChatAdapter);

        mListViewChatBox.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // Uses the value set by the most recent onScroll call.
                    if (isLastRow) {
                        addAllHistoryMsg();
                        // 滚动时一定要判断下，是否滚动到最底部，然后是的话，就获取最后一个Item的数据显示。
                        mListViewChatBox.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                } else {
                    mListViewChatBox.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // An empty list returns without touching isLastRow, so the previous value is kept.
                if (totalItemCount == 0) {
                    return;
                }

                // 判断是否滚动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    // For example, first visible 10 plus 5 visible equals a total of 15, so the
                    // last row is on screen.
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
    }


    /**
     * add all prepared history item to list
     */
    private void addAllHistoryMsg() {
        // Called from both the idle-scroll handler and setNewMsg; it does nothing unless the view
        // is at the bottom and messages are waiting.
        if (isLastRow && (mList.size() > 0)) {
            mChatAdapter.addList(mList);
            // Clearing after the copy into the adapter stops the same messages from being added
            // twice.
            mList.clear();
        }
    }

    /**
     * 设置消息体
     *
     * @param msg MessageInfo
     */
    public void setNewMsg(MessageInfo msg) {

        /**
         * 过滤非法礼物
         */
        if (msg instanceof GiftMessage) {
            // Gift messages without a gift are dropped before they reach either the adapter or the
            // buffer.
            if (!((GiftMessage) msg).hasGift()) {
                return;
            }
        }

        // Flushing before adding places older parked messages above the new one.
        if (isLastRow) {
            addAllHistoryMsg();
            mChatAdapter.addItem(msg);
        } else {
            /**
             * exclude own message
             **/
            if (msg instanceof ChatMessage) {
                // The sender id is read from the body key "i" and compared with the signed-in
                // user's id, so the user's own chat appears at once even while scrolled up.
                String userId = ((ChatMessage) msg).getBodyValueByKey("i");
                String ownOwnId = LibAppApplication.getLibInstance().getUserInfo().getId();
                if (userId.equals(ownOwnId)) {
                    addAllHistoryMsg();
                    mChatAdapter.addItem(msg);
                    return;
                }
            }

            /**
             * remember history message
             */
            if (mList.size() >= 50) {
                // At 50 buffered messages the oldest is removed, then the add brings the count
                // back to 50.
                mList.remove(0);
            }
            mList.add(msg);
        }
    }

    /**
     * 扩展聊天Tab占用的视图空间
     */
    public void expandChatList() {
        /**
         * 这里仅扩展高度
         */
        LayoutParams params = (LayoutParams) mListViewChatBox.getLayoutParams();
        // Only the top margin is reset, letting the list extend up to the top of this layout.
        params.topMargin = 0;
        mListViewChatBox.setLayoutParams(params);
    }

    /**
     * 清空之前的直播消息
     */
    public void clearPreviousRoomMsg() {
        mChatAdapter.clearList();
        mList.clear();
        // Returns to the bottom-following state so messages from the next room go straight to the
        // list.
        isLastRow = true;
        mListViewChatBox.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * 移动ListView到最底部(定位到最新的消息)
     */
    public void smoothScrollToBottom() {
        // Selects only when there are at least two messages; with a single message, 0 > 0 is false
        // and nothing moves.
        if ((mChatAdapter.getCount() - 1) > 0) {
            mListViewChatBox.setSelection(mChatAdapter.getCount() - 1);
        }
    }

    /**
     * 更新用户帖粉信息
     */
    public void upDataTieFenInfo(ArrayList<String> ids) {
        // The null check allows calls before initView has created the adapter.
        if (mChatAdapter != null)
            mChatAdapter.upDataTieFenInfo(ids);
    }
}
