/*
 * Base for services that read or write cached data files instead of fetching a URL. Both
 * operations run in a TaskHandleOfflineData and report back through the shared handler. On a load
 * result the handler calls parseOfflineData and then onLoadOfflineDataFinish, in that order, so
 * subclasses set mResponse before their listener reads it. The network path is disabled, since
 * fetchResponse throws.
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 从本地文件中加载离线数据
 */
public abstract class GetOfflineDataService extends GetResponseService{

	private Context mContext;
	
	public GetOfflineDataService(Context context) {
		super(context);
		mContext = context;
	}
	
	public interface IOfflineServiceListener {
		
	}
	
	protected IOfflineServiceListener mOfflienServiceListener;

	/**
	 * The listener is stored before the task starts, and each new load call overwrites it.
	 */
	public void loadStringFromTxt(final String dataFileName, IOfflineServiceListener offlienServiceListener) {
		this.mOfflienServiceListener = offlienServiceListener;
		
		// 1: load from file
		new TaskHandleOfflineData(mContext, TaskHandleOfflineData.LOAD_OFFLINE_DATA, dataFileName).execute(handler);
	}
	
	public void saveStringToTxt(final String dataFileName,
      		final String dataString, TaskHandleOfflineData.onHandleSaveStringListener onHandleSaveStringListener) {
		// 0: save to file
		new TaskHandleOfflineData(mContext, TaskHandleOfflineData.SAVE_OFFLINE_DATA, dataFileName, dataString, onHandleSaveStringListener).execute(handler);
	}
	
	/**
	 * It is created with the no-argument Handler constructor, so it binds to the looper of the
	 * thread that constructs the service, and the callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);

			switch (message.what) {

			// Save results need no follow-up here; the save listener passed to the task handles
			// the write.
			case TaskHandleOfflineData.SAVE_OFFLINE_DATA:

				break;

			case TaskHandleOfflineData.LOAD_OFFLINE_DATA:
				parseOfflineData((String)message.obj);
				onLoadOfflineDataFinish();
				break;
			}
		}
	};

	/**
	 * 加载离线数据完成，通过该回调返回
	 */
	public abstract void onLoadOfflineDataFinish();

	/**
	 * 解析离线数据
	 */
	public abstract void parseOfflineData(String offlineDataString);
	
	@Deprecated
	@Override
	public void parseResponse(String responseString) {
		
	}

	@Deprecated
	@Override
	public void onSuccess() {

	}

	@Deprecated
	@Override
	public void fetchResponse(String url, IResponseServiceListener listener) {
		throw new UnsupportedOperationException();
	}

	
}
