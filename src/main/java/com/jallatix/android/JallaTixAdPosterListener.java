package com.jallatix.android;

/**
 * 插屏事件监听器
 */
public interface JallaTixAdPosterListener {
	
	/**
	* 显示前事件
	*/
	public void onJallaTixPosterPreShow();
	
	/**
	* 关闭事件
	*/
	public void onJallaTixPosterClose();
	
	/**
	* 发生错误事件
	*/
	public void onJallaTixPosterError();
	
	/**
	* 发生点击事件
	*/
	public void onJallaTixPosterClick();
	
}
