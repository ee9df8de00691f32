package com.alibaba.sdk.android.hotpatch.impl;

/**
 * 补丁信息：名称（group）、版本、下载地址与大小、md5、优先级、是否启用，以及下载后的本地路径。
 */
public class HotPatchInfo {
	public String name;
	public String version;
	public String packageUrl;
	public int size;
	public String md5;
	public String pri;
	public boolean useSupport;
	public String apkLocalPath;

	@Override
	public String toString() {
		return "HotPatchInfo[name=" + name + ", version=" + version + ", pri=" + pri + ", useSupport=" + useSupport
				+ ", path=" + apkLocalPath + "]";
	}
}
