package com.jallatix.android;

/**
 * Product placement callbacks. They are only called while a listener is set, and each one receives
 * the view that raised the event.
 */
public interface JallaTixAdProductPlacementListener {
    //展示时的回调方法
    public void onJallaTixProductPlacementShow(JallaTixAdProductPlacement _this);
    
    //错误时的回调方法
    public void onJallaTixProductPlacementError(JallaTixAdProductPlacement _this);
    
    //点击时的回调方法
    public void onJallaTixProductPlacementClick(JallaTixAdProductPlacement _this);

    //展示第三方WebView时的回调方法
    public void onJallaTixProductPlacementPopupWindow(JallaTixAdProductPlacement _this);
    
    //退出第三方WebView之后返回至本窗口时的回调方法
    public void onJallaTixProductPlacementHideWindow(JallaTixAdProductPlacement _this);
    
    //关闭时的回调方法
    public void onJallaTixProductPlacementClose(JallaTixAdProductPlacement _this);
    
    //隐藏时的回调方法
    public void onJallaTixProductPlacementHide(JallaTixAdProductPlacement _this);
}
