/*
 * Runs one REST request as a Callable and turns the reply into a BeanHttpResponse. The constructor
 * adds version and channel arguments, then call() picks httpGet or httpPost by mType. Both build a
 * query string from mArgs, sign the sorted argument values into a MAC Authorization header, send
 * it with the shared BaseHttpClient and write the body or error into mResponse. call() then reads
 * the JSON envelope, updates room, gift and star singletons for specific endpoints, handles
 * upgrade and token codes, and returns that same mResponse. mResponse is the state shared by all
 * steps, and a callable is meant to run once.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoadCallable<V> implements Callable<V> {

	private static final String CLASS_NAME = DataLoadCallable.class.getName();
	private String mUrl = null;
	private int mType = LOADTYPE.HTTP_GET;
	private Map<String, String> mArgs = null;
	/**
	 * Sent only by HTTP_POST_CONTENT, as a form body; these values are not part of the signature.
	 */
	private Map<String, String> mBigArgs = null;
	/**
	 * Created per callable; the HTTP methods fill in the status, body and message, and call() adds
	 * the parsed code and data.
	 */
	private BeanHttpResponse mResponse = null;
	private String mCookies = null;
	private String mToken = null;
	private String SecretKey = null;

	public DataLoadCallable(String url, int type, Map<String, String> args,
			Map<String, String> bigArgs, String token, String secretKey) {
		mUrl = url;
		mType = type;
		mArgs = args;
		mBigArgs = bigArgs;
		if (null == mArgs) {
			mArgs = new HashMap<String, String>();
		}
		// Added to every request, so v and cl appear in the query string and in the signature. A
		// map passed in by the caller is changed in place.
		mArgs.put("v", Utils.getVersionCode());
		mArgs.put("cl", Utils.getChannel());

		mToken = token;
		SecretKey = secretKey;

		mResponse = new BeanHttpResponse();
		// When the caller passed a map, args is the same object as mArgs and already holds v and
		// cl.
		mResponse.setRequest(Utils.convertMapToStr(args));
	}

	private String httpGet() {
		HttpResponse response = null;
		String result = null;
		String retError = "";
		DefaultHttpClient httpclient = BaseHttpClient.getHttpObject()
				.getHttpClient();
		// The timeout is set on the shared client object before every request.
		BaseHttpClient.getHttpObject().setTimeout(4000);
		String httpUrl = mUrl;
		try {

			SortedMap<String, String> USParams = new TreeMap<String, String>();
			String paramStr1 = "";
			if (null != mArgs) {
				Iterator<Entry<String, String>> it = mArgs.entrySet()
						.iterator();

				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();

					paramStr1 = paramStr1
							+ "&"
							+ entry.getKey()
							+ "="
							+ URLEncoder.encode(entry.getValue(),
									HTTP.UTF_8);
					// Raw, unencoded values are kept for the signature.
					USParams.put(entry.getKey(), entry.getValue());

				}
				if (!paramStr1.equals("")) {
					paramStr1 = paramStr1.replaceFirst("&", "?");

					httpUrl = mUrl + paramStr1;
				}
			}
			MyLog.d(CLASS_NAME, "mUrl = " + httpUrl);
			HttpGet get = new HttpGet(ServerSetting.url(httpUrl));
			String paramStr = "";
			String Authorization = "";
			if (mToken != null) {

				if (SecretKey != null) {
					// Only the values are signed, sorted as strings, so {cl=b, v=a} signs as "ab".
					paramStr = sort(USParams);

					String timestamp = String.valueOf(System.currentTimeMillis());
					String nonce = Utils.getRandomStr();
					// MD5 of timestamp, nonce, joined values and secret, in that order. It is sent
					// as "MAC id=<token>,ts=<ms>,nonce=<n>,mac=<md5>".
					String macignature = SecurityMD5.ToMD5(timestamp + nonce
							+ paramStr + SecretKey);
					Authorization = "MAC id=" + mToken + ",ts=" + timestamp
							+ ",nonce=" + nonce + ",mac=" + macignature;

					MyLog.d(CLASS_NAME, "mac = " + timestamp + nonce + paramStr);
				}
			}
			MyLog.d(CLASS_NAME, "Authorization = " + Authorization);
			// The header is sent as an empty string when the token or the secret is missing.
			get.addHeader("Authorization", Authorization);

			String userId = UserInfo.getInstance()
					.getuserDataInfoByKey("id");
			// Requests with no stored user id still carry an info header, built for user "-1".
			if (Utils.isNull(userId)) {
				userId = "-1";
			}

			get.addHeader("info", Utils.buildClientInfo(userId));

			String inforamtion = Utils.buildClientInfo(userId);
			MyLog.d(CLASS_NAME, "info = " + inforamtion);
			if (null != mCookies) {
				MyLog.d(CLASS_NAME, "mCookies = " + mCookies);
				get.addHeader("Cookie", mCookies);
				response = httpclient.execute(get);
			} else {
				response = httpclient.execute(get);

			}

			// Only 200 counts as success. A 200 with an empty body is recorded as "ParseException"
			// with code 200 and returns null. For any other status the error body becomes the
			// message, and result stays null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity he = response.getEntity();
				result = EntityUtils.toString(he, "UTF-8");
				MyLog.d(CLASS_NAME, "result = " + result);
				mResponse.setBody(result);
				if (he != null) {
					// Releases the entity stream after it has been read into result, so the pooled
					// connection can be reused.
					he.consumeContent();
				}
				mResponse.setRespStatusCode(HttpStatus.SC_OK);
				if (mResponse.getBody().equals("")) {
					retError = "ParseException";
					postErr(response.getStatusLine().getStatusCode(), retError);
					return null;
				} else {
					return result;
				}
			} else {
				retError = EntityUtils.toString(response.getEntity(), "UTF-8");

				postErr(response.getStatusLine().getStatusCode(), retError);
				return result;
			}

		} catch (ClientProtocolException e) {

			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			// Each exception type is stored under its own fixed code and name through postErr.
			// result stays null, so call() takes its parse-error branch.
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
		}
		return result;
	}

	/**
	 * When multi is true, mBigArgs goes in an URL-encoded form body, while mArgs always goes in
	 * the query string, as with GET.
	 */
	private String httpPost(boolean multi) {
		HttpResponse response = null;
		String result = null;
		DefaultHttpClient httpclient = BaseHttpClient.getHttpObject()
				.getHttpClient();
		BaseHttpClient.getHttpObject().setTimeout(4000);
		String httpUrl = mUrl;

		try {

			HttpPost post = new HttpPost();

			SortedMap<String, String> USParams = new TreeMap<String, String>();
			String paramStr1 = "";
			MyLog.d(CLASS_NAME, "mArgs = " + mArgs);
			if (null != mArgs) {
				Iterator<Entry<String, String>> it = mArgs.entrySet()
						.iterator();

				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					USParams.put(entry.getKey(), entry.getValue());
					paramStr1 = paramStr1
							+ "&"
							+ entry.getKey()
							+ "="
							+ URLEncoder.encode(entry.getValue(),
									HTTP.UTF_8);

				}
				if (!paramStr1.equals("")) {
					paramStr1 = paramStr1.replaceFirst("&", "?");

					httpUrl = mUrl + paramStr1;
				}
			}
			// Computed before the form body is built: only mArgs values are signed, never
			// mBigArgs.
			String paramStr = sort(USParams);
			if (multi) {
				if (null != mBigArgs) {
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					Iterator<Entry<String, String>> it = mBigArgs.entrySet()
							.iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						nvps.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
					UrlEncodedFormEntity urlent = new UrlEncodedFormEntity(
							nvps, "UTF-8");
					post.setEntity(urlent);
				}
			}

			MyLog.d(CLASS_NAME, "mUrl = " + httpUrl);
			MyLog.d(CLASS_NAME, "Str1 = " + paramStr);
			// The final URL goes through ServerSetting.url, as the GET path does.
			post.setURI(new URI(ServerSetting.url(httpUrl)));
			String Authorization = "";
			if (mToken != null) {

				if (SecretKey != null) {
					String timestamp = String.valueOf(System.currentTimeMillis());

					String nonce = Utils.getRandomStr();
					String macignature = SecurityMD5.ToMD5(timestamp + nonce
							+ paramStr + SecretKey);
					Authorization = "MAC id=" + mToken + ",ts=" + timestamp
							+ ",nonce=" + nonce + ",mac=" + macignature;
				}
			}
			MyLog.d(CLASS_NAME, "Authorization = " + Authorization);
			post.addHeader("Authorization", Authorization);

			String userId = UserInfo.getInstance()
					.getuserDataInfoByKey("id");
			if (Utils.isNull(userId)) {
				userId = "-1";
			}

			post.addHeader("info", Utils.buildClientInfo(userId));

			String inforamtion = Utils.buildClientInfo(userId);
			MyLog.d(CLASS_NAME, "info = " + inforamtion);

			if (null != mCookies) {
				MyLog.d(CLASS_NAME, "mCookies = " + mCookies);
				post.addHeader("Cookie", mCookies);
				response = httpclient.execute(post);
			} else {
				response = httpclient.execute(post);
			}

			// Unlike httpGet, a non-200 reply returns null at once, and the empty-body check runs
			// only after a 200.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity he = response.getEntity();
				result = EntityUtils.toString(he, "UTF-8");
				MyLog.d(CLASS_NAME, "result = " + result);
				mResponse.setBody(result);
				if (he != null) {
					he.consumeContent();
				}
				mResponse.setRespStatusCode(HttpStatus.SC_OK);
			} else {

				String retError = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				postErr(response.getStatusLine().getStatusCode(), retError);
				return null;
			}
			if (mResponse.getBody().equals("")) {
				String retError = "ParseException";
				postErr(response.getStatusLine().getStatusCode(), retError);
				return null;
			} else {
				return result;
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
	 * Overwrites both fields, so the last failure recorded wins; call() returns whatever is set
	 * here.
	 */
	private void postErr(int code, String msg) {
		mResponse.setRespStatusCode(code);
		mResponse.setMessage(msg);
	}

	/**
	 * The keys are ignored. Values are collected in the map's key order and then sorted
	 * lexicographically, so {a="2", b="10"} becomes ["10","2"] and then "102". Duplicate values
	 * are kept, and an empty map gives "".
	 */
	private String sort(SortedMap<String, String> map) {

		List<String> info = new ArrayList<String>();

		for (Entry<String, String> entry : map.entrySet()) {
			info.add(entry.getValue());
		}

		// 排序
		Collections.sort(info);

		// 拼接
		StringBuilder param = new StringBuilder();
		for (String temp : info) {
			param.append(temp);
		}

		return param.toString();
	}

	@Override
	public V call() {

		String result = null;

		switch (mType) {
		case LOADTYPE.HTTP_GET:
			result = httpGet();
			break;
		case LOADTYPE.HTTP_POST:
			result = httpPost(false);
			break;
		case LOADTYPE.HTTP_POST_CONTENT:
			result = httpPost(true);
			break;
		}

		try {
			// Only a non-empty body is parsed. A failed request is counted as a parser-error
			// event, and mResponse keeps the status set by postErr.
			if(result!=null&&!result.equals("")){
			JSONObject json = new JSONObject(result);
			JSONObject response = json.optJSONObject("response");
			// Expects the envelope {"response":{"code":..., "data":..., "message":...}}; data is
			// stored as a raw string for callers.
			if (response.optString("code").equals("SUCCESS")) {
				mResponse.setExtraData("SUCCESS");
				mResponse.setParserData(response.optString("data"));

				// Endpoints are matched by exact string equality with the RestAPI constants.
				// Entering a room also queues a sign check whose reply goes to
				// mGiftVersionListener.
				if (mUrl.equals(RestAPI.getInstance().SDK_ENTER_ROOM)) {
					SDKRoomInfo.getInstance().builderRoomInfo(result);
					// Check whether the local gift config is still current
					DataLoader.getLoader().insertTask(mGiftVersionListener,
							RestAPI.getInstance().SDK_GIFT_SIGN, null, 16, null);
				}
				// This is also the path taken by the gift reload that mGiftVersionListener queues.
				if (mUrl.equals(RestAPI.getInstance().SDK_GIFT_GET)) {
					GiftConfig.getInstance().updateGiftConfig(result);
				}
				if (mUrl.equals(RestAPI.getInstance().SDK_STAR_SEND)) {
					// The send reply carries the remaining star count in data.leftStars, and it is
					// written to the starAvail key.
					String leftStars = response.optJSONObject("data").optString("leftStars");
					UserStarInfo.getInstance().updateStarInfoByKey("starAvail", leftStars);
				}
				if (mUrl.equals(RestAPI.getInstance().SDK_STAR_GET)) {
					UserStarInfo.getInstance().updateStarInfo(result);
				}
			} else if (response.optString("code").equals("VERSION_UPGRAD")) {
				// The upgrade broadcast is sent only while the app is in the foreground and
				// isVersionUpgrade is still false.
				if (Utils.isAppOnForeground(LibAppApplication.getInstance().getApplicationContext())
						&& !LibAppApplication.isVersionUpgrade) {
					BroadCastConst.sendVersionUpgradeBroadCast(LibAppApplication.getInstance());
				}
			} else  {
				// Any other code is copied into extraData and message. INVALID_TOKEN clears the
				// user and broadcasts; LOGIN_INNEED only clears the user.
				mResponse.setExtraData(response.optString("code"));
				mResponse.setMessage(response.optString("message"));
				if (mResponse.getExtraData().equals("INVALID_TOKEN")) {

					UserInfo.getInstance().clearUserInfo();
					BroadCastConst.sendTokenValidBroadCast(LibAppApplication
							.getInstance());
				} else if (mResponse.getExtraData().equals("LOGIN_INNEED")) {

					UserInfo.getInstance().clearUserInfo();
				}
			}
		}else{
			MobclickAgent.onEvent(
					LibAppApplication.getInstance(),
					"sdk_rest_api_resp_parser_error");
		}
		} catch (JSONException e) {
			MobclickAgent.onEvent(LibAppApplication.getInstance(),
					"sdk_rest_api_resp_parser_error");
		}

		// The unchecked cast means V must be BeanHttpResponse or a supertype, or the caller fails
		// when it uses the result.
		return (V) mResponse;
	}

	/**
	 * Second step of the room-enter chain. On SUCCESS it compares the server "sign" in parserData
	 * with the local GiftConfig sign. If they differ, it queues SDK_GIFT_GET with no listener, and
	 * call() then applies it through updateGiftConfig. The error callback is empty, so a failed
	 * sign check leaves the local config as it is.
	 */
	private IDataManagerServiceListener mGiftVersionListener = new IDataManagerServiceListener.Stub() {

		@Override
		public void onDataReciveDirectListener(String url, BeanHttpResponse data)
				throws RemoteException {

			if (data.getExtraData().equals("SUCCESS")) {

				try {
					JSONObject json = new JSONObject(data.getParserData());
					String sign = json.optString("sign");

					// Reload the gift config when the server sign differs from the local one
					if (!sign.equals(GiftConfig.getInstance().getSign())) {
						DataLoader.getLoader()
								.insertTask(
										null,
										RestAPI.getInstance().SDK_GIFT_GET,
										null,
										16, null);
					}
				} catch (JSONException e) {
					if (LaiFengContant.DEBUG) {
						e.printStackTrace();
					}
				}
			}

		}

		@Override
		public void onErrorReciveDirectListener(String url, int code,
				BeanHttpResponse errormsg) throws RemoteException {

		}
	};

}
