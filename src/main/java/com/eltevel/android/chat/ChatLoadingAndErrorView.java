package com.eltevel.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Covers the panel while a room is made or joined, or tells that it failed (a tap retries). */
public class ChatLoadingAndErrorView extends TextView {

    public ChatLoadingAndErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoadingView(String text) {
        setText(text);
        setClickable(false);
        setVisibility(VISIBLE);
    }

    public void showErrorView(String text) {
        setText(text);
        setClickable(true);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
