/*
 * Holds one shared BeanSDKRoomInfo built from JSON. The first builderRoomInfo call creates it
 * through DataFactory, and later calls re-parse into that same object, so callers keep holding one
 * instance. getRoomInfo returns null until the first build.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.youku.laifeng.libcuteroom.model.data.bean.BeanSDKRoomInfo;
import com.youku.laifeng.libcuteroom.model.factory.DataFactory;

public class SDKRoomInfo {

	private static SDKRoomInfo mInstance = null;
	private static final Object mMutex = new Object();

	public static final SDKRoomInfo getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new SDKRoomInfo();
				}
			}
		}
		return mInstance;
	}

	private BeanSDKRoomInfo mRoomInfo = null;

	private SDKRoomInfo(){
		mRoomInfo = null;
	}

	public void builderRoomInfo(final String jsonString){
		if(mRoomInfo == null){
			mRoomInfo = (BeanSDKRoomInfo)DataFactory.getFactory().make(BeanSDKRoomInfo.class, jsonString);
		}else{
			mRoomInfo.parser(jsonString);
		}
	}

	public BeanSDKRoomInfo getRoomInfo(){
		return mRoomInfo;
	}
}
