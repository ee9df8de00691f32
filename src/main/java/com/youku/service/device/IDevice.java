/*
 * Declares device-information operations: init and refresh of data, plus getters for CPU, memory,
 * storage and network details.
 */
package com.youku.service.device;

public abstract interface IDevice {

	/**
	 * 开始初始化数据
	 */
	void init();

	/**
	 * 更新数据
	 */
	void refresh();
	
	/**
	 * 获取CPU信息
	 */
	String[] getCpuInfo();
	
	/**
	 * 获取总内存
	 */
	void getTotalMemory();
	
	/**
	 * 获取内置存储空间
	 */
	long[] getRomMemroy();
	
	/**
	 * 获取SD卡存储空间
	 */
	long[] getSDCardInfo();
	
	/**
	 * 获取网络信息
	 */
	String getNetworkInfo();
	
}
