package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/** A chat room's conversation: its messages, each shown by its type's provider, and the input bar. */
public class ChatConversationView extends LinearLayout {
    private final ListView listView;
    private final FrameLayout inputContainer;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Runnable refresh = new Runnable() {
        public void run() {
            post(new Runnable() {
                public void run() {
                    adapter.setMessages(RongIM.getInstance().getConversationMessages());
                }
            });
        }
    };
    private String roomId;

    public ChatConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputContainer = new FrameLayout(context);
        addView(inputContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = adapter.getItem(position);
                RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                if (listener != null && listener.onMessageClick(getContext(), view, message)) {
                    return;
                }
                IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
                if (provider != null) {
                    provider.onItemClick(view, position, message.getContent(), UIMessage.obtain(message));
                }
            }
        });
    }

    public void showConversationFragmentByRoomId(String roomId) {
        this.roomId = roomId;
        RongIM.getInstance().removeConversationObserver(refresh);
        RongIM.getInstance().addConversationObserver(refresh);
        RongIM.getInstance().startConversation(roomId);
        if (inputContainer.getChildCount() == 0) {
            RongContext.getInstance().getPrimaryInputProvider()
                    .onCreateView(LayoutInflater.from(getContext()), inputContainer, new InputView(getContext()));
        }
        show();
    }

    public void resetConversationFragment() {
        RongIM.getInstance().removeConversationObserver(refresh);
        inputContainer.removeAllViews();
        adapter.setMessages(new ArrayList<Message>());
        roomId = null;
    }

    public void hideSendVideoDialog() {
        if (RongContext.getInstance() != null && RongContext.getInstance().getSecondaryInputProvider() != null) {
            RongContext.getInstance().getSecondaryInputProvider().onInactive(getContext());
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        RongIM.getInstance().setConversationShown(roomId != null);
    }

    public void hide() {
        setVisibility(GONE);
        RongIM.getInstance().setConversationShown(false);
    }

    private static class MessageAdapter extends BaseAdapter {
        private List<Message> messages = new ArrayList<Message>();

        void setMessages(List<Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        public int getCount() {
            return messages.size();
        }

        public Message getItem(int position) {
            return messages.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
            if (provider == null) {
                TextView unknown = new TextView(parent.getContext());
                unknown.setText(message.getContent().getClass().getSimpleName());
                return unknown;
            }
            View view = provider.newView(parent.getContext(), parent);
            provider.bindView(view, position, message.getContent(), UIMessage.obtain(message));
            return view;
        }
    }
}
