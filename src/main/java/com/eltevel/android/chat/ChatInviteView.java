package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page that invites friends to a room: the room number with invite and enter buttons. */
public class ChatInviteView extends LinearLayout {

    public ChatInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildrenClickListener(OnClickListener listener) {
        ChatCreatedView.setChildrenClickListener(this, listener);
    }

    public void show(String roomId) {
        ((TextView) findViewWithTag("room")).setText(roomId);
        setVisibility(VISIBLE);
    }
}
