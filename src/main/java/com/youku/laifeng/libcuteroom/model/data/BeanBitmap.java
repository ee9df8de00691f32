package com.youku.laifeng.libcuteroom.model.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片Bean
 */
public final class BeanBitmap implements Parcelable {
	// cooike
	private String mCooike;
	// Bitmap key
	private String mBpKey = "";
	// Bitmap URL
	private String mBpUrl = "";
	// Bitmap 应用路径
	private String mBpPath = "";
	// bitmap
	private Bitmap mBp = null;
	// 控件ID
	private int mWidgetId = 0;
	// 验证码
	public final static String CAPTCHA = "captcha";

	/**
	 * Cookie and widget id start as empty and zero. The bitmap stays null until setBitmap is
	 * called.
	 */
	public BeanBitmap() {
		mCooike = "";
		mWidgetId = 0;
	}

	/** 读包裹中的对象,反序列化 */
	public void readFromParcel(android.os.Parcel source) {
	}

	/**
	 * 根据类内容描述而指定做“特本对象”做序列化处理. 这种情况,只对含有文件描述符的类对象做序列化处理.
	 * <p>
	 * 和{@link #PARCELABLE_WRITE_RETURN_VALUE}结合使用,表示序列化对象需要被释放.
	 * 
	 */
	public int describeContents() {
		// No file descriptors are reported, so the flags are zero.
		return 0;
	}

	/** 把当前对象写入包裹,一般序列化的时候用 */
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the parcel layout: four strings, the widget id, then the bitmap. CREATOR
		// must read in exactly this order, or the fields shift.
		dest.writeString(mCooike);
		dest.writeString(mBpKey);
		dest.writeString(mBpUrl);
		dest.writeString(mBpPath);
		dest.writeInt(mWidgetId);
		// mBp may be null, so a presence flag precedes it.
		dest.writeInt(mBp != null ? 1 : 0);
		if (mBp != null) mBp.writeToParcel(dest, 0);
	}

	/** 存储序列化方案 */
	public static final Creator<BeanBitmap> CREATOR = new Creator<BeanBitmap>() {
		/**读包裹中的对象,反序列化*/
		@Override
		public BeanBitmap createFromParcel(android.os.Parcel source) {
			BeanBitmap bab = new BeanBitmap();
			bab.mCooike = source.readString();
			bab.mBpKey = source.readString();
			bab.mBpUrl = source.readString();
			bab.mBpPath = source.readString();
			bab.mWidgetId = source.readInt();
			// The bitmap is read last with the platform creator, which mirrors the write above.
			if (source.readInt() != 0) bab.mBp = Bitmap.CREATOR.createFromParcel(source);
			return bab;
		}

		@Override
		public BeanBitmap[] newArray(int size) {
			return new BeanBitmap[size];
		}
	};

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

	/**
	 * 获取Bitmap的Key
	 * 
	 * @return BPKey
	 */
	public String getBitmapKey() {
		return mBpKey;
	}

	/**
	 * 设置Bitmap的Key
	 * 
	 * @param bitmapKey
	 *            Bitmap的Key
	 * 
	 */
	public void setBitmapKey(String bitmapKey) {
		mBpKey = bitmapKey;
	}

	/**
	 * 获取Bitmap的Url
	 * 
	 * @return BpUrl
	 */
	public String getBitmapUrl() {
		return mBpUrl;
	}

	/**
	 * 设置Bitmap的Url
	 * 
	 * @param bitmapUrl
	 *            Bitmap的Url
	 * 
	 */
	public void setBitmapUrl(String bitmapUrl) {
		mBpUrl = bitmapUrl;
	}

	/**
	 * 获取Bitmap
	 * 
	 * @return BitMap
	 */
	public Bitmap getBitmap() {
		return mBp;
	}

	/**
	 * 设置Bitmap
	 * 
	 * @param bitmap
	 *            Bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		mBp = bitmap;
	}

	/**
	 * 设置Bitmap应用路径
	 * 
	 * @param bitmapPath
	 *            应用路径
	 */
	public void setBitmapPath(String bitmapPath) {
		mBpPath = bitmapPath;
	}

	/**
	 * 获取Bitmap应用路径
	 * 
	 * @return bitmapPath 应用路径
	 */
	public String getBitmapPath() {
		return mBpPath;
	}

	/**
	 * 获取当前操作的控件ID
	 * 
	 * @return mWidgetId 控件ID
	 */
	public int getWidgetId() {
		return mWidgetId;
	}

	/**
	 * 设置当前操作的控件ID
	 * 
	 * @param wId
	 *            控件ID
	 */
	public void setWidgetId(int wId) {
		mWidgetId = wId;
	}
}
