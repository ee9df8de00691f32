/*
 * Holds one shared BeanRoomInfo built from JSON. The first builderRoomInfo call creates it through
 * DataFactory, and later calls re-parse into that same object, so callers keep holding one
 * instance. getRoomInfo returns null until the first build.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.youku.laifeng.libcuteroom.model.data.bean.BeanRoomInfo;
import com.youku.laifeng.libcuteroom.model.factory.DataFactory;

public class RoomInfo {
	private static RoomInfo mInstance = null;
	private static final Object mMutex = new Object();

	public static final RoomInfo getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new RoomInfo();
				}
			}
		}
		return mInstance;
	}

	private BeanRoomInfo mRoomInfo = null;

	private RoomInfo(){
		mRoomInfo = null;
	}

	public void builderRoomInfo(final String jsonString){
		if(mRoomInfo == null){
			mRoomInfo = (BeanRoomInfo)DataFactory.getFactory().make(BeanRoomInfo.class, jsonString);
		}else{
			mRoomInfo.parser(jsonString);
		}
	}

	public BeanRoomInfo getRoomInfo(){
		return mRoomInfo;
	}
}
