/*
 * Lists the button states of a gift. Each constant carries the string resource for the label, the
 * background drawable, the text color and whether the button takes taps. switchPresentStatus turns
 * the server's numeric state into a constant.
 */
package com.youku.gamecenter.present;

import com.youku.gamecenter.R;

/**
 * 每个礼包有6种状态, 默认状态为领取 </br>
 * STATUS_GET: 默认状态,可以点击领取</br> 
 * STATUS_GET_ERROR_TIME: 领取,时间无效状态</br>
 * STATUS_CHECK: 已经领取过礼包,点击时显示激活码</br>
 * STATUS_NULL: 无可用礼包,不可点击，已被领完</br>
 * STATUS_OVERDUE: 过期，不可点击</br>
 * STATUS_ING: 正在领取,不可点击
 */
public enum PresentStatus {
    // 未领取的状态,可点击
    STATUS_GET(R.string.game_present_button_get,R.drawable.game_action_bg_selector_tudou, R.color.box_button_text_color_at_blue_background,true),

    // 未领取的状态，且在活动时间之外，可点击
    STATUS_GET_ERROR_TIME(R.string.game_present_button_get,R.drawable.game_action_bg_selector_tudou, R.color.box_button_text_color_at_blue_background,true),
    
    // 点击检测状态 已领取的状态,可点击
    STATUS_CHECK(R.string.game_present_button_check,R.drawable.button_white_presnet, R.color.box_button_text_color_at_white_background,true),

    // 为空
    STATUS_NULL(R.string.game_present_button_null, R.drawable.game_category_gridview_item_pressed,R.color.box_button_text_color_at_blue_background,false),

    // 过期时间，不可点击
    STATUS_OVERDUE(R.string.game_present_button_overdue,R.drawable.game_category_gridview_item_pressed, R.color.box_button_text_color_at_blue_background,false),

    // 点击领取事,不可点击
    STATUS_ING(R.string.game_present_button_ing,R.drawable.game_category_gridview_item_pressed, R.color.box_button_text_color_at_blue_background, false);

    public int text;

    public int bg;
    
    public int text_color;
    
    /**
     * Only STATUS_GET, STATUS_GET_ERROR_TIME and STATUS_CHECK are clickable, the same three
     * statuses that handleClickAction acts on.
     */
    public boolean clickable; // 能否点击的状态,true 可以	

    PresentStatus(int text, int bg, int textColor,boolean clickable) {
        this.text = text;
        this.bg = bg;
        this.text_color = textColor;  
        this.clickable = clickable;
    }

    public static PresentStatus switchPresentStatus(int status) {
        // Starts from STATUS_GET, so any value outside 0 to 4 maps to it. For example, 0 gives
        // STATUS_GET_ERROR_TIME and 4 gives STATUS_CHECK. STATUS_ING has no number and is only set
        // locally while a claim is in progress.
        PresentStatus present_status = STATUS_GET;

        switch (status) {
        case 0:
            present_status = PresentStatus.STATUS_GET_ERROR_TIME;
            break;
        case 1:
            present_status = PresentStatus.STATUS_GET;
            break;
        case 2:
            present_status = PresentStatus.STATUS_NULL;
            break;
        case 3:
            present_status = PresentStatus.STATUS_OVERDUE;
            break;
        case 4:
            present_status = PresentStatus.STATUS_CHECK;
            break;
        }

        return present_status;
    }
}
