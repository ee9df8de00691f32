package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page that invites friends to a room: the room number with invite and enter buttons. */
public class ChatInviteView extends LinearLayout {

    public ChatInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the clicks on; once 进入房间 has brought the conversation back, the page goes. */
    public void setChildrenClickListener(final OnClickListener listener) {
        ChatCreatedView.setChildrenClickListener(this, new OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                if (v.getId() == com.eltevel.android.R.id.invite_bottom_enter
                        && ((View) getParent()).findViewById(com.eltevel.android.R.id.tudouchat_conversation).getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            }
        });
    }

    public void show(String roomId) {
        ((TextView) findViewWithTag("room")).setText(roomId);
        setVisibility(VISIBLE);
    }
}
