/*
 * Downloads one gift resource package in the background into the gift zip directory and reports to
 * an OnAppDownloadListener on the UI thread. doInBackground streams the URL into the file in 1 KB
 * reads and publishes [event, bytes so far, total] triples. onProgressUpdate turns those triples
 * into listener events or a percentage, and the returned code goes to onPostExecute. pause() and
 * stop() only flip flags that the read loop polls between reads.
 */
package com.youku.laifeng.libcuteroom.model.download;

import android.os.AsyncTask;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;
import com.youku.laifeng.libcuteroom.model.listener.OnAppDownloadListener;
import com.youku.laifeng.libcuteroom.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 礼物资源包异步下载类.
 */
public class AppDownload extends AsyncTask<String, Integer, Integer>{

	/**
	 * Callback target; onPostExecute sets it to null after the final result, so the task reports
	 * its outcome once.
	 */
	private OnAppDownloadListener mListener = null;
	/**停止下载*/
	private boolean mDownloadStop = true;	
	/**暂停下载*/
	private boolean mDownloadPause = false;
	/**保存资源信息*/
	private BeanDownloadInfo mDownloadInfo = null;
	
	/**
	 * 构造函数.
	 * @param listener 下载回调
	 */
	
	public AppDownload(OnAppDownloadListener listener) {
		super();
		this.mListener = listener;
		mDownloadInfo = new BeanDownloadInfo();
	}

	@Override
	protected Integer doInBackground(String ...params) {
		// The stop flag starts true and is reset here. A stop() call made before this point is
		// overwritten, so only later calls end the download.
		mDownloadStop = false;
		boolean pause = false;
		int curSize = 0,size=0;
		int status = 0;
	    // WAIT is published before any argument or file work, so the listener sees it even when
	    // the task then fails.
	    publishProgress(new Integer[]{DownloadEvent.EVENT_WAIT, 0, 0});
		if(params.length < 0){
			return DownloadEvent.EVENT_ERR_URL_EXCEPTION;
		}
		// Expected arguments are the file name, a URL resolved through ServerSetting, and a value
		// stored as the info's time. The UUID is set to the file name instead.
		String fileName = params[0];
		String strUrl = params[1];
		String uUID = params[2];
		String dirPath = FileUtils.getInstance().getGiftZipResourcesDirPath();
	    byte[] buffer = new byte[1024];
	    File giftPackage = new File(dirPath + File.separator + fileName);
		// Any old file of the same name is removed, so each download writes into a freshly created
		// empty file.
		if (giftPackage.exists()) {
			giftPackage.delete();
		}
		try {
			giftPackage.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return DownloadEvent.EVENT_ERR_FILE_CREATE_EXCEPTION;
		}

		try {
			URL url = new URL(ServerSetting.url(strUrl));
			URLConnection conn = url.openConnection();
			conn.setAllowUserInteraction(true);
			size = conn.getContentLength();
		
			// A length of 0 is treated as a missing file. An unknown length (-1) is not, and the
			// loop below then reads until the stream ends.
			if (size == 0) {
				status = DownloadEvent.EVENT_ERR_FILE_NOT_EXIST;
				return status;
			}
			
			/**开始下载，刷新*/
			publishProgress(new Integer[]{DownloadEvent.EVENT_START, 0, 0});
			
			/**保存资源信息*/
			mDownloadInfo.setDirPath(dirPath);
			mDownloadInfo.setName(fileName);
			mDownloadInfo.setFullPath(dirPath + File.separator + mDownloadInfo.getName());
			mDownloadInfo.setSize(size);
			mDownloadInfo.setUrl(strUrl);
			mDownloadInfo.setUUID(mDownloadInfo.getName());
			mDownloadInfo.setTime(uUID);
			
			/**写入文件*/
			RandomAccessFile out = new RandomAccessFile(giftPackage, "rw"); 
			BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
			// With a known length the loop ends once that many bytes are written. With a negative
			// length, only a -1 from read or a stop ends it.
			while(size < 0 || curSize < size) {
				if (mDownloadStop) {
					input.close();
					out.close();
					return DownloadEvent.EVENT_STOP;
				}
					
				// While paused the thread sleeps one second per turn. The local pause flag makes
				// PAUSE publish once per pause period, and the next read clears it.
				if (mDownloadPause) {
					Thread.sleep(1000l);
					if (!pause) {
						pause = true;
						/** 暂停下载，刷新 */
						publishProgress(new Integer[] {
								DownloadEvent.EVENT_PAUSE, 0, 0 
								});
					}
				} else {
					// 读取字节
					pause = false;
					int len = input.read(buffer, 0, 1024);
					if (len == -1) {
						break;
					}
					out.write(buffer, 0, len);
					curSize += len;
					mDownloadInfo.setCurSize(curSize);
					// 下载进度，刷新
					publishProgress(new Integer[] {
							DownloadEvent.EVENT_PROGRESS, curSize, size 
					});
				}
			}
			input.close();
			out.close();
			// A stream that ends before the declared length is no completion.
			if (size > 0 && curSize < size) {
				return DownloadEvent.EVENT_ERR_EXCEPTION;
			}
		} catch (Exception e) {
			if(LaiFengContant.DEBUG)
				e.printStackTrace();
			return DownloadEvent.EVENT_ERR_EXCEPTION;
		}

		status = DownloadEvent.EVENT_COMPLITION;
		return status;
	}

	@Override
	protected void onPostExecute(Integer appResult) {
		super.onPostExecute(appResult);
		// Only COMPLITION goes to onCompletion; every other code, STOP and all errors included,
		// goes to onEvent with the code.
		switch (appResult) {
		case DownloadEvent.EVENT_COMPLITION:
			mListener.onCompletion(mDownloadInfo);
			break;
		default:
			mListener.onEvent(appResult, mDownloadInfo);
			break;
		}
		mListener = null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		switch (values[0].intValue()) {
		case DownloadEvent.EVENT_START:
			mListener.onEvent(DownloadEvent.EVENT_START, mDownloadInfo);
			break;
		case DownloadEvent.EVENT_PROGRESS:
			int len = values[1].intValue();
			int size = values[2].intValue();
			// Percentage of bytes over total: 512 of 2048 gives 0.25 * 100 = 25.
			int progress = (int)(((float)len / (float)size) * 100);				
			mListener.onProgress(progress);
			break;
		case DownloadEvent.EVENT_PAUSE:
			mListener.onEvent(DownloadEvent.EVENT_PAUSE, mDownloadInfo);
			break;
		case DownloadEvent.EVENT_WAIT:
			mListener.onEvent(DownloadEvent.EVENT_WAIT, mDownloadInfo);
			break;
		}
	}

	/**
	 * 暂停下载. Each call flips the state, so a second call goes on with the download.
	 */
	public void pause() {
		mDownloadPause = !mDownloadPause;
	}

	/**
	 * 停止下载.
	 */
	public void stop() {
		mDownloadStop = true;
	}
}
