package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page to join a room: a title, the room number field and the join button (fragment_btn_first). */
public class ChatJoinedView extends LinearLayout {

    public ChatJoinedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildrenClickListener(OnClickListener listener) {
        ChatCreatedView.setChildrenClickListener(this, listener);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        ((TextView) findViewWithTag("title")).setText(title);
    }

    public String getRoomId() {
        return ((EditText) findViewWithTag("room")).getText().toString().trim();
    }

    public void hideInputMethod() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
