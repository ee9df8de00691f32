/*
 * Runs one REST request on a worker thread, either GET or POST depending on mType, and signs it
 * with a MAC Authorization header when both a token and a secret key were supplied. httpGet and
 * httpPost fill the shared mResponse and report transport or HTTP failures through postErr. run
 * then reads the JSON "response" object, updates app-wide singletons for a few known URLs, and
 * notifies exactly one data listener plus the group listener. cancelTask only sets a flag that run
 * reads after the request has finished. Each instance is built for a single request and drops its
 * listener references at the end of run.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.umeng.analytics.MobclickAgent;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.data.GiftConfig;
import com.youku.laifeng.libcuteroom.model.data.SDKRoomInfo;
import com.youku.laifeng.libcuteroom.model.data.UserInfo;
import com.youku.laifeng.libcuteroom.model.data.UserStarInfo;
import com.youku.laifeng.libcuteroom.model.listener.OnDataLoaderListener;
import com.youku.laifeng.libcuteroom.model.listener.OnGroupListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.BroadCastConst;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.SecurityMD5;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据加载的Runable， 注意线程间同步问题
 */ 
public class DataLoadRunnable implements Runnable {
	private static final String CLASS_NAME = DataLoadRunnable.class.getName();
	/**
	 * Service-side callback; every constructor sets exactly one of mListener and mBroadListener,
	 * so a result never reaches both.
	 */
	private IDataManagerServiceListener mListener = null;
	private int mType = LOADTYPE.HTTP_GET;
	private String mUrl = null;
	private OnDataLoaderListener mBroadListener = null;
	private Map<String, String> mArgs = null;
	/**
	 * Sent only by httpPost(true), as a URL-encoded form body, and left out of the MAC signature.
	 */
	private Map<String, String> mBigArgs = null;
	private BeanHttpResponse mResponse = null;
	/**
	 * Written by cancelTask, which may be called from another thread, and read only after the HTTP
	 * call returns.
	 */
	private boolean mIsCancel = false;
	private String mCookies = null;
	private String mGroypId;
	private OnGroupListener mGroupListener;
	/**
	 * The MAC header is built only when both mToken and SecretKey are non-null; otherwise an empty
	 * Authorization header is still sent.
	 */
	private String mToken = null;
	private String SecretKey = null;
	
	/**
	 * Constructor for callers that take the result through an OnDataLoaderListener and send no
	 * cookies.
	 */
	public DataLoadRunnable(OnDataLoaderListener broadListener, 
		String url, int type, Map<String, String> args, Map<String, String> bigargs, String token, String secretKey) {
		mBroadListener = broadListener;
		mUrl = url;
		mType = type;
		mArgs = args;
		mBigArgs = bigargs;
		if (mArgs == null) {
			mArgs = new HashMap<String, String>();
		}
		
		// When args is non-null, this is the caller's own map, so "v" and "cl" are added to it as
		// well.
		mArgs.put("v", Utils.getVersionCode());				
		mArgs.put("cl", Utils.getChannel());
		mListener = null;
		mToken = token;
		SecretKey = secretKey;
		mResponse = new BeanHttpResponse();
		// Built from the parameter rather than mArgs, so a null args map is passed on as null even
		// though mArgs now holds "v" and "cl".
		mResponse.setRequest(Utils.convertMapToStr(args));
	}
	
	public DataLoadRunnable(IDataManagerServiceListener listener, 
			String url, int type, Map<String, String> args, Map<String, String> bigargs, String cookies, String token, String secretKey) {
		mListener = listener;
		mUrl = url;
		mType = type;
		mArgs = args;
		mBigArgs = bigargs;
		if (mArgs == null) {
			mArgs = new HashMap<String, String>();
		}
		
		mArgs.put("v", Utils.getVersionCode());				
		mArgs.put("cl", Utils.getChannel());
		mCookies = cookies;
		mBroadListener = null;
		mToken = token;
		SecretKey = secretKey;
		mResponse = new BeanHttpResponse();
		mResponse.setRequest(Utils.convertMapToStr(args));
	}
	
	/**
	 * Same as the service-listener constructor, but also reports completion or cancellation to
	 * groupListener under groupId.
	 */
	public DataLoadRunnable(IDataManagerServiceListener listener, 
			String url, int type, Map<String, String> args, Map<String, String> bigargs, String cookies, String groupId, OnGroupListener groupListener, String token, String secretKey) {
		mGroypId = groupId;
		mGroupListener = groupListener;
		mListener = listener;
		mUrl = url;
		mType = type;
		mArgs = args;
		mBigArgs = bigargs;
		if (mArgs == null) {
			mArgs = new HashMap<String, String>();
		}
		
		mArgs.put("v", Utils.getVersionCode());				
		mArgs.put("cl", Utils.getChannel());
		mCookies = cookies;
		mBroadListener = null;
		mToken = token;
		SecretKey = secretKey;
		mResponse = new BeanHttpResponse();
		mResponse.setRequest(Utils.convertMapToStr(args));
	}
	
	
	/**
	 * isPlay only chooses which shared client runs the request. The result is the body text on
	 * HTTP 200 with a non-empty body, and null in every other case, each of which has already gone
	 * through postErr.
	 */
	private String httpGet(boolean isPlay) {
		
		DefaultHttpClient httpClient = null;	
		if(isPlay){
			httpClient = BaseHttpClient.getHttpObject().getPlayClient();;
		}
		else{
			httpClient = BaseHttpClient.getHttpObject().getHttpClient();
		}
		// The timeout is set on the shared BaseHttpClient object, so it applies to every request
		// that uses it, not just this one.
		BaseHttpClient.getHttpObject().setTimeout(15000);				
		String result = null;
		String getUrl = mUrl;
		String argStr = "";
		try {
			if (mArgs != null) {
				SortedMap<String, String> parameters = new TreeMap<String, String>();
				// The query string follows the HashMap's iteration order, while the signature uses
				// the sorted values. For example, {v:"3", cl:"a b"} yields "&v=3&cl=a+b" or the
				// reverse. A null value here throws a NullPointerException that reaches run's
				// catch-all.
				for (Entry entry : mArgs.entrySet()) {				
					argStr = argStr + "&" + entry.getKey() + "="
							+ URLEncoder.encode((String) entry.getValue(), "UTF-8");
						parameters.put((String) entry.getKey(), (String) entry.getValue());
				}
				if (!argStr.equals("")) {
					// Only the first "&" becomes "?", so "&v=3&cl=x" turns into "?v=3&cl=x".
					argStr = argStr.replaceFirst("&", "?");
					getUrl = mUrl + argStr;
				}
				// argStr is reused from here on as the string to sign, not as the query string.
				argStr = sort(parameters);
			}
				
			MyLog.d(CLASS_NAME, "mUrl = " + getUrl);
			HttpGet get = new HttpGet(ServerSetting.url(getUrl));
						
			String Authorization = "";
			if (mToken != null && SecretKey != null) {
				String ts = String.valueOf(System.currentTimeMillis());
				String nonce = Utils.getRandomStr();
				// The MAC is the MD5 of the millisecond timestamp, the random nonce, the sorted
				// argument values and the secret key, concatenated in that order.
				Authorization = ("MAC id=" + mToken + ",ts=" + ts + ",nonce=" + nonce + ",mac=" + SecurityMD5.ToMD5(ts + nonce + argStr + SecretKey));								
			}
			get.addHeader("Authorization", Authorization);
			// Users who are not logged in are reported as "-1" in the info header.
			String userId = UserInfo.getInstance().getuserDataInfoByKey("id");
			if (Utils.isNull(userId)) {
				userId = "-1";
			} 
			get.addHeader("info", Utils.buildClientInfo(userId));
			MyLog.d(CLASS_NAME, "info = " + Utils.buildClientInfo(userId));			
			HttpResponse response;
			if (mCookies != null) {
				get.addHeader("Cookie", mCookies);
				response = httpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}			
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity, "UTF-8");
				MyLog.d(CLASS_NAME, "result = " + result);
				mResponse.setBody(result);
				if(null != entity) {
					entity.consumeContent();
				}
				mResponse.setRespStatusCode(200);
				// A 200 response with an empty body still counts as a failure, so listeners get an
				// error and run skips JSON parsing.
				if (mResponse.getBody().equals("")){
					result = null;
					postErr(response.getStatusLine().getStatusCode(), "ParseException");
				}
			} else {							
				// For non-200 responses the numeric HTTP status becomes the error code and the raw
				// body text becomes the message.
				result = null;
				postErr(response.getStatusLine().getStatusCode(), EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
		} catch (ClientProtocolException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			postErr(8192, "ERR_CLIENT_PROTOCOL_EXCEPTION");				
		} catch (IOException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			// URLEncoder's UnsupportedEncodingException is a subclass of IOException, so in GET it
			// lands here and is reported under this code.
			postErr(8193, "ERR_IO_EXCEPTION");				
		} catch (ParseException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			postErr(8195, "ERR_PARSE_EXCEPTION");
		}	
		return result;
	}
	
	/**
	 * Always uses the normal client whatever the flag says. Like GET, mArgs go into the query
	 * string and form the signature, and the flag only decides whether mBigArgs is attached as a
	 * body.
	 */
	private String httpPost(boolean isPlayMethod) {
		DefaultHttpClient httpClient = BaseHttpClient.getHttpObject().getHttpClient();
		BaseHttpClient.getHttpObject().setTimeout(15000);				
		String result = null;
		String postUrl = mUrl;
		String argStr = "";
		try {
			HttpPost httpost = new HttpPost();
			MyLog.d(CLASS_NAME, "mArgs = " + mArgs);
			if (mArgs != null) {
				SortedMap<String, String> parameters = new TreeMap<String, String>();
				for (Entry entry : mArgs.entrySet()) {
					parameters.put((String) entry.getKey(), (String) entry.getValue());
					argStr = argStr + "&" + entry.getKey() + "="
							+ URLEncoder.encode((String) entry.getValue(), "UTF-8");
				}
				if (!argStr.equals("")) {
					argStr = argStr.replaceFirst("&", "?");
					postUrl = mUrl + argStr;
				}
				argStr = sort(parameters);
			}
			// A null mBigArgs sends a POST with no entity even when isPlayMethod is true.
			if (isPlayMethod && null != mBigArgs) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (Entry entry : mBigArgs.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair((String)entry.getKey(), (String)entry.getValue()));
				}
				UrlEncodedFormEntity se = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
				httpost.setEntity(se);				
			}
			MyLog.d(CLASS_NAME, "mUrl = " + postUrl);
			MyLog.d(CLASS_NAME, "Str1 = " + argStr);
			// ServerSetting.url is applied to the full URL with its query string, just as in
			// httpGet.
			httpost.setURI(new URI(ServerSetting.url(postUrl)));
			String Authorization = "";
			if (mToken != null && SecretKey != null) {
				String ts = String.valueOf(System.currentTimeMillis());
				String nonce = Utils.getRandomStr();
				Authorization = ("MAC id=" + mToken + ",ts=" + ts + ",nonce=" + nonce + ",mac=" + SecurityMD5.ToMD5(ts + nonce + argStr + SecretKey));								
			}
			httpost.addHeader("Authorization", Authorization);
			String userId = UserInfo.getInstance().getuserDataInfoByKey("id");
			if (Utils.isNull(userId)) {
				userId = "-1";
			} 
			httpost.addHeader("info", Utils.buildClientInfo(userId));
			MyLog.d(CLASS_NAME, "info = " + Utils.buildClientInfo(userId));
			HttpResponse response;
			if (mCookies != null) {
				httpost.addHeader("Cookie", mCookies);
				response = httpClient.execute(httpost);
			} else {
				response = httpClient.execute(httpost);
			}						
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity, "UTF-8");
				MyLog.d(CLASS_NAME, "result = " + result);
				mResponse.setBody(result);
				if(null != entity) {
					entity.consumeContent();
				}
				mResponse.setRespStatusCode(200);
				if (mResponse.getBody().equals("")){
					result = null;
					postErr(response.getStatusLine().getStatusCode(), "ParseException");
				}
			} else {							
				result = null;
				postErr(response.getStatusLine().getStatusCode(), EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			
			postErr(8196, "ERR_UNSUPPORTED_ENCODING_EXCEPTION");
			
		} catch (ClientProtocolException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			postErr(8192, "ERR_CLIENT_PROTOCOL_EXCEPTION");		
		} catch (IOException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			postErr(8193, "ERR_IO_EXCEPTION");				
		} catch (ParseException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			postErr(8195, "ERR_PARSE_EXCEPTION");
		} catch (URISyntaxException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Stores the code and message in mResponse, then calls the service listener if there is one,
	 * otherwise the broad listener. A RemoteException from the service listener is swallowed.
	 */
	private void postErr(int errorcode, String message) {
		mResponse.setRespStatusCode(errorcode);
		mResponse.setMessage(message);
		if (mListener != null) {
			try {
				mListener.onErrorReciveDirectListener(mUrl, errorcode, mResponse);
			} catch (RemoteException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		} else if (mBroadListener != null) {
			mBroadListener.onErrorDataLoaderListener(mUrl, errorcode, mResponse);
		}	
	}
	
	/**
	 * Callback for the gift-sign request queued after entering a room; errors are ignored.
	 */
	private IDataManagerServiceListener mGiftVersionListener = new IDataManagerServiceListener.Stub() {
		
		@Override
		public void onErrorReciveDirectListener(String url, int result,
				BeanHttpResponse response) throws RemoteException {
			
			
		}
		
		@Override
		public void onDataReciveDirectListener(String url, BeanHttpResponse response)
				throws RemoteException {
			if (response.getExtraData().equals("SUCCESS")) {
				try {
					JSONObject mInfoObj = new JSONObject(response.getParserData());
					String gift = mInfoObj.optString("sign");
					// A changed sign queues SDK_GIFT_GET with no listener, and run applies its
					// reply to GiftConfig. The full chain is SDK_ENTER_ROOM, then SDK_GIFT_SIGN,
					// then SDK_GIFT_GET only when the sign differs.
					if (!gift.equals(GiftConfig.getInstance().getSign())) {
						DataLoader.getLoader().insertTask(null, RestAPI.getInstance().SDK_GIFT_GET, null, 16, null);
					}
				} catch (JSONException e) {
					if (LaiFengContant.DEBUG) {
						e.printStackTrace();
					}
				}
				
			}
			
		}
	};
	
	/**
	 * Despite the local name, this collects the values, not the keys, sorts them as strings and
	 * joins them. For example, {cl:"b", v:"3"} gives ["b","3"], sorted to "3b". An empty map gives
	 * "".
	 */
	private String sort(SortedMap<String, String> parameters) {
		List<String> keys = new ArrayList<String>(); 
		for (Entry<String, String> entry : parameters.entrySet()) {
			keys.add(entry.getValue());
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String value : keys) {
			sb.append(value);			
		}
		return sb.toString();
	}
	
	/**
	 * 标记任务已取消，不中断正在执行的请求；请求结束后通知 cancel 而不是 finish
	 */
	public void cancelTask() {
		// This has no effect on a request already in flight; it only changes which group callback
		// run makes afterwards and suppresses the data listeners.
		mIsCancel = true;
	}

	@Override
	public void run() {
		String msg = null;
		try {
			// An unknown mType leaves msg null, so only the group listener is told.
			switch (mType) {
					
				case LOADTYPE.HTTP_GET:
					msg = httpGet(false);
					break;
				case LOADTYPE.HTTP_POST:
					msg = httpPost(false);
					break;
				case LOADTYPE.HTTP_POST_CONTENT:
					msg = httpPost(true);
					break;
				case LOADTYPE.HTTP_GET_PALY_URL:
					msg = httpGet(true);
					break;
					
				default:
					break;
			}
		} catch (Exception e) {
			// On an unexpected exception only the group listener is told, and no data listener is
			// called.
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			if (mUrl != null) {
				MyLog.e("important crash", "http crash,url:" + mUrl);
			}
			if (mGroupListener != null) {
				mGroupListener.finish(mGroypId, this);
			}
			mGroupListener = null;
			return;
		}
		
		try {
			// A null or empty msg means postErr has already reported the failure, so here only the
			// group listener is told.
			if (msg != null && !msg.equals("")) {
				JSONObject mObj = new JSONObject(msg);
				JSONObject mInfoObj = mObj.optJSONObject("response");
				if (mInfoObj != null) {
					// The reply must have the shape {"response":{"code":..., "data":...}}, and
					// only the code "SUCCESS" stores data in mResponse.
					if (mInfoObj.optString("code").equals("SUCCESS")) {
						mResponse.setExtraData("SUCCESS");
						mResponse.setParserData(mInfoObj.optString("data"));
						// The room, gift and star handlers are each given the whole reply text,
						// not just the data field.
						if (mUrl.equals(RestAPI.getInstance().SDK_ENTER_ROOM)) {
							SDKRoomInfo.getInstance().builderRoomInfo(msg);
							
							DataLoader.getLoader().insertTask(mGiftVersionListener, RestAPI.getInstance().SDK_GIFT_SIGN, null, 16, null);
						}
						if (mUrl.equals(RestAPI.getInstance().SDK_GIFT_GET)) {
							GiftConfig.getInstance().updateGiftConfig(msg);
						}
						if (mUrl.equals(RestAPI.getInstance().SDK_STAR_SEND)) {
							JSONObject dataObj = mInfoObj.optJSONObject("data");
							// leftStars from the send reply overwrites the cached available-star
							// count.
							String starAvail = dataObj.optString("leftStars");
							UserStarInfo.getInstance().updateStarInfoByKey("starAvail", starAvail);
						}
						if (mUrl.equals(RestAPI.getInstance().SDK_STAR_GET)) {						
							UserStarInfo.getInstance().updateStarInfo(msg);
						}
						
						
					} else if (mInfoObj.optString("code").equals("VERSION_UPGRAD")) {
						// Sent at most once: not while the app is in the background, and not once
						// LibAppApplication.isVersionUpgrade is set. extraData is left unset in
						// this case.
						if (Utils.isAppOnForeground(LibAppApplication.getInstance().getApplicationContext()) &&
								!LibAppApplication.isVersionUpgrade) {
							BroadCastConst.sendVersionUpgradeBroadCast(LibAppApplication.getInstance());
						}
					} else {
						mResponse.setExtraData(mInfoObj.optString("code"));
						mResponse.setMessage(mInfoObj.optString("message"));
						// Both codes discard the cached user, but only INVALID_TOKEN also sends a
						// broadcast.
						if (mResponse.getExtraData().equals("INVALID_TOKEN")) {
							UserInfo.getInstance().clearUserInfo();							
							BroadCastConst.sendTokenValidBroadCast(LibAppApplication.getInstance());
						} else if (mResponse.getExtraData().equals("LOGIN_INNEED")) {
							UserInfo.getInstance().clearUserInfo();
						}
					}
				} else {
					// A reply with no "response" object is only counted as an analytics event, and
					// listeners below are still notified.
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_rest_api_resp_parser_error");
				}
				
				// A cancelled task reports cancel to its group and skips both data listeners, even
				// though the request has completed.
				if (mIsCancel) {
					if (mGroupListener != null) {
						mGroupListener.cancel(mGroypId, this);
					}
				} else {
					// The group is told first, then the service listener, then the broad listener.
					if (mGroupListener != null) {
						mGroupListener.finish(mGroypId, this);
					}
					if (mListener != null) {
						mListener.onDataReciveDirectListener(mUrl, mResponse);
					}
					if (mBroadListener != null) {
						mBroadListener.onDataLoaderComplitionListener(mUrl, mResponse);
					}
				}
			} else if (mGroupListener != null) {
				if (mIsCancel) {
					mGroupListener.cancel(mGroypId, this);
				} else {
					mGroupListener.finish(mGroypId, this);
				}
			}
		} catch (RemoteException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			// A body that is not valid JSON jumps past every notification above, so neither the
			// data listeners nor the group listener hear about this request.
			MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_rest_api_resp_parser_error");
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}

		// References are dropped so that this finished task cannot call its listeners again or
		// keep them alive.
		mListener = null;
		mBroadListener = null;
		mGroupListener = null;
	}
}
