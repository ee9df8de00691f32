package com.jallatix.android;

/**
 * 横幅广告事件处理
 */
public interface JallaTixAdBannerListener {
	/**
	 * 广告关闭时，执行回调 
	 */
	void onJallaTixBannerClose(JallaTixAdBanner jallaTixAdBanner);
	/**
	 * 广告点击时，执行回调 
	 */
	void onJallaTixBannerClick(JallaTixAdBanner jallaTixAdBanner);
	/**
	 * 广告展示时，执行回调 
	 */
	void onJallaTixBannerShow(JallaTixAdBanner jallaTixAdBanner);
	/**
	 * 广告隐藏时，执行回调 
	 */
	void onJallaTixBannerHide(JallaTixAdBanner jallaTixAdBanner);
	/**
	 * 请求广告出错时，执行回调 
	 */
	void onJallaTixBannerError(JallaTixAdBanner jallaTixAdBanner);
	/**
	 * 广告弹出遮罩层时，执行回调 
	 */
	void onJallaTixBannerPopupWindow(JallaTixAdBanner jallaTixAdBanner);
	/**
	 * 广告隐藏遮罩层时，执行回调 
	 */
	void onJallaTixBannerHideWindow(JallaTixAdBanner jallaTixAdBanner);
}
