/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.widget.InputView;

/** Fills a conversation's input bar. */
public abstract class InputProvider {
    private final RongContext context;
    private MessageInputFragment fragment;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public MessageInputFragment getCurrentFragment() {
        return fragment;
    }

    public void onAttached(MessageInputFragment fragment, InputView view) {
        this.fragment = fragment;
    }

    public void onDetached() {
        fragment = null;
    }

    /** An input bar of its own, between which the user switches. */
    public abstract static class MainInputProvider extends InputProvider {

        public MainInputProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainSwitchDrawable(Context context);

        public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, InputView view);

        public abstract void onSwitch(Context context);

        public abstract void onActive(Context context);

        public abstract void onInactive(Context context);
    }
}
