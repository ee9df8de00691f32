/*
 * Shows a full-width banner pinned to the top of the screen in its own window, titled from a
 * ChatDialogInfo, and removes it when tapped or when asked to by its owner. show() must run first:
 * it inflates the view, builds the layout params and adds the window, and updateContent and the
 * tap handler reuse those fields. A tap sends a broadcast carrying the current info, then removes
 * the view and calls the registered ViewDismissHandler, which is how the owner learns the banner
 * is gone.
 */
package com.eltevel.service.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltevel.android.R;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;

import java.util.HashMap;

public class ChatTipView {
    private Context mContext;
    private WindowManager mWindowManager;
    private View mView;
    private WindowManager.LayoutParams mLayoutParams;
    private TextView mTitleView;
    private ChatDialogInfo mChatInfo;
    private ViewDismissHandler mViewDismissHandler;

    /**
     * Called from removePoppedViewAndClear, whether the removal came from a tap or from the owner.
     */
    public interface ViewDismissHandler {
        void onViewDismiss();
    }

    public ChatTipView(Context context, ChatDialogInfo info) {
        this.mContext = context;
        this.mChatInfo = info;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        mView = View.inflate(mContext, R.layout.view_chat_top_tip, null);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no info the tap falls back to the generic notification action; otherwise
                // the broadcast action string comes from the info itself and the info travels
                // along as an extra under ChatManager.CHAT_INFO_EXTRA.
                if (mChatInfo == null) {
                    mContext.sendBroadcast(new Intent(ChatDialogInfo.CHAT_NOTIFICATION_ACTION));
                } else {
                    Intent intent = new Intent(mChatInfo.getSysoendInvideDialogJumpType());
                    intent.putExtra(ChatManager.CHAT_INFO_EXTRA, mChatInfo);
                    mContext.sendBroadcast(intent);
                }
                //删除缓存
                Util.saveClipData(mContext, "");
                // Besides removing the window this notifies the dismiss handler, so the owner
                // drops its reference to this banner after a tap.
                removePoppedViewAndClear();
            }
        });

        mTitleView = (TextView) mView.findViewById(R.id.top_tip_title);
        // A null info leaves whatever title text the layout defines.
        if (mChatInfo != null) {
            mTitleView.setText(mChatInfo.getSysoendInvideDialogTitle());
        }

        int windowHeight = Util.dip2px(65.0f);
        int windowType;
        // The window type depends on the API level: KitKat and later use the toast type, earlier
        // releases the system-alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so key input stays with whatever is underneath; the translucent format
        // lets transparent parts of the layout show through.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                windowHeight, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mLayoutParams.windowAnimations = R.style.notification_anim;
        mLayoutParams.gravity = Gravity.TOP;
        mWindowManager.addView(mView, mLayoutParams);

        unionOnEvent();
    }

    /**
     * 页面控件更新
     *
     * @param info 数据内容
     */
    public void updateContent(ChatDialogInfo info) {
        // Ignored when info is null; if show() has not run yet, only the stored info changes and
        // its title is applied when show() runs.
        if (info != null) {
            this.mChatInfo = info;
            if (mWindowManager != null && mView != null && mLayoutParams != null) {
                // The same view is detached and attached again with the same params after the
                // title changes, and the tracking event is recorded once more.
                mWindowManager.removeView(mView);
                mTitleView.setText(this.mChatInfo.getSysoendInvideDialogTitle());
                mWindowManager.addView(mView, mLayoutParams);
                unionOnEvent();
            }
        }
    }

    /**
     * Records one tracking event each time the banner is shown or refreshed.
     */
    private void unionOnEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("actiontype", "weixinfloating");
        Util.trackExtendCustomEvent("weixinfloating", "weixinfloating", "", map);
    }

    public ChatDialogInfo getChatInfo() {
        return this.mChatInfo;
    }

    /**
     * The view reference is kept, and the handler is called even when there was no view to remove.
     */
    public void removePoppedViewAndClear() {
        if (mWindowManager != null && mView != null) {
            mWindowManager.removeView(mView);
        }

        if (mViewDismissHandler != null) {
            mViewDismissHandler.onViewDismiss();
        }
    }


    public void setViewDismissHandler(ViewDismissHandler handler) {
        mViewDismissHandler = handler;
    }
}
