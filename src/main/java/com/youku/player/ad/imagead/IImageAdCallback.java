/*
 * Events an image ad reports to its host: shown, failed, dismissed after timing out unshown,
 * closed, clicked.
 */
package com.youku.player.ad.imagead;

public interface IImageAdCallback {
	/**
	 * 
	 *	广告开始展示
	 */
	public void onAdPresent();
	/**
	 * 
	 * 广告展示出错
	 */
	public void onAdFailed();
	
	/**
	 * 
	 * 广告没展示,展示时间到
	 */
	public void onAdDismiss();
	
	/**
	 * 
	 * 广告关闭
	 */
	public void onAdClose();
	
	/**
	 * 
	 * 广告点击
	 */
	public void onAdClicked();
}
