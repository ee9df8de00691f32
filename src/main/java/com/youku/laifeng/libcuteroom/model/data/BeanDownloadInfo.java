/*
 * Parcelable holder for one download's URL, UUID, directory path, full path, name, total and
 * current size, and time string. writeToParcel and CREATOR.createFromParcel move the eight fields
 * in one fixed order, so a field that is added or moved must be changed in both places together.
 * readFromParcel is empty and leaves the object unchanged. Fields start as empty strings and zero
 * sizes.
 */
package com.youku.laifeng.libcuteroom.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载信息Bean
 */
public class BeanDownloadInfo implements Parcelable {
	// URL
	private String mUrl = "";
	private String UUID = "";
	private String mDirPath = "";
	private String mFullPath = "";
	private String mName = "";
	/**
	 * Both sizes are int, so they cannot go above 2147483647.
	 */
	private int mSize = 0;
	private int mCurSize = 0;
	private String mTime = "";

	public BeanDownloadInfo() {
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
		// Parcel keeps no field names, only order. A mismatch with createFromParcel silently puts
		// values into the wrong fields.
		dest.writeString(mUrl);
		dest.writeString(UUID);
		dest.writeString(mDirPath);
		dest.writeString(mFullPath);
		dest.writeString(mName);
		dest.writeInt(mSize);
		dest.writeInt(mCurSize);
		dest.writeString(mTime);
	}

	/** 存储序列化方案 */
	public static final Creator<BeanDownloadInfo> CREATOR = new Creator<BeanDownloadInfo>() {
		/**读包裹中的对象,反序列化*/
		@Override
		public BeanDownloadInfo createFromParcel(android.os.Parcel source) {
			// Starts from the defaults, and then every field is overwritten. A null string written
			// by writeToParcel comes back as null, not as "".
			BeanDownloadInfo info = new BeanDownloadInfo();
			info.mUrl = source.readString();
			info.UUID = source.readString();
			info.mDirPath = source.readString();
			info.mFullPath = source.readString();
			info.mName = source.readString();
			info.mSize = source.readInt();
			info.mCurSize = source.readInt();
			info.mTime = source.readString();
			return info;
		}

		@Override
		public BeanDownloadInfo[] newArray(int size) {
			return new BeanDownloadInfo[size];
		}
	};

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public String getDirPath() {
		return mDirPath;
	}

	public void setDirPath(String dirPath) {
		this.mDirPath = dirPath;
	}

	public String getFullPath() {
		return mFullPath;
	}

	public void setFullPath(String fullPath) {
		this.mFullPath = fullPath;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		this.mSize = size;
	}

	public int getCurSize() {
		return mCurSize;
	}

	public void setCurSize(int curSize) {
		this.mCurSize = curSize;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

}
