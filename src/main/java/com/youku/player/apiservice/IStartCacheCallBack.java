package com.youku.player.apiservice;

/** Result of a cache start. */
public interface IStartCacheCallBack {
	void onSuccess();

	void onFailed();
}
