/*
 * Lists the eight download and install states a game can be in, and gives each one the Android
 * resource references its screens use: labels, icons, theme attribute indexes, backgrounds and
 * text colors. Each constant passes thirteen ints to the constructor, which copies them into
 * public fields. A view can then read what it needs from the current state, as in
 * status.homePageTitleId. Only the ninth argument is a plain number rather than an R reference.
 */
package com.youku.gamecenter.data;

import com.youku.gamecenter.R;

/**
 * The arguments are positional, so a new state must give all thirteen values in constructor order.
 * STATUS_DOWNLOAD_PAUSE and STATUS_DOWNLOAD_STOP differ only in the tenth argument.
 * STATUS_DOWNLOAD_PENDING matches STATUS_DOWNLOAD_STOP except for its first and third arguments,
 * the label strings.
 */
public enum GameInfoStatus {
    /**
     * 未下载（新游戏）
     */
    STATUS_NEW(
            R.string.str_download,
            R.drawable.action_download_in,
            R.string.str_download,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground_canbedownload,
            R.styleable.GameCenterTheme_gamecenter_button_bg,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_selector_tudou,
            R.color.box_button_text_color_at_blue_background,
            4, R.color.title_backgroud_tudou,
            R.drawable.game_action_bg_selector_tudou,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_selector_tudou
    ),
    /**
     * 下载中
     */
    STATUS_DOWNLOAD_ING(R.string.str_pause,
            R.drawable.action_pause_in,
            R.string.str_pause,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground,
            R.styleable.GameCenterTheme_gamecenter_button_white,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_white_background,
            R.drawable.game_card_action_bg,
            R.color.box_button_text_color_at_grey_background,
            0, R.color.title_backgroud_tudou,
            R.drawable.game_action_bg_gray,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_gray
    ),
    /**
     * 暂停（继续下载）
     */
    STATUS_DOWNLOAD_PAUSE(
            R.string.str_continue,
            R.drawable.action_continue_in,
            R.string.str_continue,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground_paused,
            R.styleable.GameCenterTheme_gamecenter_button_bg,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_white_background,
            R.drawable.game_card_action_bg,
            R.color.box_button_text_color_at_grey_background,
            0, R.color.title_backgroud_tudou,
            R.drawable.game_action_bg_gray,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_gray
    ),
    /**
     * 安装完成开始游戏
     */
    STATUS_INSTALLED(R.string.str_open,
            R.drawable.action_open_in,
            R.string.str_open,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground,
            R.styleable.GameCenterTheme_gamecenter_button_white,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_white_background,
            R.drawable.game_card_action_bg,
            R.color.box_button_text_color_at_grey_background,
            4,
            R.drawable.game_action_bg_tudou,
            R.drawable.game_card_action_bg,
            R.color.box_button_text_color_at_grey_background,
            R.drawable.game_card_action_bg_big
    ),
    /**
     * 可更新
     */
    STATUS_UPDATEABLE(
            R.string.str_updates,
            R.drawable.action_update_in,
            R.string.str_updates,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground,
            R.styleable.GameCenterTheme_gamecenter_button_bg,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_selector_tudou,
            R.color.box_button_text_color_at_blue_background,
            4,
            R.drawable.game_action_bg_tudou,
            R.drawable.game_action_bg_selector_tudou,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_selector_tudou
    ),
    /**
     * 下载完成去安装
     */
    STATUS_DOWNLOAD_DONE(R.string.str_install,
            R.drawable.action_install_in,
            R.string.str_install,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground_install,
            R.styleable.GameCenterTheme_gamecenter_button_white,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_yellow,
            R.color.box_button_text_color_at_blue_background,
            4,
            R.drawable.game_action_bg_tudou,
            R.drawable.game_action_bg_yellow,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_tudou
    ),
    /**
     * 下载停止
     */
    STATUS_DOWNLOAD_STOP(R.string.str_continue,
            R.drawable.action_continue_in,
            R.string.str_continue,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground_paused,
            R.styleable.GameCenterTheme_gamecenter_button_bg,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_white_background,
            R.drawable.game_card_action_bg,
            R.color.box_button_text_color_at_grey_background,
            0,
            R.drawable.game_action_bg_tudou,
            R.drawable.game_action_bg_gray,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_gray
    ),
    /**
     * 准备下载
     */
    STATUS_DOWNLOAD_PENDING(R.string.str_pending,
            R.drawable.action_continue_in,
            R.string.str_pending,
            R.styleable.GameCenterTheme_gameCenterDownloadBackground_paused,
            R.styleable.GameCenterTheme_gamecenter_button_bg,
            R.styleable.GameCenterTheme_gamecenter_box_button_text_color_at_white_background,
            R.drawable.game_card_action_bg,
            R.color.box_button_text_color_at_grey_background,
            0,
            R.drawable.game_action_bg_tudou,
            R.drawable.game_action_bg_gray,
            R.color.box_button_text_color_at_blue_background,
            R.drawable.game_action_bg_gray
    );

    /**
     * String resource for the home page button label; in every constant it is the same string as
     * detailPageTitleId.
     */
    public int homePageTitleId;
    /**
     * Drawable for the detail page icon; the paused, stopped and pending states share
     * action_continue_in.
     */
    public int detailPageResId;
    public int detailPageTitleId;
    /**
     * Holds an index into the GameCenterTheme styleable, not a resource id, so it is meant to be
     * read from a TypedArray obtained for that styleable; the next two fields work the same way.
     */
    public int detailPageDownloadProgressBarColorId;
    public int homeFragmentButtonResId;
    public int homeFragmnetButtonTextColorId;
    /**
     * Drawable used as the action button background.
     */
    public int actionButtonBg;
    /**
     * Plain int rather than a resource: 4 for the new, installed, updateable and download-done
     * states, and 0 for the downloading, paused, stopped and pending states.
     */
    public int downloadBtnProgressVisible;
    /**
     * This is the eighth constructor argument, while downloadBtnProgressVisible is the ninth, so
     * the field order here is not the argument order.
     */
    public int downloadBtnTitleColorId;
    /**
     * A color resource in the first three constants and the drawable game_action_bg_tudou in the
     * other five, so code reading it must not assume one resource type.
     */
    public int downloadBtnProgressColorId;
    public int downloadBtnBgColorId;
    public int detailPageBottomBtnTxtColorId;
    /**
     * Only STATUS_INSTALLED uses the _big card background here; the downloading, paused, stopped
     * and pending states use the gray drawable.
     */
    public int detailPageBottomBtnBgId;
    /**
     * Each parameter is assigned to its field by name, not by position. Reordering field
     * declarations is harmless, but reordering parameters changes the data of every constant.
     * Every field is public and assignable, and each constant exists only once, so any write is
     * seen by every user of that constant.
     */
    GameInfoStatus(int homePageTitle, int detailPageResId, int detailPageTitleId,
                   int detailPageDownloadProgressBarColor,
                   int homeFragmentButtonResId, int homeFragmnetButtonTextColor, int actionButtonBg,
                   int downloadBtnTitleColorId, int downloadBtnProgressVisible,
                   int downloadBtnProgressColorId, int downloadBtnBgColorId, int detailPageBottomBtnTxtColorId,
                   int detailPageBottomBtnBgId) {
        this.homePageTitleId = homePageTitle;
        this.detailPageResId = detailPageResId;
        this.detailPageTitleId = detailPageTitleId;
        this.detailPageDownloadProgressBarColorId = detailPageDownloadProgressBarColor;
        this.homeFragmentButtonResId = homeFragmentButtonResId;
        this.homeFragmnetButtonTextColorId = homeFragmnetButtonTextColor;
        this.actionButtonBg = actionButtonBg;
        this.downloadBtnTitleColorId = downloadBtnTitleColorId;
        this.downloadBtnProgressVisible = downloadBtnProgressVisible;
        this.downloadBtnProgressColorId = downloadBtnProgressColorId;
        this.downloadBtnBgColorId = downloadBtnBgColorId;
        this.detailPageBottomBtnTxtColorId = detailPageBottomBtnTxtColorId;
        this.detailPageBottomBtnBgId = detailPageBottomBtnBgId;
    }
}
