/*
 * Bar for one game with an icon, a title, a recommendation line, a cloud view and two alternative
 * buttons, all bound after inflation. Taps on the buttons or the cloud report onButtonClicked, and
 * taps on the icon, title or recommendation report onDetailPageRelatedClicked. The setButton
 * methods keep exactly one of the two buttons visible: the centered one for the in-progress and
 * installed states, and the main one for the installable state.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;

public class PlayViewBar extends LinearLayout implements View.OnClickListener {

    /**
     * Two events: one for the action area (either button or the cloud) and one for the parts that
     * lead to the detail page (icon, title, recommendation).
     */
    public interface OnPlayViewBarClickListener {
        void onButtonClicked();

        void onDetailPageRelatedClicked();
    }

    private View mClound;

    private TextView mButton, mButtonCenter, mTitle, mRecom;

    private ImageView mIcon;

    private OnPlayViewBarClickListener mListener;

    public PlayViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so the children must already be inflated; every lookup expects
     * its id to be in the layout.
     */
    private void initViews() {
        mClound = findViewById(R.id.layout_game_playview_clound);
        mButton = (TextView) findViewById(R.id.layout_game_playview_button);
        mButtonCenter = (TextView) findViewById(R.id.layout_game_playview_button_ing);
        mTitle = (TextView) findViewById(R.id.layout_game_playview_title);
        mRecom = (TextView) findViewById(R.id.layout_game_playview_recom);
        mIcon = (ImageView) findViewById(R.id.layout_game_playview_icon);
        mTitle.setOnClickListener(this);
        mRecom.setOnClickListener(this);
        mClound.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mButtonCenter.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }

    public ImageView getIcon() {
        return mIcon;
    }

    /**
     * The listener must be set with setPlayViewBarClickListener before the first tap on any of the
     * six views bound in initViews.
     */
    @Override
    public void onClick(View v) {
        if (mButton == v) {
            mListener.onButtonClicked();
        } else if (mClound == v) {
            mListener.onButtonClicked();
        } else if (mIcon == v) {
            mListener.onDetailPageRelatedClicked();
        } else if (mTitle == v) {
            mListener.onDetailPageRelatedClicked();
        } else if (mRecom == v) {
            mListener.onDetailPageRelatedClicked();
        } else if (mButtonCenter == v) {
            mListener.onButtonClicked();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setBaseData(String title, String recom) {
        mTitle.setText(title);
        mRecom.setText(recom);
    }

    /**
     * 设置进行中状态的按钮文字
     * 
     * @param id
     */
    public void setButtonIngText(int id) {
        mButtonCenter.setText(id);
        mButtonCenter.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.GONE);
    }

    /**
     * 在游戏展现的时候，还没有安装的时候设置
     * 
     * @param id
     */
    public void setButtonInstallableText(int id) {
        mButton.setText(id);
        mButton.setVisibility(View.VISIBLE);
        mButtonCenter.setVisibility(View.GONE);
    }

    /**
     * 在游戏展现的时候，已经安装的时候设置
     * 
     * @param id
     */
    public void setButtonInstalled(int id) {
        mButtonCenter.setText(id);
        mButtonCenter.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.GONE);
    }

    public void setCloundVisible(boolean visible) {
        mClound.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIcon(Drawable logoDrawable) {
        mIcon.setImageDrawable(logoDrawable);
    }

    public void setPlayViewBarClickListener(OnPlayViewBarClickListener listener) {
        mListener = listener;
    }
}
