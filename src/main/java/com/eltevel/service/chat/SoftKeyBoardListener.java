package com.eltevel.service.chat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity, from the change in its window's
 * visible height. One activity is watched at a time.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private static View sRootView;
    private static ViewTreeObserver.OnGlobalLayoutListener sLayoutListener;

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        removeListener();
        sRootView = activity.getWindow().getDecorView();
        sLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                sRootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // A change of more than 200 pixels is the keyboard, not a bar.
                if (visibleHeight != 0 && visibleHeight - height > 200) {
                    listener.keyBoardShow(visibleHeight - height);
                } else if (visibleHeight != 0 && height - visibleHeight > 200) {
                    listener.keyBoardHide(height - visibleHeight);
                }
                visibleHeight = height;
            }
        };
        sRootView.getViewTreeObserver().addOnGlobalLayoutListener(sLayoutListener);
    }

    public static void removeListener() {
        if (sRootView != null) {
            sRootView.getViewTreeObserver().removeGlobalOnLayoutListener(sLayoutListener);
            sRootView = null;
        }
    }
}
