package com.eltevel.service.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltevel.android.R;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.util.Util;
import com.youku.vo.ChatDialogInfo;

/**
 * The floating chat icon, added straight to the WindowManager like ChatTipView: it sits at the
 * side of the screen, shows a red dot for unread messages, and a tap sends the info's jump action
 * with the video and position being watched.
 */
public class ChatIconFloatView {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private ChatDialogInfo mChatInfo;
    private FrameLayout mView;
    private View mRedDot;
    private WindowManager.LayoutParams mLayoutParams;
    private DetailActivity mDetailActivity;
    private String mVideoId;
    private int mPosition;

    public ChatIconFloatView(Context context, ChatDialogInfo info) {
        this.mContext = context;
        this.mChatInfo = info;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        if (mView != null) {
            return;
        }
        mView = new FrameLayout(mContext);
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(R.drawable.chat_icon_11);
        mView.addView(icon);
        mRedDot = new View(mContext);
        mRedDot.setBackgroundColor(0xFFE53935);
        mRedDot.setVisibility(View.GONE);
        mView.addView(mRedDot, new FrameLayout.LayoutParams(Util.dip2px(8.0f), Util.dip2px(8.0f), Gravity.TOP | Gravity.RIGHT));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mChatInfo.getSysoendInvideDialogJumpType());
                intent.putExtra("videoId", mVideoId);
                intent.putExtra("position", mPosition);
                mContext.sendBroadcast(intent);
                goneRedDot();
            }
        });
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mWindowManager.addView(mView, mLayoutParams);
    }

    public void updataChatInfo(ChatDialogInfo info) {
        this.mChatInfo = info;
    }

    /** Above the home tabs when at home (or out of full screen), at the bottom edge otherwise. */
    public void updataViewLocation(boolean isHome) {
        updataViewLocation(isHome ? Util.dip2px(65.0f) : 0);
    }

    /** Keeps the icon the given height above the bottom, e.g. over the keyboard. */
    public void updataViewLocation(int bottom) {
        if (mView != null) {
            mLayoutParams.y = bottom;
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
    }

    public void setDetailActivity(DetailActivity activity) {
        mDetailActivity = activity;
    }

    public void setVideoPoint(String videoId, int position) {
        mVideoId = videoId;
        mPosition = position;
    }

    public void showRedDot() {
        if (mRedDot != null) {
            mRedDot.setVisibility(View.VISIBLE);
        }
    }

    public void goneRedDot() {
        if (mRedDot != null) {
            mRedDot.setVisibility(View.GONE);
        }
    }

    public void removeView() {
        if (mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
    }
}
