/*
 * Dialog that reports the result of claiming a gift pack, choosing its title, message and extra
 * rows from a status code. showDialog creates and shows it only for a live Activity. onCreate then
 * inflates the views and fills them in by status, and for success it shows the code with a copy
 * action. Both buttons and the back key dismiss the dialog, and some paths go on to act on the
 * host Activity, which the code casts from the stored Context.
 */
package com.youku.gamecenter.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.util.SystemUtils;

import java.util.List;

/**
 * 礼包领取对话框
 */
public class PresentGetDialog extends Dialog implements OnClickListener {
    // 领取成功
    public static final int GETSUCCESS = 0;
    // 时间错误
    public static final int GETERRORTIME = 1;
    // 领取失败
    public static final int GETFAILED = 2;
    // 已经领取
    public static final int GETALREADY = 3;
    // 相应失败
    public static final int GETFAILEDUNKNOW = 4;

    /** 是否需要关闭 */
    public static boolean isNeedFinish = false;

    // 领取状态
    private int mStatus = GETFAILED;
    // 礼包码
    private String present_code;
    // 有效开始时间
    private String present_start;
    // 有效结束时间
    private String present_end;
    // 包名
    private String mPackageName;

    private Resources resources;
    private Context mContext;

    // 顶部标题
    private TextView mTitle;
    // 内容信息
    private TextView mContentText;
    // 时间开始列表
    private LinearLayout mStartContainer;
    // 时间结束列表
    private LinearLayout mEndContainer;
    // 时间开始
    private TextView mStartTime;
    // 时间结束
    private TextView mEndTime;
    // 复制CODE
    private LinearLayout mCodeContainer;
    // 复制CODE
    private TextView mCode;
    // 复制
    private TextView mCopy;
    // 按钮
    private Button mButton;

    /**
     * With this constructor the status stays at GETFAILED and the code, dates and package name
     * stay null.
     */
    public PresentGetDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public PresentGetDialog(Context ctx, String code, String start,
            String end, int status, String packageName) {
        super(ctx);
        this.mContext = ctx;
        present_code = code;
        present_start = start;
        present_end = end;
        mStatus = status;
        mPackageName = packageName;
    }

    /**
     * 根据包名获取游戏的完整类名
     * 
     * @param packageName
     * @return 获取游戏的完整类名
     */
    private String findNameByPackageName(String packageName) {
        // Asks the PackageManager for every launcher activity and returns the class name of the
        // first one whose package equals packageName, or null if none matches. An empty device
        // list also gives null.
        String name = null;
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < infoList.size(); i++) {
            ResolveInfo resolveInfo = infoList.get(i);
            String appName = resolveInfo.activityInfo.packageName;
            if (appName.equals(packageName)) {
                name = resolveInfo.activityInfo.name;
                break;
            }
        }
        return name;
    }

    /**
     * 组装intent
     * 
     * @param componentName
     * @return 返回组装的intent
     */
    private Intent initIntent(ComponentName componentName) {
        // Builds a launcher-style intent for the given component; FLAG_ACTIVITY_NEW_TASK is needed
        // to start an activity from a context outside a task, and RESET_TASK_IF_NEEDED brings an
        // existing task to its root state.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    private void initView() {
        setContentView(R.layout.widget_present_get_dialog);
        mTitle = (TextView) findViewById(R.id.present_dialog_title);
        mContentText = (TextView) findViewById(R.id.present_dialog_content_text);
        mStartContainer = (LinearLayout) findViewById(R.id.present_dialog_start_time_container);
        mEndContainer = (LinearLayout) findViewById(R.id.present_dialog_end_time_container);
        mStartTime = (TextView) findViewById(R.id.present_dialog_start_time);
        mEndTime = (TextView) findViewById(R.id.present_dialog_end_time);
        mCodeContainer = (LinearLayout) findViewById(R.id.present_dialog_code_container);
        mCode = (TextView) findViewById(R.id.present_dialog_code);
        mCopy = (TextView) findViewById(R.id.present_dialog_copy);
        mButton = (Button) findViewById(R.id.present_dialog_button);
        mCopy.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // Resources are cached here, and setUIDatas relies on them, so initView must run first.
        resources = mContext.getResources();
    }

    /**
     * Success shows the code row, with the code formatted into a string resource. Any other status
     * gets the failure title and a message chosen by status. Only GETERRORTIME shows the start and
     * end rows. A status other than the five constants gets the failure title and keeps the
     * layout's default message.
     */
    private void setUIDatas(int status) {
        if (status == GETSUCCESS) {
            mTitle.setText(resources
                    .getString(R.string.game_present_dialog_title_success));
            mContentText.setText(resources
                    .getString(R.string.game_present_dialog_get_success));
            mCode.setVisibility(View.VISIBLE);
            mCode.setText(resources.getString(
                    R.string.game_present_dialog_code, present_code));
            mCodeContainer.setVisibility(View.VISIBLE);
        } else {
            mTitle.setText(resources
                    .getString(R.string.game_present_dialog_title_failed));
            if (status == GETFAILED) {
                mContentText.setText(resources
                        .getString(R.string.game_present_dialog_overdue));
            } else if (status == GETERRORTIME) {
                mContentText.setText(resources
                        .getString(R.string.game_present_dialog_error_time));
                mStartContainer.setVisibility(View.VISIBLE);
                mEndContainer.setVisibility(View.VISIBLE);
                mStartTime.setText(present_start);
                mEndTime.setText(present_end);
            } else if (status == GETALREADY) {
                mContentText.setText("抱歉，你之前已经领取过该礼包了！");
            } else if (status == GETFAILEDUNKNOW) {
                mContentText.setText("抱歉，领取失败，请稍后重试！");
            }
        }
    }

    /**
     * Returns null when ctx is null or its Activity is finishing. It still returns the dialog when
     * show() throws BadTokenException, which is caught and logged. ctx must be an Activity, since
     * it is cast before the finishing check.
     */
    public static PresentGetDialog showDialog(Context ctx, int status,
            String code, String start, String end, String packageName) {
        PresentGetDialog dialog = null;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            dialog = new PresentGetDialog(ctx, code, start, end, status,
                    packageName);
            // Called before show(), since show() runs onCreate and setContentView, after which a
            // window feature can't be requested.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                Logger.e("PresentGetDialog Error", "activity is not running!");
            }
        }
        return dialog;
    }

    /**
     * Closes the dialog and then passes the back press on to the host Activity, so one back key
     * both dismisses the dialog and backs out of the page.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        Activity activity = (Activity) mContext;
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Tells the two actions apart by resource id. Copy dismisses and hands the code and a success
     * message to SystemUtils. The main button dismisses and also finishes the host Activity, but
     * only when a package name was supplied.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.present_dialog_copy) {
            dismiss();
            SystemUtils.copyDataToClipboard(mContext, present_code, mContext
                    .getString(R.string.game_copy_to_clipboard_success));
        } else if (id == R.id.present_dialog_button) {
            dismiss();
            if (!TextUtils.isEmpty(mPackageName)) {
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before setUIDatas, because setUIDatas writes into the views and
        // resources that initView sets up.
        super.onCreate(savedInstanceState);
        initView();
        setUIDatas(mStatus);
    }
}
