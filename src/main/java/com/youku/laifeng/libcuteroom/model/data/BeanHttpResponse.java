/*
 * Parcelable container for one HTTP response: the raw body, the code and message taken from it, a
 * separate parsed-data string, the request, the cookie and the status code. setBody parses the
 * body as JSON and copies part of it into mExtraData and mMessage before it stores the body. Those
 * two fields also have their own setters, so whichever call comes last wins. The seven fields are
 * parceled in one order, and CREATOR reads them back in that same order.
 */
package com.youku.laifeng.libcuteroom.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http响应Bean
 */
public class BeanHttpResponse implements Parcelable {
	// 消息体，可以是xml或json
	private String mBody = "";
	// 已解析出的有用数据，各触发器自已解析
	private String mExtraData = "";
	// 消息
	private String mMessage = "";
	// 已解析出的有用数据，各触发器自已解析
	private String mPaeserData = "";
	// 最后状态码
	private int mRespStatusCode = 0;
	// request
	private String mRequest = "";
	// cookie
	private String mCooike = "";

	public BeanHttpResponse() {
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
		// This order must match createFromParcel exactly: cookie, body, extra data, message,
		// parsed data, request, status code.
		dest.writeString(mCooike);
		dest.writeString(mBody);
		dest.writeString(mExtraData);
		dest.writeString(mMessage);
		dest.writeString(mPaeserData);
		dest.writeString(mRequest);
		dest.writeInt(mRespStatusCode);
	}

	/** 存储序列化方案 */
	public static final Creator<BeanHttpResponse> CREATOR = new Creator<BeanHttpResponse>() {
		/** 读包裹中的对象,反序列化 */
		@Override
		public BeanHttpResponse createFromParcel(android.os.Parcel source) {
			BeanHttpResponse response = new BeanHttpResponse();
			response.mCooike = source.readString();
			response.mBody = source.readString();
			response.mExtraData = source.readString();
			response.mMessage = source.readString();
			response.mPaeserData = source.readString();
			response.mRequest = source.readString();
			response.mRespStatusCode = source.readInt();
			return response;
		}

		@Override
		public BeanHttpResponse[] newArray(int size) {
			return new BeanHttpResponse[size];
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
	 * 设置Response消息体,并从中取出code和message
	 * 
	 * @param body
	 *            Response消息体
	 */
	public void setBody(String body) {
		try {
			// Example: the body {"response":{"code":200,"message":"ok"}} gives mExtraData "200"
			// and mMessage "ok". If there is no "response" object, both fields keep their earlier
			// values.
			JSONObject responseJO = new JSONObject(body).optJSONObject("response");
			if(null != responseJO){
				// optString returns "" when the key is missing, so a "response" object without
				// "code" clears mExtraData to "".
				mExtraData = responseJO.optString("code");
				mMessage = responseJO.optString("message");
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			// Text that is not valid JSON returns before mBody is assigned, so the earlier body is
			// kept even though nothing tells the caller.
			return;
		}
		mBody = body;
	}

	/**
	 * 获取解析后数据
	 * 
	 * @return ParserData 解析后数据
	 */
	public String getParserData() {
		return mPaeserData;
	}

	/**
	 * 设置解析后数据
	 * 
	 * @param parserData
	 *            解析后数据
	 */
	public void setParserData(String parserData) {
		// setBody never touches this field; it changes only through this setter or unparceling.
		mPaeserData = parserData;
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
	 * 获取Request
	 * 
	 * @return Request
	 */
	public String getRequest() {
		return mRequest;
	}

	/**
	 * 设置Request
	 * 
	 * @param request
	 *            Request
	 */
	public void setRequest(String request) {
		mRequest = request;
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
