/*
 * Parcelable container for a push response: body, extra data, message, status code and cookie,
 * which start as empty strings or zero. Unlike BeanHttpResponse, setBody only stores the string
 * and extracts nothing, so extra data and message are filled only through their own setters.
 * writeToParcel and CREATOR move the five fields in the same order: cookie, body, extra data,
 * message, status code.
 */
package com.youku.laifeng.libcuteroom.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送响应Bean
 */
public class BeanPushResponse implements Parcelable {
	// 消息体，可以是xml或json
	private String mBody = "";
	// 已解析出的有用数据，各触发器自已解析
	private String mExtraData = "";
	// 消息
	private String mMessage = "";
	// 最后状态码
	private int mRespStatusCode = 0;
	// cookie
	private String mCooike = "";

	public BeanPushResponse() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** 读包裹中的对象,反序列化 */
	public void readFromParcel(android.os.Parcel source) {
	}

	/** 把当前对象写入包裹,一般序列化的时候用 */
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel keeps no field names, so any change here must be made the same way in
		// createFromParcel.
		dest.writeString(mCooike);
		dest.writeString(mBody);
		dest.writeString(mExtraData);
		dest.writeString(mMessage);
		dest.writeInt(mRespStatusCode);
	}

	/** 存储序列化方案 */
	public static final Creator<BeanPushResponse> CREATOR = new Creator<BeanPushResponse>() {
		/** 读包裹中的对象,反序列化 */
		@Override
		public BeanPushResponse createFromParcel(android.os.Parcel source) {
			// Every field is overwritten from the parcel. Null strings come back as null, not as
			// the "" defaults.
			BeanPushResponse response = new BeanPushResponse();
			response.mCooike = source.readString();
			response.mBody = source.readString();
			response.mExtraData = source.readString();
			response.mMessage = source.readString();
			response.mRespStatusCode = source.readInt();
			return response;
		}

		@Override
		public BeanPushResponse[] newArray(int size) {
			return new BeanPushResponse[size];
		}
	};

	/**
	 * 获取Response消息体
	 * 
	 * @return Body
	 */
	public String getBody() {
		return mBody;
	}

	/**
	 * 设置Response消息体
	 * 
	 * @param body
	 *            Response消息体
	 */
	public void setBody(String body) {
		// No parsing or checking is done; null is stored as given and later parceled as null.
		mBody = body;
	}

	/**
	 * 获取服务器返回状态码
	 * 
	 * @return RespStatusCode 服务器返回状态码
	 */
	public int getRespStatusCode() {
		return mRespStatusCode;
	}

	/**
	 * 设置服务器返回状态码
	 * 
	 * @param respStatusCode
	 *            服务器返回状态码
	 */
	public void setRespStatusCode(int respStatusCode) {
		mRespStatusCode = respStatusCode;
	}

	/**
	 * 获取附加数据
	 * 
	 * @return ExtraData
	 */
	public String getExtraData() {
		return mExtraData;
	}

	/**
	 * 设置附加数据
	 * 
	 * @param extraData
	 */
	public void setExtraData(String extraData) {
		mExtraData = extraData;
	}

	/**
	 * 获取Message
	 * 
	 * @return Message
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * 设置Message
	 * 
	 * @param message
	 *            Message
	 * 
	 */
	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * 获取cookie
	 * 
	 * @return Set-Cookie
	 */
	public String getCooike() {
		return mCooike;
	}

	/**
	 * 设置cookie
	 * 
	 * @param setCooike
	 *            Set-Cookie
	 */
	public void setCooike(String setCooike) {
		mCooike = setCooike;
	}
}
