/*
 * Holds the code and uc values for the current room entry in a single process-wide instance.
 * getInstance creates it lazily under a lock, with a second null check, so concurrent first calls
 * share one object.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

/**
 * 进入房间时接受到的房间类型信息
 */
public class EnterRoomMessage extends MessageInfo {

	public static final String EVENT_MESSAGE = "result";
	public static final String ENTER_COMMAND = "command";
	public static final String ENTER_CODE = "code";
	public static final String ENTER_UC = "uc";
	
	private static EnterRoomMessage mInstance = null; 
	private static Object mMutex = new Object();
	
	private String code ;
	private String uc = null;
	
	public static EnterRoomMessage getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new EnterRoomMessage();
				}
			}
		}
		return mInstance;
	}
	private EnterRoomMessage(){
		code = null;
	}
	
	/**
	 * Resets to uc "0" and an empty code. A fresh instance instead has both set to null.
	 */
	public void clean(){
		uc = "0";
		code = "";
	}
	
	public String getCode(){
		return code;
	}
	
	public String getUc(){
		return uc;
	}
	public void setCode(String code){
		this.code = code;
	}
	public void setUc(String uc){
		this.uc = uc;
	}
}
