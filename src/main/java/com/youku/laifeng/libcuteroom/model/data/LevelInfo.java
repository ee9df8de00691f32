/*
 * Mutable holder for a level resource's sign, type and download URL. The constructor sets the
 * type, and TYPE_ANCHOR and TYPE_USER are defined as values for it; sign and URL keep their
 * defaults until the setters run.
 */
package com.youku.laifeng.libcuteroom.model.data;

public class LevelInfo {
	public static final int TYPE_ANCHOR = 1;
	public static final int TYPE_USER = 2;
	
	private String mSign = "default";
	private int mType = 0;
	private String mDownloadUrl = "http://127.0.0.1";
	
	public LevelInfo(int type){
		this.mType = type;
	}
	
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	public String getSign() {
		return mSign;
	}
	public int getType() {
		return mType;
	}
	public void setDownloadUrl(String url) {
		mDownloadUrl = url;
	}
	public void setSign(String sign) {
		mSign = sign;
	}
	public void setType(int type) {
		mType = type;
	}
}
