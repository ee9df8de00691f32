package com.youku.laifeng.sdk.widget.supertoasts.util;

import android.os.Parcelable;
import android.view.View;

import com.youku.laifeng.sdk.widget.supertoasts.SuperToast;

/**
 * A simple wrapper that is used to wrap an {@link SuperToast.OnClickListener} and a tag associated
 * with the SuperToast that called it.
 */
public class OnClickWrapper implements SuperToast.OnClickListener {

    /**
     * Wraps a listener and passes it the token stored by setToken, not the one handed to onClick.
     */
    private final SuperToast.OnClickListener mOnClickListener;
    private final String mTag;
    private Parcelable mToken;

    public OnClickWrapper(String tag, SuperToast.OnClickListener onClickListener) {
        mTag = tag;
        mOnClickListener = onClickListener;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public void onClick(View view, Parcelable token) {
        // The token argument is ignored. Until setToken is called, the listener receives null.
        mOnClickListener.onClick(view, mToken);
    }

    public void setToken(Parcelable token) {
        mToken = token;
    }
}
