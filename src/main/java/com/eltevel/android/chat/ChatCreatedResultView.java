package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page after a room is made or joined: its number, the invite and enter buttons, and the unread dot. */
public class ChatCreatedResultView extends LinearLayout {

    public ChatCreatedResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildrenClickListener(OnClickListener listener) {
        ChatCreatedView.setChildrenClickListener(this, listener);
    }

    public void showInviteText(String roomId, String title) {
        ((TextView) findViewWithTag("title")).setText(title);
        ((TextView) findViewById(com.eltevel.android.R.id.tudouchat_create_id_text)).setText(roomId);
        setVisibility(VISIBLE);
    }

    public boolean isShowInvitePage() {
        return getVisibility() == VISIBLE;
    }

    public void setRedIconToogle(boolean show) {
        findViewWithTag("unread").setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
