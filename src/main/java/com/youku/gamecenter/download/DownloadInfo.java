/*
 * Holds everything known about one download and carries it between components as a Parcelable:
 * URL, package, size and MD5, plus progress, state, click state and tracking strings. Instances
 * come from the short constructor, from the all-fields constructor (usually through Builder), or
 * from a Parcel via CREATOR. writeToParcel and the private Parcel constructor must list the same
 * fields in the same order and types, because a Parcel keeps no field names. The int constants
 * give the values held in mType, mState and mClickState.
 */
package com.youku.gamecenter.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownloadInfo implements Parcelable {
	/**
	 * Values for mType; the progress notification treats NORMAL and EXIST_IS_APP specially and
	 * handles every other value alike.
	 */
	public static final int DOWNLOAD_TYPE_NORMAL = 0;
	public static final int DOWNLOAD_TYPE_ADV = 1;
	public static final int DOWNLOAD_TYPE_SILENT = 2;
	public static final int DOWNLOAD_TYPE_SILENT_GAME = 3;
	public static final int DOWNLOAD_TYPE_SILENT_GAME_UPDATA = 4;
	public static final int DOWNLOAD_TYPE_EXIST_IS_APP = 5;
	
	/**
	 * Values for mState, which is parceled and printed by toString.
	 */
	public static final int STATE_NULL = 0;
	public static final int STATE_DOWNLODING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_DELETED = 5;
    public static final int STATE_PENDING = 6;
    
	/** 下载title */
	public String mDownloadTitle = "";
	/** 下载地址 */
	public String mDownloadUrl;
	/** app包名 */
	public String mPackageName;
	/** 下载进度 */
	public int mProgress;
	/** 下载图标地址 */
	public String mIcon;
	/** 下载版本 */
	public int mVersion;
	/** 下载通知id */
	public int mNotificationID;
	/** 下载状态 */
	public int mState;
	/** 下载的IDownloadListener的source */
	public String mSource;
	/** 下载类型*/
	public int mType;
	/** 下载耗时*/
	public int mDownloadDuration;
	/** 下载本地地址*/
	public String mPath;
	/** 下载资源ID*/
	public String mId;
	/** 下载统计*/
	public String mStatistic;
	/** file Size */
    public long mSize;
    /** file md5 */
    public String mMd5;
    /** 版本名字  */
    public String mVersionName;
    /** 每次服务器更新后，通过具体应用的服务器返回ical,第二次下载请求，走if-modified-since请求机制  */
    public String mLastModified;
    /** 手动暂停，出错自动暂停，0表示没暂停，1表示手动点击暂停，2表示出错后挂起等待 */
    public static final int CLICK_CONTINUE = 0;
    public static final int CLICK_PAUSE = 1;
    public static final int CLICK_PENDING = 2;
    /**
     * Starts as CLICK_CONTINUE; isCLickPause is true only for CLICK_PAUSE, so CLICK_PENDING counts
     * as not paused there.
     */
    public int mClickState = CLICK_CONTINUE;
    /** 当前速度，单位是kb/s */
    public int mDownloadVelocity;
    /**开始下载或者出现错误统计方式*/
    public String mStartTrack;
    /**下载完成统计方式*/
    public String mEndTrack;
    /** 可断点使用，当前下载长度*/
    public long mCurrentLength;
    /** 下载方式*/
    public int mDownloadWay = 0;
    
    /** md5文件验证错误次数 */
    public int mMd5ErrorTimes;
    
    /**
     * Set only by direct assignment; neither constructor nor the parcel code touches it, so a copy
     * rebuilt from a Parcel has false.
     */
    public boolean mRichNotification = false;
    
    //拼接符
    public static final String ARRAY_DIVIDER = "array+_#_+divider";
    

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel;
	 * createFromParcel hands the Parcel to the private constructor.
	 */
	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {

		@Override
		public DownloadInfo createFromParcel(Parcel in) {
			return new DownloadInfo(in);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};

	/**
	 * Sets only URL, title and type; other fields keep their defaults (0, null, CLICK_CONTINUE),
	 * and a null title overrides the empty default.
	 */
	public DownloadInfo(String downloadUrl, String title, int type){
		super();
		this.mDownloadUrl = downloadUrl;
		this.mDownloadTitle = title;
		this.mType = type;
	}
	
	/**
	 * 注意：配合Builder使用
	 * @param packageName
	 * @param title
	 * @param downloadUrl
	 * @param progress
	 * @param version
	 * @param icon
	 * @param downloadDuration
	 * @param source
	 * @param path
	 * @param id
	 * @param statistic
	 * @param size
	 * @param type
	 * @param md5
	 * @param versionName
	 * @param lastModified
	 * @param downloadWay
	 * @param state
	 * @param notificationID
	 * @param downloadVelocity
	 * @param startTrack
	 * @param endTrack
	 * @param currentLength
	 */
	public DownloadInfo(String packageName,String title,String downloadUrl,int progress,int version,String icon,int downloadDuration,
			String source,String path,String id,String statistic,long size,int type,String md5,String versionName,String lastModified,int downloadWay,
			int state,int notificationID,int downloadVelocity,String startTrack,String endTrack,long currentLength){
		this.mPackageName = packageName;
		this.mDownloadTitle = title;
		this.mDownloadUrl = downloadUrl ;
		this.mProgress = progress;
		this.mIcon = icon;
		this.mVersion = version;
		this.mDownloadDuration = downloadDuration;
		this.mSource = source;
		this.mPath = path;
		this.mId = id;
		this.mStatistic = statistic;
		this.mSize = size;
		this.mType = type;
		this.mMd5 = md5;
		this.mVersionName = versionName;
		this.mLastModified = lastModified;
		this.mDownloadWay = downloadWay;
		// The state argument is stored in mClickState, matching Builder.build, which passes its
		// mClickState here; mState keeps its default of 0.
		this.mClickState = state;
		this.mNotificationID = notificationID;
		this.mDownloadVelocity = downloadVelocity;
		this.mStartTrack = startTrack;
		this.mEndTrack = endTrack;
		this.mCurrentLength = currentLength;
	}	

	/**
	 * Must read in exactly the order writeToParcel writes, e.g. mPath is the fourth string and
	 * mProgress the first int; a mismatch shifts every later field.
	 */
	private DownloadInfo(Parcel in) {
		mPackageName = in.readString();
		mDownloadTitle = in.readString();
		mDownloadUrl = in.readString();
		mPath = in.readString();
		mIcon = in.readString();
		mProgress = in.readInt();
		mVersion = in.readInt();
		mNotificationID = in.readInt();
		mState = in.readInt();
		mSource = in.readString();
		mDownloadDuration = in.readInt();
		mId = in.readString();
		mStatistic = in.readString();
		mSize = in.readLong();
		mType = in.readInt();
		mMd5 = in.readString();
		mVersionName = in.readString();
		mLastModified = in.readString();
		mDownloadVelocity = in.readInt();
		mDownloadWay = in.readInt();
		mClickState = in.readInt();
		mStartTrack = in.readString();
		mEndTrack = in.readString();
		mCurrentLength = in.readLong();
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isCLickPause() {
		return mClickState == CLICK_PAUSE;
	}

	/**
	 * Debug text, e.g. "Game  pkg  url  progress:40  path  7 state:1  type:0 3 1.2"; null fields
	 * print as "null".
	 */
	@Override
	public String toString() {
		return this.mDownloadTitle + "  " + this.mPackageName + "  " + this.mDownloadUrl + "  progress:"
				+ this.mProgress + "  " + this.mPath + "  " + this.mNotificationID + " state:" + this.mState
			  +	"  type:" + this.mType + " " + this.mVersion + " " + this.mVersionName;
	}

	/**
	 * Writes all fields except mMd5ErrorTimes, mDownloadDuration order kept; any field added here
	 * must be read at the same position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPackageName);
		dest.writeString(mDownloadTitle);
		dest.writeString(mDownloadUrl);
		dest.writeString(mPath);
		dest.writeString(mIcon);
		dest.writeInt(mProgress);
		dest.writeInt(mVersion);
		dest.writeInt(mNotificationID);
		dest.writeInt(mState);
		dest.writeString(mSource);
		dest.writeInt(mDownloadDuration);
		dest.writeString(mId);
		dest.writeString(mStatistic);
		dest.writeLong(mSize);
		dest.writeInt(mType);
		dest.writeString(mMd5);
		dest.writeString(mVersionName);
		dest.writeString(mLastModified);
		dest.writeInt(mDownloadVelocity);
		dest.writeInt(mDownloadWay);
		dest.writeInt(mClickState);
		dest.writeString(mStartTrack);
		dest.writeString(mEndTrack);
		dest.writeLong(mCurrentLength);
	}
	
	/**
	 * Setters store one value and return this for chaining; mPath, mSize and mDownloadVelocity
	 * have no setter and are set through their public fields. build copies the current values, so
	 * one builder can make several instances.
	 */
	public static class Builder{

		/** 下载title */
		public String mDownloadTitle;
		/** 下载地址 */
		public String mDownloadUrl;
		/** app包名 */
		public String mPackageName;
		/** 下载状态 */
		public int mState;
		/** 下载的IDownloadListener的source */
		public String mSource;
		/** 下载耗时 */
		public int mDownloadDuration;
		
		public int mProgress;
		
		public String mIcon;
		
		public int mVersion;
		
		public int mNotificationID;
		
		/** 下载统计 */
		public String mStatistic;
		
		public String mPath;
		
		public String mId;
		
		public int mType;
		
		public long mSize;
		
		public String mMd5;
		
		public String mVersionName;
		
		public String mLastModified;
		
		public int mDownloadVelocity;
		
		public int mDownloadWay;
		
		public int mClickState;
		
		public String mStartTrack;
		
		public String mEndTrack;
		
		public long mCurrentLength;
		
		public Builder setTitle(String title){
			this.mDownloadTitle = title;
			return this;
		}
		
		public Builder setUrl(String url){
			this.mDownloadUrl = url;
			return this;
		}
		
		public Builder setPackageName(String packageName){
			this.mPackageName = packageName;
			return this;
		}
		
		public Builder setSource(String source){
			this.mSource = source;
			return this;
		}
		
		public Builder setDownloadDuration(int duration){
			this.mDownloadDuration = duration;
			return this;
		}
		
		public Builder setProgress(int progress){
			this.mProgress = progress;
			return this;
		}
		
		public Builder setIcon(String icon){
			this.mIcon = icon;
			return this;
		}
		
		public Builder setVersion(int version){
			this.mVersion = version;
			return this;
		}
		
		public Builder setNotificationID(int id){
			this.mNotificationID = id;
			return this;
		}
		
		public Builder setStatistic(String statistic){
			this.mStatistic = statistic;
			return this;
		}
		
		public Builder setId(String id){
			this.mId = id;
			return this;
		}
		
		public Builder setType(int type){
			this.mType = type;
			return this;
		}
		
		public Builder setMd5(String md5){
			this.mMd5 = md5;
			return this;
		}
		
		public Builder setVersionName(String name){
			this.mVersionName = name;
			return this;
		}
		
		public Builder setLastModified(String time){
			this.mLastModified = time;
			return this;
		}
		
		public Builder setDownloadWay(int way){
			this.mDownloadWay = way;
			return this;
		}
		
		/**
		 * Stores a CLICK_ constant, which build passes on as the click state.
		 */
		public Builder setPause(int clickState){
			this.mClickState = clickState;
			return this;
		}
		
		/**
		 * Joins the array into one string with ARRAY_DIVIDER, e.g. {"a","b"} becomes "a" +
		 * ARRAY_DIVIDER + "b"; an empty array gives "", and null leaves the previous value.
		 */
		public Builder setStartTrack(String[] startTrack){
			if(startTrack != null)
				this.mStartTrack = TextUtils.join(DownloadInfo.ARRAY_DIVIDER, startTrack);
			return this;
		}
		
		/**
		 * Same joining as setStartTrack, for the end tracking strings.
		 */
		public Builder setEndTrack(String[] endTrack){
			if(endTrack != null)
			this.mEndTrack = TextUtils.join(DownloadInfo.ARRAY_DIVIDER, endTrack);
			return this;
		}
		
		public Builder setCurrentLength(long currentLength){
			this.mCurrentLength = currentLength;
			return this;
		}
		
		/**
		 * Each call makes a new DownloadInfo through the all-fields constructor.
		 */
		public DownloadInfo build(){
			return new DownloadInfo(mPackageName,mDownloadTitle, mDownloadUrl,mProgress,mVersion,mIcon,mDownloadDuration,
					mSource,mPath,mId,mStatistic,mSize,mType,mMd5,mVersionName,mLastModified,mDownloadWay,
					mClickState,mNotificationID,mDownloadVelocity,mStartTrack,mEndTrack,mCurrentLength);
		}
		
	}

}
