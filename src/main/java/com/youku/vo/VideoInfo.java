/*
 * Carries one video's listing data and moves it between Android components as a Parcelable. Only
 * the thirteen fields written in writeToParcel cross a parcel; every other field comes out of the
 * Parcel constructor at its Java default.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.android.Youku;
import com.youku.util.Util;

public class VideoInfo implements Parcelable{

	public String stripe_top;
	public String title;
	public String small_img;
	public String duration;
	public String vid;
	public String type;
	public int videoType;
	public String showid;
	public int playTime;
	public float starNum;
	public int state;
	public String vv;
	public int isStage;
	public String isTrailer;
	public String comments;
	public String owner_nickname;
	public long lastPlayTime; //上次播放时间
	public String playlist_code;
	/** the code of the video's own page */
	public String vcode;
	public double rating; //评分
	public String alias;
	public String short_desc;  //视频简介
	
	public boolean isHorizon; // 是否是横图显示
	public Youku.Type videotype;
	public String imageVUrl;
	public int videoHome;
	public String corner_image;
	public String big_img;
	public int location;
	public int stage;
	
	/**
	 * Android builds parcelled objects through this public static field; createFromParcel hands
	 * the Parcel to the constructor below.
	 */
	public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>(){

		@Override
		public VideoInfo createFromParcel(Parcel source) {
			return new VideoInfo(source);
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};

	public VideoInfo(){}
	
	/**
	 * Reads in exactly the order writeToParcel writes, with showid before type and videoHome last.
	 * Changing the order on one side only would put values into the wrong fields.
	 */
	public VideoInfo(Parcel source){
		stripe_top = source.readString();
		title = source.readString();
		small_img = source.readString();
		duration = source.readString();
		vid = source.readString();
		showid = source.readString();
		type = source.readString();
		playTime = source.readInt();
		starNum = source.readFloat();
		state = source.readInt();
		vv = source.readString();
		comments = source.readString();
		
		videoHome = source.readInt();
	}
	
	public void setType(String type){
		// Only the mapped number is kept; the type field itself is not set here.
		videoType = Util.getTargetType(type);
	}
	
	public void setImageType(String cate){
		// Exact match only: null, an empty string or any other value gives false.
		if ("horizon".equals(cate)){
			isHorizon = true;
		}else{
			isHorizon = false;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stripe_top);
		dest.writeString(title);
		dest.writeString(small_img);
		dest.writeString(duration);
		dest.writeString(vid);
		dest.writeString(showid);
		dest.writeString(type);
		dest.writeInt(playTime);
		dest.writeFloat(starNum);
		dest.writeInt(state);
		dest.writeString(vv);
		dest.writeString(comments);
		
		dest.writeInt(videoHome);
	}

}
