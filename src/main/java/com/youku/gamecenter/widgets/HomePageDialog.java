/*
 * Shows a borderless home-page dialog with up to three game items and a bottom bar, and forwards
 * taps to an OnHomePageDialogClickListener. createDialog sets up the window and the listener, then
 * calls show(), which runs onCreate to inflate the layout and look up every view. Only after that
 * can callers fill the items with setItem1Data, setItem2Data and setItem3Data, which reveal the
 * sections they fill. Every click first dismisses the dialog and only then is routed to a listener
 * callback, so the callbacks run with the dialog already closed.
 */
package com.youku.gamecenter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.gamecenter.R;

/**
 * 首页的对话框
 */
public class HomePageDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks for the dialog's taps: the action button or the body of each of the three items,
     * and the bottom install label.
     */
    public static interface OnHomePageDialogClickListener {
        void onItem1ActionButtonClicked();

        void onItem1Clicked();

        void onItem2ActionButtonClicked();

        void onItem2Clicked();

        void onItem3ActionButtonClicked();

        void onItem3Clicked();

        void onBottomClicked();
    }

    /**
     * Views are found in initView, so they stay null until onCreate has run, that is, until show()
     * has been called.
     */
    private View mRootView, mItem1Layout, mItem1HoverContainer,
            mItem1SingleStyleLayout, mItem1SingleStyleButton, mItem2Layout,
            mItem3Layout, mBottomLayout, mBottomCancel;
    private View mItem1Button, mItem2Button, mItem3Button;
    private ImageView mItem1Post, mItem2Icon, mItem3Icon;
    private TextView mItem1Title, mItem1SingleStyleTitle, mItem2Title,
            mItem2Recom, mItem3Title, mItem3Recom, mBottomInstall;
    private View mSplitLine, mSplitLine1;

    private OnHomePageDialogClickListener mListener;

    public HomePageDialog(Context context) {
        super(context, R.style.game_home_dialog);
    }

    /**
     * Builds, sets up and shows the dialog in one step; the returned dialog already has its views
     * and is ready for the setItem calls.
     */
    public static HomePageDialog createDialog(Context context,
            OnHomePageDialogClickListener listener) {
        HomePageDialog homePageDialog = new HomePageDialog(context);
        homePageDialog.setCanceledOnTouchOutside(true);
        // This has to come before show(), because show() triggers onCreate and setContentView, and
        // a window feature can't be requested after content is set.
        homePageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        homePageDialog.setOnHomePageDialogClickListener(listener);
        homePageDialog.show();
        return homePageDialog;
    }

    private int getLayoutId() {
        return R.layout.widget_home_page_dialog;
    }

    /**
     * Matches the clicked view by identity against the cached views; a view that has a listener
     * but no branch here, such as the bottom layout, matches nothing and is only dismissed by
     * onClick. The listener must be set before any item or install click reaches this method.
     */
    private void handleViewClick(View v) {
        if (v == mItem1Button) {
            mListener.onItem1ActionButtonClicked();
        } else if (v == mItem1SingleStyleButton) {
            mListener.onItem1ActionButtonClicked();
        } else if (v == mItem2Button) {
            mListener.onItem2ActionButtonClicked();
        } else if (v == mItem3Button) {
            mListener.onItem3ActionButtonClicked();
        } else if (v == mItem1Layout) {
            mListener.onItem1Clicked();
        } else if (v == mItem1SingleStyleLayout) {
            mListener.onItem1Clicked();
        } else if (v == mItem2Layout) {
            mListener.onItem2Clicked();
        } else if (v == mItem3Layout) {
            mListener.onItem3Clicked();
        } else if (v == mBottomInstall) {
            mListener.onBottomClicked();
        }

        else if (v == mBottomCancel) {
            dismiss();
        }

        else if (v == mRootView) {
            dismiss();
        }
    }

    private void initView() {
        mItem1Layout = findViewById(R.id.item1);
        mItem1Post = (ImageView) mItem1Layout.findViewById(R.id.poster);
        mItem1Title = (TextView) mItem1Layout.findViewById(R.id.title);
        // The three items each hold a view with the id action_button, so each one is looked up
        // inside its own item layout to keep them apart.
        mItem1Button = (View) mItem1Layout.findViewById(R.id.action_button);
        // 辅助div层
        mItem1HoverContainer = (View) mItem1Layout
                .findViewById(R.id.item1_hover_container);

        // 特殊的单一样式
        mItem1SingleStyleLayout = findViewById(R.id.item1_single_style);
        mItem1SingleStyleTitle = (TextView) mItem1SingleStyleLayout
                .findViewById(R.id.item1_single_style_title);
        mItem1SingleStyleButton = (View) mItem1SingleStyleLayout
                .findViewById(R.id.action_button);

        mItem2Layout = findViewById(R.id.item2);
        mItem2Icon = (ImageView) mItem2Layout.findViewById(R.id.icon);
        mItem2Title = (TextView) mItem2Layout.findViewById(R.id.title);
        mItem2Recom = (TextView) mItem2Layout.findViewById(R.id.recom);
        mItem2Button = (View) mItem2Layout.findViewById(R.id.action_button);

        mSplitLine = findViewById(R.id.split_line);

        mItem3Layout = findViewById(R.id.item3);
        mItem3Icon = (ImageView) mItem3Layout.findViewById(R.id.icon);
        mItem3Title = (TextView) mItem3Layout.findViewById(R.id.title);
        mItem3Recom = (TextView) mItem3Layout.findViewById(R.id.recom);
        mItem3Button = (View) mItem3Layout.findViewById(R.id.action_button);

        mRootView = (View) findViewById(R.id.rootview);
        mBottomLayout = (View) findViewById(R.id.bottom_layout);
        mBottomInstall = (TextView) findViewById(R.id.bottom_install);
        mBottomCancel = (View) findViewById(R.id.bottom_cancel);

        mSplitLine1 = (View) findViewById(R.id.split_line1);

        mRootView.setOnClickListener(this);
        mItem1Layout.setOnClickListener(this);
        mItem1Button.setOnClickListener(this);

        mItem1SingleStyleLayout.setOnClickListener(this);
        mItem1SingleStyleButton.setOnClickListener(this);

        mItem2Layout.setOnClickListener(this);
        mItem2Button.setOnClickListener(this);
        mItem3Layout.setOnClickListener(this);
        mItem3Button.setOnClickListener(this);
        mBottomLayout.setOnClickListener(this);
        mBottomInstall.setOnClickListener(this);
        mBottomInstall.setOnClickListener(this);

    }

    public ImageView getItem2Icon() {
        return mItem2Icon;
    }

    public ImageView getItem3Icon() {
        return mItem3Icon;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so a callback that reopens or reuses the dialog sees it
        // already closed.
        dismiss();
        handleViewClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * Reveals item 1, the divider and the bottom bar, and sets a fixed install label; calling
     * setItem2Data afterwards replaces that label with its own. With isSingleStyle true, the hover
     * container is hidden and the single-style layout is shown with the same title. With false,
     * the visibility of those two views is left unchanged. A null drawable keeps the poster's
     * current background.
     */
    public void setItem1Data(Drawable drawable, String title, String descp,
            boolean isSingleStyle) {
        mSplitLine1.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomInstall.setText("安装");
        mItem1Layout.setVisibility(View.VISIBLE);
        if (drawable != null) {
            mItem1Post.setBackgroundDrawable(drawable);
        }
        mItem1Title.setText(title);
        if (isSingleStyle) {
            mItem1HoverContainer.setVisibility(View.GONE);
            mItem1SingleStyleLayout.setVisibility(View.VISIBLE);
            mItem1SingleStyleTitle.setText(title);
        }
    }

    public void setItem1DataBackground(Drawable drawable) {
        mItem1Post.setBackgroundDrawable(drawable);
    }

    public void setItem2Data(String title, String descp) {
        mSplitLine1.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomInstall.setText("一键安装");
        mItem2Layout.setVisibility(View.VISIBLE);
        mItem2Title.setText(title);
        mItem2Recom.setText(descp);
    }

    /**
     * Unlike items 1 and 2, item 3 shows only its own divider and leaves the bottom bar as it is.
     */
    public void setItem3Data(String title, String descp) {
        mSplitLine.setVisibility(View.VISIBLE);
        mItem3Layout.setVisibility(View.VISIBLE);
        mItem3Title.setText(title);
        mItem3Recom.setText(descp);
    }

    public void setOnHomePageDialogClickListener(
            OnHomePageDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Null-safe version of setItem1DataBackground: a null drawable leaves the current poster
     * unchanged, while setItem1DataBackground passes null straight through.
     */
    public void setPostImage(Drawable drawable) {
        if (drawable != null) {
            mItem1Post.setBackgroundDrawable(drawable);
        }
    }

}
