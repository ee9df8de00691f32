/*
 * Holds up to 50 chat messages for a ListView, dropping the oldest first and moving the list to
 * the newest row after each addition. getView builds each row from a message and a shared list of
 * user ids, storing a ChatBoxItemViewHolder as the row's tag. upDataTieFenInfo refills that id
 * list and redraws the rows.
 */
package com.youku.laifeng.sdk.widget.tab.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.corncop.MResource;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务针对用户聊天开发的重用ListView适配器
 * 继承BaseAdapter基类实现方法
 */
public class ChatBoxAdapter extends BaseAdapter {

    /**
     * 最大缓存条目
     */
    private static final int MAX_SIZE = 50;

    /**
     * LayoutInflater服务
     */
    private LayoutInflater mInflater;

    /**
     * 缓存消息数组
     */
    private List<MessageInfo> mListMsg = null;


    /**
     * ListView控件
     */
    private ListView mListView;
    private View.OnLongClickListener mClickListener = null;

    private ArrayList<String> userIds = new ArrayList<>();

    /**
     * 构造函数
     * @param listView ListView
     */
    public ChatBoxAdapter(ListView listView) {
        mListView = listView;
        mListMsg = new ArrayList<MessageInfo>();

        mInflater = (LayoutInflater) LibAppApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Copies the given messages into a new list, so later changes to the caller's list are not
     * seen by the adapter.
     */
    public ChatBoxAdapter(List<MessageInfo> list, View.OnLongClickListener clickListener) {
        mClickListener = clickListener;
        mListMsg = new ArrayList<MessageInfo>();
        mListMsg.addAll(list);
        /**
         * 定位ListView视图到最后一条
         */
        if (mListView != null) {
            mListView.setSelection(getCount() - 1);
        }
    }

    /**
     * 增加条目
     * @param msg MessageInfo
     */
    public void addItem(MessageInfo msg) {

        // Trimming before the add keeps the list at 50 afterwards; with 50 held, the front entry
        // goes and the new one brings it back to 50.
        while (mListMsg.size() >= MAX_SIZE) {
            mListMsg.remove(0);
        }

        mListMsg.add(msg);

        // Notifying first lets the ListView learn the new count, so the following
        // setSelection(getCount() - 1) lands on the message just added.
        notifyDataSetChanged();

        /**
         * 定位ListView视图到最后一条
         */
        mListView.setSelection(getCount() - 1);
    }

    /**
     * 增加条目组
     * @param list List<MessageInfo>
     */
    public void addList(List<MessageInfo> list) {

        mListMsg.addAll(list);
        // Trimming after addAll with >= leaves at most 49 entries; for example 40 held plus 20
        // added gives 60, and the loop drops the 11 oldest, leaving 49.
        while (mListMsg.size() >= MAX_SIZE) {
            mListMsg.remove(0);
        }

        notifyDataSetChanged();

        /**
         * 定位ListView视图到最后一条
         */
        mListView.setSelection(getCount() - 1);
    }

    /**
     * 清空缓存消息
     */
    public void clearList() {
        if (mListMsg != null) {
            mListMsg.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return mListMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id moves to another message whenever the front of the list
        // is trimmed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfo info = mListMsg.get(position);
        // A new row is inflated on every call and convertView is not reused; the layout id is
        // looked up by the name "lf_chat_item".
        convertView = mInflater.inflate(MResource.getIdByName(LibAppApplication.getInstance(), "layout", "lf_chat_item"), null);
        convertView.setTag(new ChatBoxItemViewHolder(convertView, info, userIds));
        convertView.setOnLongClickListener(mClickListener);
        return convertView;
    }

    public void upDataTieFenInfo(ArrayList<String> ids) {
        // The same list object handed to every view holder is refilled in place rather than
        // replaced, then notifyDataSetChanged rebuilds the rows.
        userIds.clear();
        userIds.addAll(ids);
        notifyDataSetChanged();
    }
}
