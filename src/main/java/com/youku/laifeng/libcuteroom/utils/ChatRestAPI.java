/*
 * Sends one chat message by turning the given JSON into a string and handing it, with the
 * chat-message endpoint and HTTP POST, to the data manager service, whose asynchronous reply goes
 * to the supplied listener.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;

import org.json.JSONObject;
import com.youku.laifeng.libcuteroom.model.loader.LOADTYPE;

/**
 * 消息发送功能类
 *
 */
public class ChatRestAPI {
	/**
	 * Callback回调
	 * 
	 * @param listener
	 * @param json
	 */
	public static void sendMessage (IDataManagerService mIdmsService, IDataManagerServiceListener listener, JSONObject json) {
		try {
			mIdmsService.directRequestDataByAsyn(listener,
					RestAPI.getInstance().SDK_SEND_CHAT_MESSAGE,
				json.toString(),LOADTYPE.HTTP_POST);
		} catch (RemoteException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
	}
}
