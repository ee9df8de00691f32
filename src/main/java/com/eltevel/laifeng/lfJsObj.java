/*
 * Enters LFSdkManager rooms and web pages for the current user, both from JavaScript
 * (enterRoomCPS) and from static helpers. Both room entry paths build the same token string via
 * getLaiFengYktk from UserBean's yktk. goWebView instead appends an SDK-supplied tail derived from
 * the user id.
 */
package com.eltevel.laifeng;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lfsdk.LFSdkManager;

public class lfJsObj {

	/**
	 * Context passed to the SDK when JavaScript asks to enter a room.
	 */
	private Context mContext;

	public lfJsObj(Context c) {
		this.mContext = c;
	}

	/**
	 * Does nothing for an empty roomId, and any exception from the SDK is printed and swallowed.
	 */
	public static void enterLaifengRoom(Context context, String roomId,
			String extend) {
		try {
			if (!TextUtils.isEmpty(roomId)) {
				String yktk = getLaiFengYktk(UserBean.getInstance().getYktk());
				LFSdkManager.enterLaifengRoom(context, roomId, yktk, extend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty or null token yields "", otherwise "yktk=" plus the UTF-8 form-encoded value; for
	 * example, "a b" becomes "yktk=a+b".
	 */
	public static String getLaiFengYktk(String yktk) {
		if (TextUtils.isEmpty(yktk)) {
			yktk = "";
		} else {
			try {
				yktk = "yktk=" + URLEncoder.encode(yktk, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return yktk;
	}

	@JavascriptInterface
	public void enterRoomCPS(String roomId, String extend) {
		// With no connection, a tip is shown and the SDK is not called; roomId is not checked for
		// emptiness here.
		if (!Util.hasInternet()) {
			Util.showTips(2131559107);
			return;
		}

		LFSdkManager.enterLaifengRoom(mContext, roomId,
				getLaiFengYktk(UserBean.getInstance().getYktk()), extend);
	}

	public static void goWebView(String url, Activity a) {
		String h5Tail = LFSdkManager.getH5Tail(UserBean.getInstance()
				.getUserId());
		Util.goWebShow(a, url + h5Tail, "laifeng");
	}

}
