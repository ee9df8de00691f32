/*
 * Parcelable snapshot of a user's profile and status flags. Every field is held as a String,
 * including the numbers and the true/false flags. The 18-argument constructor sets all fields;
 * otherwise they keep defaults such as "0", "false" and "". Only newFeeds has a setter, so the
 * other fields change only through construction or unparceling. writeToParcel and CREATOR move all
 * 18 strings in one fixed order, and toString renders each of them.
 */
package com.youku.laifeng.libcuteroom.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanUserInfo implements Parcelable {
	private String id = "0";// 用户标示ID
	private String nickName = "";// 昵称
	private String faceUrl = "";// 头像地址
	private String nobleLevel = "0";// 贵族等级
	private String hasExp = "0";// 已有经验值
	private String needExp = "0";// 需要达到的经验值
	private String anchorLevel = "0";// 主播等级
	private String isAnchor = "false";// 是否是主播(true/false)
	private String logined = "false";// 是否是登陆
	private String coins = "0";// 当前用户币余额
	private String banSpeak = "false";// 是否禁言
	private String kickOut = "false";// 是否踢出
	private String gender = "0";// 性别
	private String city = "0";// 城市
	private String birthday = "";// 生日
	private String posterUrl = "";
	private String attention = "false";// 是否关注(true/false)
	private String newFeeds = "0";// 是否有新新鲜事(n/new)

	public BeanUserInfo() {

	}

	/**
	 * All 18 arguments are Strings, so two swapped arguments still compile. The order follows the
	 * field declarations and the parcel order.
	 */
	public BeanUserInfo(String id,String nickName,String faceUrl,String nobleLevel,String hasExp,String needExp,String anchorLevel,String isAnchor,String logined,
			String coins,String banSpeak,String kickOut,String gender,String city,String birthday,String posterUrl,String attention,String newFeeds) {
		super();
		this.id = id;
		this.nickName = nickName;
		this.faceUrl = faceUrl;
		this.nobleLevel = nobleLevel;
		this.hasExp = hasExp;
		this.needExp = needExp;
		this.anchorLevel = anchorLevel;
		this.isAnchor = isAnchor;
		this.logined = logined;
		this.coins = coins;
		this.banSpeak = banSpeak;
		this.kickOut = kickOut;
		this.gender = gender;
		this.city = city;
		this.birthday = birthday;
		this.posterUrl = posterUrl;
		this.attention = attention;
		this.newFeeds = newFeeds;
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
		// The order must match createFromParcel field for field. The values are only strings, so a
		// misorder shows up only as wrong values.
		dest.writeString(id);
		dest.writeString(nickName);
		dest.writeString(faceUrl);
		dest.writeString(nobleLevel);
		dest.writeString(hasExp);
		dest.writeString(needExp);
		dest.writeString(anchorLevel);
		dest.writeString(isAnchor);
		dest.writeString(logined);
		dest.writeString(coins);
		dest.writeString(banSpeak);
		dest.writeString(kickOut);
		dest.writeString(gender);
		dest.writeString(city);
		dest.writeString(birthday);
		dest.writeString(posterUrl);
		dest.writeString(attention);
		dest.writeString(newFeeds);
	}

	/** 存储序列化方案 */
	public static final Creator<BeanUserInfo> CREATOR = new Creator<BeanUserInfo>() {
		/**读包裹中的对象,反序列化*/
		@Override
		public BeanUserInfo createFromParcel(android.os.Parcel source) {
			// Each read overwrites a default in declaration order. A null string written earlier
			// comes back as null, and the experience getters then return 0 for it.
			BeanUserInfo info = new BeanUserInfo();
			info.id = source.readString();
			info.nickName = source.readString();
			info.faceUrl = source.readString();
			info.nobleLevel = source.readString();
			info.hasExp = source.readString();
			info.needExp = source.readString();
			info.anchorLevel = source.readString();
			info.isAnchor = source.readString();
			info.logined = source.readString();
			info.coins = source.readString();
			info.banSpeak = source.readString();
			info.kickOut = source.readString();
			info.gender = source.readString();
			info.city = source.readString();
			info.birthday = source.readString();
			info.posterUrl = source.readString();
			info.attention = source.readString();
			info.newFeeds = source.readString();
			return info;
		}

		@Override
		public BeanUserInfo[] newArray(int size) {
			return new BeanUserInfo[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public String getNobleLevel() {
		return nobleLevel;
	}

	/**
	 * Parses hasExp as a long, and any failure gives 0. Examples: "1500" gives 1500, while "",
	 * null, "12a" or a value past the long range all give 0, so 0 can mean real zero or text that
	 * did not parse.
	 */
	public long getHasExp() {
		long value = 0;
		try{
			value = Long.valueOf(hasExp);
		}catch(Exception e){
			;
		}
		return value;
	}

	/**
	 * Same rule as getHasExp: needExp is parsed, and any text that does not parse yields 0.
	 */
	public long getNeedExp() {
		long value = 0;
		try{
			value = Long.valueOf(needExp);
		}catch(Exception e){
			;
		}
		return value;
	}

	public String getAnchorLevel() {
		return anchorLevel;
	}

	/**
	 * Returns the raw flag text, "false" by default. Unlike the experience getters, nothing is
	 * parsed here.
	 */
	public String getIsAnchor() {
		return isAnchor;
	}

	public String getLogined() {
		return logined;
	}

	public String getCoins() {
		return coins;
	}

	public String getBanSpeak() {
		return banSpeak;
	}

	public String getKickOut() {
		return kickOut;
	}

	public String getGender() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public String getAttention() {
		return attention;
	}

	public String getNewFeeds() {
		return newFeeds;
	}

	/**
	 * This is the only mutator after construction, so newFeeds can be updated in place while the
	 * other fields stay fixed.
	 */
	public void setNewFeeds(String newFeeds) {
		this.newFeeds = newFeeds;
	}

	@Override
	public String toString() {
		// Each field is wrapped in single quotes, and a null field prints as the text null.
		return "BeanUserInfo{" + "id='" + id + '\'' + ", nickName='" + nickName + '\'' + ", faceUrl='"
				+ faceUrl + '\'' + ", nobleLevel='" + nobleLevel + '\'' + ", hasExp='" + hasExp + '\'' + ", needExp='"
				+ needExp + '\'' + ", anchorLevel='" + anchorLevel + '\'' + ", isAnchor='" + isAnchor + '\''
				+ ", logined='" + logined + '\'' + ", coins='" + coins + '\'' + ", banSpeak='" + banSpeak + '\''
				+ ", kickOut='" + kickOut + '\'' + ", gender='" + gender + '\'' + ", city='" + city + '\''
				+ ", birthday='" + birthday + '\'' + ", posterUrl='" + posterUrl + '\'' + ", attention='" + attention
				+ '\'' + ", newFeeds='" + newFeeds + '\'' + '}';
	}
}
