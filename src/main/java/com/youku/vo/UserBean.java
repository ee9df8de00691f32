/*
 * Holds the signed-in user's account and membership state in one shared instance. That state is
 * filled from three sources: a login reply through parseUserJson, stored preferences through
 * readLocal, and server requests through getUserinfoFromNet and getLastTradeInfoFromNet. saveLocal
 * writes the same preference keys that readLocal reads, so a value survives a restart only if it
 * is set before saveLocal runs. cancelLocal blanks the account and membership fields and then
 * saves, so readLocal later finds the cleared state. The two network methods update fields inside
 * their callbacks and then post a result code to the caller's Handler.
 */
package com.youku.vo;

import android.text.TextUtils;
import android.util.Log;

import android.os.Handler;

import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;

import org.json.JSONObject;

public class UserBean {

	/**
	 * The one shared instance, created lazily by getInstance; every caller reads and writes the
	 * same fields.
	 */
	private static UserBean mUserBean;

	/**
	 * What getUserinfoFromNet and getLastTradeInfoFromNet tell their handler; Util and
	 * VipBuyFragment name the same values.
	 */
	public static final int GET_USERINFO_SUCCEEDED = 20101;
	public static final int GET_USERINFO_FAILED = 20102;
	public static final int GET_TRADE_INFO_SUCCESS = 300003;
	public static final int GET_TRADE_INFO_FAILED = 300004;
	public static final String USER = "userToken";
	public boolean isVip;
	/**
	 * Membership id from the server; isVip() and canSkipAd() compare it against fixed ids, and
	 * cancelLocal sets it to 0.
	 */
	public long mmid;
	public int vip_platform;
	public int vip_grade;
	public int vip_year;
	public String vipName;
	public int uploadingCount;
	public int uploadCount;
	public boolean isCheckedSucess;
	public int checkedCount;
	public String remain_days;
	public String endTime;
	public boolean isVuser;
	public int subed_count;
	public String about_myself;
	public String last_trade_id;
	public long last_trade_time;
	/**
	 * Starts true, and readLocal and cancelLocal also fall back to true; getLastTradeInfoFromNet
	 * sets it true again once the server reports the order paid.
	 */
	public boolean last_trade_status = true;
	/** The day the membership ends, as the server writes it. */
	private String valid_time;
	/**
	 * Keys shared by the JSON parsing and the preference store. A rename here changes both what is
	 * parsed and where values are stored, and values saved under the old name are no longer read.
	 */
	private static interface Sp {
		final static String USER_ID = "uid";
		final static String USER_NAME = "username";
		final static String USER_PIC = "userpic";
		final static String NICK_NAME = "nickname";
		final static String YKTK = "yktk";
		final static String PASS_SET = "is_passwd_set"; // 是否设置密码
		
		final static String VipMember = "vip_member";
		final static String VIP_MMID = "mmid";
		final static String VIP_platform = "vip_platform";
		final static String VIP_grade = "vip_grade";
		final static String VIP_year = "vip_year";
		final static String UploadCount = "uploadCount";
		final static String IsVuser = "isVuser";
		final static String SUBED_COUNT = "subed_count";
		final static String AboutMyself = "about_myself";
		final static String LAST_TRADE_ID = "last_trade_id";
		final static String LAST_TRADE_TIME = "last_trade_time";
		final static String LAST_TRADE_STATUS = "last_trade_status";
	}

	private String userId;

	private String phoneNumber;

	private String vertifiyCode;

	private String userName;

	private String passWord;

	private String oldPassword;

	/**
	 * Stays -1 until setPadding is called; getEnc reports 1 for any value from 0 up.
	 */
	private int padding = -1;

	private String nickName;

	private String userPic;

	private String email;

	private boolean isRemeber;

	private String yktk;

	private boolean isNeedSetPwd;

	private String codeid = "";

	private int userType;

	private String vcode = "";

	private boolean isLogin;

	private UserBean() {
	}

	public String getAbout_myself() {
		return about_myself;
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public String getCodeid() {
		return codeid;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Example: padding -1, the start value, gives 0; after setPadding(0) or setPadding(5) it gives
	 * 1.
	 */
	public int getEnc() {
		return padding >= 0 ? 1 : 0;
	}

	public String getLastTradeId() {
		return last_trade_id;
	}

	public boolean getLastTradeStatus() {
		return last_trade_status;
	}

	public long getLastTradeTime() {
		return last_trade_time;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public int getPadding() {
		return padding;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getSubed_count() {
		return subed_count;
	}

	public int getUploadCount() {
		return uploadCount;
	}

	public int getUploadingCount() {
		return uploadingCount;
	}

	public String getValid_time() {
		return valid_time;
	}

	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}

	/** The same as getUserId. */
	public String getUserID() {
		return userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public String getVcode() {
		return vcode;
	}

	public String getVertifiyCode() {
		return vertifiyCode;
	}

	public String getYktk() {
		return yktk;
	}

	public boolean hasCheckedItem() {
		// False only when the check succeeded yet found nothing. isCheckedSucess true with
		// checkedCount 0 gives false, while isCheckedSucess false gives true whatever the count.
		return (isCheckedSucess && checkedCount > 0) || !isCheckedSucess;
	}

	public static UserBean getInstance() {
		// Locking on the class keeps two threads from each creating an instance on the first call.
		synchronized (UserBean.class) {
			if (mUserBean == null)
				mUserBean = new UserBean();
			return mUserBean;
		}
	}
	
	private boolean isVip() {
		// Shares its name with the public field, reads it and narrows it. A member flag of true
		// with mmid 100001 gives false; only the pair true and 100002 gives true.
		return isVip && mmid == 100002l;
	}
	
	public boolean canSkipAd() {
		// True for exactly three mmid values; after cancelLocal mmid is 0, so it returns false.
		return mmid == 100001l || mmid == 100002l || mmid == 100004l;
	}


	public boolean isLogin() {
		return isLogin;
	}

	public boolean isNeedSetPwd() {
		return isNeedSetPwd;
	}

	public boolean isRemeber() {
		return isRemeber;
	}

	public boolean isVuser() {
		return isVuser;
	}

	public void parseUserJson(JSONObject json) {
		// Both objects are taken from the top level of the reply, not one nested inside the other.
		JSONObject data = JsonUtils.getJsonObject(json, "data");
		JSONObject user = JsonUtils.getJsonObject(json, "user");
		userId = JsonUtils.getJsonString(data, Sp.USER_ID);
		
		// Falls back to the camel-case key when the reply carries no uid or an empty one.
		if (TextUtils.isEmpty(userId)) {
			userId = JsonUtils.getJsonString(data, "userId");
		}
		
		yktk = JsonUtils.getJsonString(data, Sp.YKTK);
		userType = JsonUtils.getJsonInt(data, "user_type");
		// The password flag defaults to 1 when absent, so a reply without it gives false. The
		// result is true only when the flag is 0 and user_type is 0.
		isNeedSetPwd = JsonUtils.getInt(data, Sp.PASS_SET, 1) == 0
				&& userType == 0;
		
		nickName = JsonUtils.getJsonString(user, Sp.NICK_NAME);
		userName = JsonUtils.getJsonString(user, Sp.USER_NAME);
		userPic = JsonUtils.getJsonString(user, Sp.USER_PIC);
		isVuser = JsonUtils.getJsonBoolean(user, Sp.IsVuser);
		
		isVip = JsonUtils.getJsonBoolean(user, Sp.VipMember);
		mmid = JsonUtils.getJsonLong(user, Sp.VIP_MMID);
		vip_platform = JsonUtils.getJsonInt(user, Sp.VIP_platform);
		vip_grade = JsonUtils.getJsonInt(user, Sp.VIP_grade);
		vip_year = JsonUtils.getJsonInt(user, Sp.VIP_year);
		// Narrows the raw member flag through isVip(), so the kept isVip already includes the mmid
		// test. saveLocal stores that narrowed value, and readLocal reads it back without
		// repeating the test.
		isVip = isVip();
	}

	/**
	 * Loads every key that saveLocal writes. valid_time, codeid, email, the passwords, isLogin,
	 * checkedCount and uploadingCount are not stored, so they keep their in-memory values.
	 */
	public void readLocal() {
		userId = Youku.getPreference(Sp.USER_ID);
		yktk = Youku.getPreference(Sp.YKTK);
		isNeedSetPwd = Youku.getPreferenceBoolean(Sp.PASS_SET);
		nickName = Youku.getPreference(Sp.NICK_NAME);
		userName = Youku.getPreference(Sp.USER_NAME);
		userPic = Youku.getPreference(Sp.USER_PIC);
		uploadCount = Youku.getPreferenceInt(Sp.UploadCount);
		isVuser = Youku.getPreferenceBoolean(Sp.IsVuser);
		
		isVip = Youku.getPreferenceBoolean(Sp.VipMember);
		about_myself = Youku.getPreference(Sp.AboutMyself);
		subed_count = Youku.getPreferenceInt(Sp.SUBED_COUNT);

		last_trade_id = Youku.getPreference(Sp.LAST_TRADE_ID);
		last_trade_time = Youku.getPreferenceLong(Sp.LAST_TRADE_TIME);
		// A missing status reads as true, matching the field's start value and what cancelLocal
		// writes.
		last_trade_status = Youku.getPreferenceBoolean(Sp.LAST_TRADE_STATUS, true);
		
		mmid = Youku.getPreferenceLong(Sp.VIP_MMID);
		vip_platform = Youku.getPreferenceInt(Sp.VIP_platform);
		vip_grade = Youku.getPreferenceInt(Sp.VIP_grade);
		vip_year = Youku.getPreferenceInt(Sp.VIP_year);
		
		Log.d("TAG_TUDOU", "readLocal()=========userId===" + userId + "===nickName===" + nickName);
	}

	/**
	 * Writes the in-memory values as they stand. Calling it before the fields are filled
	 * overwrites the stored data with those defaults.
	 */
	public void saveLocal() {
		Youku.savePreference(Sp.USER_ID, userId);
		Youku.savePreference(Sp.YKTK, yktk);
		Youku.savePreference(Sp.PASS_SET, isNeedSetPwd);
		Youku.savePreference(Sp.NICK_NAME, nickName);
		Youku.savePreference(Sp.USER_NAME, userName);
		Youku.savePreference(Sp.USER_PIC, userPic);
		Youku.savePreference(Sp.UploadCount, uploadCount);
		Youku.savePreference(Sp.IsVuser, isVuser);
		Youku.savePreference(Sp.VipMember, isVip);
		Youku.savePreference(Sp.AboutMyself, about_myself);
		Youku.savePreference(Sp.SUBED_COUNT, subed_count);
		Youku.savePreference(Sp.LAST_TRADE_ID, last_trade_id);
		Youku.savePreference(Sp.LAST_TRADE_TIME, last_trade_time);
		Youku.savePreference(Sp.LAST_TRADE_STATUS, last_trade_status);
		
		Youku.savePreference(Sp.VIP_MMID, mmid);
		Youku.savePreference(Sp.VIP_platform, vip_platform);
		Youku.savePreference(Sp.VIP_grade, vip_grade);
		Youku.savePreference(Sp.VIP_year, vip_year);
		
		Logger.d("TAG_TUDOU", "saveLocal()=========userId===" + userId + "===nickName===" + nickName);
	}

	public void setAbout_myself(String about_myself) {
		this.about_myself = about_myself;
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLastTradeId(String last_trade_id) {
		this.last_trade_id = last_trade_id;
	}

	public void setLastTradeStatus(boolean last_trade_status) {
		this.last_trade_status = last_trade_status;
	}

	public void setLastTradeTime(long last_trade_time) {
		this.last_trade_time = last_trade_time;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setNeedSetPwd(boolean isNeedSetPwd) {
		this.isNeedSetPwd = isNeedSetPwd;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setRemeber(boolean isRemeber) {
		this.isRemeber = isRemeber;
	}

	public void setSubed_count(int subed_count) {
		this.subed_count = subed_count;
	}

	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}

	public void setUploadingCount(int uploadingCount) {
		this.uploadingCount = uploadingCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setVertifiyCode(String vertifiyCode) {
		this.vertifiyCode = vertifiyCode;
	}

	public void setVuser(boolean isVuser) {
		this.isVuser = isVuser;
	}

	public void setYktk(String yktk) {
		this.yktk = yktk;
	}

	/**
	 * 退出
	 */
	public void cancelLocal() {
		// The constructor is private and getInstance is its only caller, so user is this same
		// object, and the saveLocal below stores the cleared values.
		UserBean user = getInstance();
		user.setUserId("");
		user.setYktk("");
		user.setNeedSetPwd(false);
		user.setNickName("");
		user.setUserName("");
		user.setUserPic("");
		user.setUploadCount(0);
		user.setSubed_count(0);
		user.setCheckedCount(0);
		user.isCheckedSucess = false;
		user.setAbout_myself("");
		user.setVuser(false);
		user.setLastTradeId("");
		// Reset to true, the field's start value, rather than false.
		user.setLastTradeStatus(true);
		user.setLastTradeTime(0l);
		
		user.isVip = false;
		user.mmid = 0l;
		user.vip_platform = 0;
		user.vip_grade = 0;
		user.vip_year = 0;
		saveLocal();
		
		Log.d("TAG_TUDOU", "cancelLocal()=======");
	}
	
	/** Reads the user's profile and membership again; the handler hears whether it worked. */
	public void getUserinfoFromNet(String uid, final Handler handler, final boolean saveLocal) {
		// Fields are updated only in onSuccess, and only when the reply has a user object. If that
		// object is missing or the request fails, they are left as they were and
		// GET_USERINFO_FAILED is sent.
		new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getUserInfo(uid), true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						JSONObject user = JsonUtils.getJsonObject(JsonUtils.loadJson(httpRequestManager.getDataString()), "user");
						if (user == null) {
							handler.sendEmptyMessage(GET_USERINFO_FAILED);
							return;
						}
						nickName = JsonUtils.getJsonString(user, Sp.NICK_NAME);
						mmid = JsonUtils.getJsonLong(user, Sp.VIP_MMID);
						vip_platform = JsonUtils.getJsonInt(user, Sp.VIP_platform);
						vip_grade = JsonUtils.getJsonInt(user, Sp.VIP_grade);
						vip_year = JsonUtils.getJsonInt(user, Sp.VIP_year);
						isVip = JsonUtils.getJsonBoolean(user, Sp.VipMember);
						// As in parseUserJson, the raw flag is narrowed by the mmid test before it
						// is kept.
						isVip = isVip();
						// valid_time is set only here. saveLocal has no key for it, so it lasts
						// only in memory even when saveLocal is true.
						valid_time = JsonUtils.getJsonString(user, "valid_time");
						if (saveLocal) {
							saveLocal();
						}
						handler.sendEmptyMessage(GET_USERINFO_SUCCEEDED);
					}

					@Override
					public void onFailed(String message) {
						handler.sendEmptyMessage(GET_USERINFO_FAILED);
					}
				});
	}

	/** Asks whether the last VIP order was paid; the handler hears when it was. */
	public void getLastTradeInfoFromNet(final Handler handler) {
		// Uses the last_trade_id held at call time, so setLastTradeId or readLocal must run first
		// for the right order to be asked about.
		new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getLastTradeInfoUrl(last_trade_id), true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						JSONObject trade = JsonUtils.loadJson(httpRequestManager.getDataString());
						// Only a status of exactly paid changes state; any other status sends no
						// message, so the handler hears only a paid order or a failed request.
						if ("paid".equals(JsonUtils.getJsonString(trade, "status"))) {
							last_trade_status = true;
							// Saves at once so the paid status outlives a restart.
							saveLocal();
							handler.sendEmptyMessage(GET_TRADE_INFO_SUCCESS);
						}
					}

					@Override
					public void onFailed(String message) {
						handler.sendEmptyMessage(GET_TRADE_INFO_FAILED);
					}
				});
	}
}
