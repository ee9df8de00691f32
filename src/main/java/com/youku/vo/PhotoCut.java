/*
 * Describes one share entry point; its getters turn empty strings into null and reduce the content
 * array to its first element.
 */
package com.youku.vo;

import android.text.TextUtils;

public class PhotoCut {
	public String front_tag; // 角标
	public String title; // 标题
	public String[] content; // 图片内容
	public String download;// 下载按钮
	public String broadcast_count;// 播放次数

	/**
	 * A null or empty array gives null; otherwise content[0], which may itself be null or empty.
	 */
	public String getContent() {
		return content == null || content.length <= 0 ? null : content[0];
	}

	public String getFrontTag() {
		return TextUtils.isEmpty(front_tag) ? null : front_tag;
	}

	public String getDownload() {
		return TextUtils.isEmpty(download) ? null : download;
	}

}
