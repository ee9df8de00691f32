package com.youku.gamecenter.download;

/**
 * Callbacks for one download. onStart comes before any onProgressUpdate, and endType in
 * onDownloadEnd tells success, existing file, cancel and error apart.
 */
public interface IDownloadListener {

	/**
	 * 下载开始时调用（在onProgressUpdate()方法之前调用）
	 */
	void onStart();  

	/**
	 * 进度更新时，会回调此接口
	 */
	void onProgressUpdate(int percent);

	/**
	 * 下载错误時調用
	 */
	void onStartError(int errorCode);
	
	/**
	 * 下载结束时，会回调这个接口，可根据不同的参数得到结束原因
	 * @param endType 结束类型： 0，成功结束或已存在结束；1，文件已存在；2，手动点击取消；3,错误结束
	 * @param errorCode 错误原因
	 * @param label 文件路径
	 * @param downloadTaskId 下载id
	 */
	void onDownloadEnd(int endType, int errorCode,
			String label, int downloadTaskId);
}
