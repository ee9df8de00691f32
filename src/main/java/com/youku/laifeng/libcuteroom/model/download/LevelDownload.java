/*
 * Downloads one level resource in the background into a directory the caller names, with the same
 * event flow as AppDownload. doInBackground streams the URL in 1 KB reads, publishes [event,
 * bytes, total] triples for onProgressUpdate, and returns a DownloadEvent code to onPostExecute.
 * Unlike AppDownload, it deletes the partial file after an exception or a short download.
 * Completion is reported only when the recorded byte count equals the declared length.
 */
package com.youku.laifeng.libcuteroom.model.download;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;
import com.youku.laifeng.libcuteroom.model.listener.OnAppDownloadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 关卡资源异步下载类.
 */
public class LevelDownload extends AsyncTask<String, Integer, Integer>{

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
	
	public LevelDownload(OnAppDownloadListener listener) {
		super();
		this.mListener = listener;
		mDownloadInfo = new BeanDownloadInfo();
	}

	@Override
	protected Integer doInBackground(String ...params) {
		// The stop flag starts true and is reset here, so only stop() calls made after this point
		// end the download.
		mDownloadStop = false;
		boolean pause = false;
		int curSize = 0,size=0;
		int status = 0;
	    publishProgress(new Integer[]{DownloadEvent.EVENT_WAIT, 0, 0});
		if(params.length < 0){
			return DownloadEvent.EVENT_ERR_URL_EXCEPTION;
		}
		// Expected arguments are the file name, a URL resolved through ServerSetting, and the
		// target directory.
		String fileName = params[0];
		String strUrl = params[1];
		String dirPath = params[2];
	    byte[] buffer = new byte[1024];
	    File resource = new File(dirPath + File.separator + fileName);
		if (resource.exists()) {
			resource.delete();
		}
		try {
			resource.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return DownloadEvent.EVENT_ERR_FILE_CREATE_EXCEPTION;
		}
	
		try {
			URL url = new URL(ServerSetting.url(strUrl));
			URLConnection conn = url.openConnection();
			conn.setAllowUserInteraction(true);
			size = conn.getContentLength();
		
			// A length of 0 is reported as a missing file. An unknown length (-1) passes this
			// check, but then the loop below does not run.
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
			// The info's time is the current thread's CPU time in milliseconds from SystemClock,
			// not wall-clock time.
			mDownloadInfo.setTime(String.valueOf(SystemClock.currentThreadTimeMillis()));
			/**写入文件*/
			RandomAccessFile out = new RandomAccessFile(resource, "rw"); 
			BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
			// Ends when the declared number of bytes is written, on stop, or when read returns -1
			// before that.
			while(curSize < size) {
				if (mDownloadStop) {
					input.close();
					out.close();
					return DownloadEvent.EVENT_STOP;
				}
					
				// While paused the thread sleeps one second per turn and publishes PAUSE once per
				// pause period.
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
		} catch (Exception e) {
			if(LaiFengContant.DEBUG)
				e.printStackTrace();
			// A failed transfer deletes its partial file before reporting the error.
			if (resource.exists()) {
				resource.delete();
			}
			return DownloadEvent.EVENT_ERR_EXCEPTION;
		}

		// A stream that ended early leaves the recorded count below the length, e.g. 1024 of 2048
		// bytes. The file is then deleted and FILE_NOT_EXIST is returned rather than an error
		// code.
		if (mDownloadInfo.getCurSize() != size) {
			if (resource.exists()) {
				resource.delete();
			}
			return DownloadEvent.EVENT_ERR_FILE_NOT_EXIST;
		}
		
		status = DownloadEvent.EVENT_COMPLITION;
		return status;
	}

	@Override
	protected void onPostExecute(Integer appResult) {
		super.onPostExecute(appResult);
		// Only COMPLITION goes to onCompletion; STOP and every error go to onEvent with the code.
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
			// Percentage of bytes over total: 1024 of 4096 gives 25.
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
