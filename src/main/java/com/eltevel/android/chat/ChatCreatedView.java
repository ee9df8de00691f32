package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The chat panel's first page: join a room (bottom_btn_left) or create one (bottom_btn_right). */
public class ChatCreatedView extends LinearLayout {

    public ChatCreatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the clicks of every child with an id to the listener. */
    public void setChildrenClickListener(OnClickListener listener) {
        setChildrenClickListener(this, listener);
    }

    static void setChildrenClickListener(ViewGroup group, OnClickListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(listener);
            }
            if (child instanceof ViewGroup) {
                setChildrenClickListener((ViewGroup) child, listener);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
