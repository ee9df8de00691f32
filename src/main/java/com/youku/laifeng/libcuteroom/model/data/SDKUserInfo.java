/*
 * Holds one shared BeanSDKUserInfo built from JSON. The first builderUserInfo call creates it
 * through DataFactory, and later calls re-parse into that same object, so callers keep holding one
 * instance. getUserInfo returns null until the first build.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.youku.laifeng.libcuteroom.model.data.bean.BeanSDKUserInfo;
import com.youku.laifeng.libcuteroom.model.factory.DataFactory;

public class SDKUserInfo {

	private static SDKUserInfo mInstance = null;
	private static final Object mMutex = new Object();

	public static final SDKUserInfo getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new SDKUserInfo();
				}
			}
		}
		return mInstance;
	}

	private BeanSDKUserInfo mRoomInfo = null;

	private SDKUserInfo(){
		mRoomInfo = null;
	}

	public void builderUserInfo(final String jsonString){
		if(mRoomInfo == null){
			mRoomInfo = (BeanSDKUserInfo)DataFactory.getFactory().make(BeanSDKUserInfo.class, jsonString);
		}else{
			mRoomInfo.parser(jsonString);
		}
	}

	public BeanSDKUserInfo getUserInfo(){
		return mRoomInfo;
	}
}
