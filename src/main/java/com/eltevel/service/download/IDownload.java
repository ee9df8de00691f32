/*
 * Defines the contract of the offline video download service, together with the string constants
 * that callers and implementations share. Tasks are addressed by their video id. Callers can
 * start, pause, delete and query tasks one at a time, in batches or all together, and can read the
 * whole task table through getDownloadingData. Broadcast action strings and bundle keys let the
 * service announce task creation, completion, storage changes and network-setting changes to
 * receivers that match them exactly. MAP_LOCK is one static object, so every implementation and
 * caller that synchronizes on it shares a single monitor for map operations.
 */
package com.eltevel.service.download;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface IDownload {
	
	public static final String BROAD_CAST_RECEIVER_KEY = "video_id";
	
	/**
	 * Relative folder joined onto a storage root, as SDCardManager does: the root /mnt/sdcard
	 * gives /mnt/sdcard/tudou/offlinedata/, and a root ending in a slash would produce a doubled
	 * slash.
	 */
	public static final String FILE_PATH = "/tudou/offlinedata/";
	
	public static final String FILE_NAME = "info";
	
	public static final String THUMBNAIL_NAME = "1.png";

	public static final int NOTIFY_ID = 5888;
	
	public static final String ACTION_DOWNLOAD_SDCRAD="com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD";
	
	public static final String ACTION_DOWNLOAD_FINISH="com.eltevel.service.download.ACTION_DOWNLOAD_FINISH";
	/**
	 * 创建下载广播 准备就绪
	 */
	public static final String ACTION_CREATE_DOWNLOAD_ALL_READY = "com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY";
	/**
	 * 创建下载广播  某个下载任务失败
	 */
	public static final String ACTION_CREATE_DOWNLOAD_ONE_FAILED = "com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_FAILED";
	/**
	 * 创建下载广播  某个下载任务准备就绪
	 */
	public static final String ACTION_CREATE_DOWNLOAD_ONE_READY = "com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY";
	/**
	 * 创建下载广播 bundle中的key
	 */
	public static final String KEY_CREATE_DOWNLOAD_IS_NEED_REFRESH = "isNeedRefresh";
	public static final String KEY_LAST_NOTIFY_TASKID = "download_last_notify_taskid";
	
	public static final String ACTION_SDCARD_PATH_CHANGED="com.eltevel.service.download.ACTION_SDCARD_PATH_CHANGED";
	
	public static final String POP_UP_SDCARD = "pop_sdcard";
	
	/**
	 * These two actions use the "com.eltevel.download" prefix, not the service prefix. Match them
	 * exactly as written.
	 */
	public static final String ACTION_DOWNLOAD_OPEN_2G_3G = "com.eltevel.download.ACTION_DOWNLOAD_OPEN_2g_3g";
	public static final String ACTION_DOWNLOAD_CLOSE_2G_3G = "com.eltevel.download.ACTION_DOWNLOAD_CLOSE_2g_3g";
	
	public static final String ACTION_CACHE_ICON_INVISIBLE = "com.eltevel.download.CACHE_ICON_GONE";
	public static final String ACTION_CACHE_ICON_VISIBLE = "com.eltevel.download.CACHE_ICON_VISIBLE";
	
	/**
	 * The prefix here reads serivce, unlike the other service actions, so senders and intent
	 * filters must copy this string verbatim.
	 */
	public static final String ACTION_DOWNLOAD_NEED_REFRESH = "com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH";
	public static final String ACTION_DOWNLOAD_STATE_CHANGE = "com.eltevel.service.download.ACTION_DOWNLOAD_STATE_CHANGE";
	
	/**
	 * MAP相关操作对应的锁
	 */
	public static final Object MAP_LOCK = new Object();
	
	/**
	 * 刷新
	 */
	public abstract void refresh() ;
	
	/**
	 * 暂停一个下载任务
	 * @param videoId 下载任务的videoId
	 */
	public abstract void pauseDownload(String videoId) ;

	/**
	 * 开始下载一个任务
	 * @param videoId
	 */
	public abstract void startDownload(String videoId) ;
	
	/**
	 * Together with the setter below, reads and writes one flag for downloading over 2G or 3G
	 * networks.
	 */
	public abstract boolean canUse3GDownload();
	
	public abstract void setCanUse3GDownload(boolean flag);
	
	/**
	 * 查询一个下载信息
	 * 
	 * @param videoId
	 *            视频的id
	 * @return 返回下载信息
	 */
	public abstract DownloadInfo getDownloadInfo(String videoId);
	
	/**
	 * 查询指定信息的下载任务数量
	 * 
	 * @param taskids
	 *            需要查询的video_id
	 * 
	 * @return 返回在下载的数量
	 */
	public abstract int getDownloadings(List<String> taskids);
	
	/**
	 * 根据taskid来判断任务是否存在
	 * 
	 * @param taskid
	 *            要判断的taskid
	 * 
	 * @return boolean
	 */
	public abstract boolean existsDownloadInfo(String taskid);
	
	/**
	 * 停止所有任务
	 */
	public abstract void stopAllTask();
	/**
	 * 暂停所有任务
	 */
	public abstract void pauseAllTask(boolean relyNetwork);
	/**
	 * 开始所有任务
	 */
	public abstract void startAllTask();
	
	/**
	 * 根据id删除下载任务
	 * @param videoid
	 */
	public abstract boolean deleteDownloading(final String videoid);	
	
	/**
	 * 根据id数组删除下载任务
	 * @param videoids
	 */
	public abstract boolean deleteArray(final String[] videoids);
	
	/**
	 * 删除所有下载任务
	 */
	public abstract boolean deleteAllDownloading();
	
	/**
	 * 获取所有的下载任务
	 * @return
	 * 所有下载任务的映射表
	 */
	public abstract HashMap<String, DownloadInfo> getDownloadingData();
	
	/**
	 * 获取任务是否已经完成
	 */
	public abstract boolean isDownloadFinished(String taskid);
	
	/**
	 * 判断App是否退出
	 */
	public abstract boolean appExit();
	
	/**
	 * Pairs with appExit to record whether the app has quit.
	 */
	public abstract void setAppExit(boolean isExit);
	/**
	 * 开始新的任务
	 */
	public abstract void startNewTask();
	
	/**
	 * Getter and setter for one no-disturb flag.
	 */
	public abstract boolean noDisturb();

	public abstract void setNoDisturb(boolean b);
	
	/**
	 * Storage root as a plain path string; FILE_PATH is relative to such a root.
	 */
	public abstract String getCurrentDownloadSDCardPath();
	
	public abstract void setCurrentDownloadSDCardPath(String mCurrentDownloadSDCardPath);
	
	public abstract Map<String, String> getDownloadCreating();
	
	/**
	 * 获取acc端口
	 * @return
	 */
	public abstract String getAccPort();
	
	public abstract void setP2p_switch(int b);
	/**
	 * 是否利用加速
	 */
	public abstract boolean canUseAcc();
	
	
	/**
	 * Language and format are plain int codes, and this interface defines no values for them.
	 */
	public abstract int getDownloadLanguage();
	
	public abstract void setDownloadLanguage(int mLangType);
	
	public abstract int getDownloadFormat();
	
	public abstract void setDownloadFormat(int mFormat);

}
