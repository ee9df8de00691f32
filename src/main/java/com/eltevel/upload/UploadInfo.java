package com.eltevel.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.youku.config.ServerSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * One video to upload (or, from the server's list, one uploaded): the file, what the user wrote
 * about it, the server's addresses for its slices and how far it got. uiType and the flags below
 * it only place it in the upload list.
 */
public class UploadInfo implements Parcelable, Cloneable {

	/** empty for the list's title rows and the server's rows, which no task's broadcast matches */
	private String taskId = "";
	private String title;
	private String desc;
	private String tag;
	private int category;
	private String filePath;
	private long size;
	private long uploadedSize;
	private int status = UploadStatus.NEW;
	private int exceptionCode;
	private String md5;
	private long createTime;
	private String url;
	private String targetHost;
	private String targetIpAddr;
	private String progurlV4;
	private String finupurlV4;
	private String tokenV4;
	private String itemidV4;
	private String jsonV4;
	/** of an uploaded video: its id and cover on the server */
	private String videoId;
	private String imgUrl;

	private int uiType;
	private boolean checked;
	private boolean edit;
	private boolean beginningUpload = true;
	public List<SliceInfo> mSliceInfos;
	private transient UploadListener uploadListener;

	public UploadInfo() {
	}

	/** An uploaded video from the server's list. */
	public static UploadInfo getUploadedItem(JSONObject json) {
		UploadInfo info = new UploadInfo();
		info.setUiType(5);
		info.title = json.optString("title");
		info.videoId = json.optString("itemCode", json.optString("vid"));
		info.imgUrl = json.optString("picurl", json.optString("img"));
		info.status = UploadStatus.SUCCESS_STATUS;
		return info;
	}

	/** A frame of the video file as its picture, or null while the file can't be read. */
	public static Bitmap getThumbImg(Context context, String videoPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/** The MD5 of a file's bytes as 32 hex digits. */
	public static String getMd5(File file) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** Keeps the server's answer for this upload (addresses, token, item) as one JSON text. */
	public void genJsonV4() {
		try {
			jsonV4 = new JSONObject().put("uploadingurl", url).put("progurl", progurlV4).put("finupurl", finupurlV4)
					.put("token", tokenV4).put("itemid", itemidV4).toString();
		} catch (JSONException e) {
			jsonV4 = null;
		}
	}

	public String getJsonV4() {
		return jsonV4;
	}

	public void setJsonV4(String jsonV4) {
		this.jsonV4 = jsonV4;
	}

	/** Percent of the file the server has. */
	public int getProgress() {
		if (status == UploadStatus.SUCCESS_STATUS) {
			return 100;
		}
		return size <= 0 ? 0 : (int) (uploadedSize * 100 / size);
	}

	/** The task may still move on by itself (uploading or about to). */
	public boolean stateMaybeChange() {
		return status == UploadStatus.UPLOADING || status == UploadStatus.NEW;
	}

	public void setStatus(int status) {
		int old = this.status;
		this.status = status;
		if (old != status && uploadListener != null) {
			uploadListener.onStatusChange(status);
		}
	}

	public void setUploadedSize(long uploadedSize) {
		int old = getProgress();
		this.uploadedSize = uploadedSize;
		if (uploadListener != null && getProgress() != old) {
			uploadListener.onProgressChange(getProgress());
		}
	}

	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	@Override
	public UploadInfo clone() {
		try {
			UploadInfo copy = (UploadInfo) super.clone();
			copy.uploadListener = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	// the server's addresses go to the configured server
	public String getUrl() {
		return ServerSetting.url(url);
	}

	public String getProgurlV4() {
		return ServerSetting.url(progurlV4);
	}

	public String getFinupurlV4() {
		return ServerSetting.url(finupurlV4);
	}

	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public int getCategory() { return category; }
	public void setCategory(int category) { this.category = category; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public long getUploadedSize() { return uploadedSize; }
	public int getStatus() { return status; }
	public int getExceptionCode() { return exceptionCode; }
	public void setExceptionCode(int exceptionCode) { this.exceptionCode = exceptionCode; }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
	public void setUrl(String url) { this.url = url; }
	public String getTargetHost() { return targetHost; }
	public void setTargetHost(String targetHost) { this.targetHost = targetHost; }
	public String getTargetIpAddr() { return targetIpAddr; }
	public void setTargetIpAddr(String targetIpAddr) { this.targetIpAddr = targetIpAddr; }
	public void setProgurlV4(String progurlV4) { this.progurlV4 = progurlV4; }
	public void setFinupurlV4(String finupurlV4) { this.finupurlV4 = finupurlV4; }
	public String getTokenV4() { return tokenV4; }
	public void setTokenV4(String tokenV4) { this.tokenV4 = tokenV4; }
	public String getItemidV4() { return itemidV4; }
	public void setItemidV4(String itemidV4) { this.itemidV4 = itemidV4; }
	public String getVideoId() { return videoId; }
	public String getImgUrl() { return imgUrl; }
	public int getUiType() { return uiType; }
	public void setUiType(int uiType) { this.uiType = uiType; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public boolean isEdit() { return edit; }
	public void setEdit(boolean edit) { this.edit = edit; }
	public boolean isBeginningUpload() { return beginningUpload; }
	public void setBeginningUpload(boolean beginningUpload) { this.beginningUpload = beginningUpload; }

	/** The stored fields as UploadDB keeps them, by column. */
	String[] persisted() {
		return new String[] { taskId, title, desc, tag, String.valueOf(category), filePath, String.valueOf(size),
				String.valueOf(uploadedSize), String.valueOf(status), String.valueOf(exceptionCode), md5,
				String.valueOf(createTime), url, targetHost, targetIpAddr, progurlV4, finupurlV4, tokenV4, itemidV4,
				jsonV4 };
	}

	static UploadInfo restored(String[] v) {
		UploadInfo info = new UploadInfo();
		info.taskId = v[0];
		info.title = v[1];
		info.desc = v[2];
		info.tag = v[3];
		info.category = Integer.parseInt(v[4]);
		info.filePath = v[5];
		info.size = Long.parseLong(v[6]);
		info.uploadedSize = Long.parseLong(v[7]);
		info.status = Integer.parseInt(v[8]);
		info.exceptionCode = Integer.parseInt(v[9]);
		info.md5 = v[10];
		info.createTime = Long.parseLong(v[11]);
		info.url = v[12];
		info.targetHost = v[13];
		info.targetIpAddr = v[14];
		info.progurlV4 = v[15];
		info.finupurlV4 = v[16];
		info.tokenV4 = v[17];
		info.itemidV4 = v[18];
		info.jsonV4 = v[19];
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(persisted());
		dest.writeString(videoId);
		dest.writeString(imgUrl);
		dest.writeInt(uiType);
		dest.writeInt(checked ? 1 : 0);
		dest.writeInt(edit ? 1 : 0);
		dest.writeInt(beginningUpload ? 1 : 0);
	}

	public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator<UploadInfo>() {
		@Override
		public UploadInfo createFromParcel(Parcel source) {
			UploadInfo info = restored(source.createStringArray());
			info.videoId = source.readString();
			info.imgUrl = source.readString();
			info.uiType = source.readInt();
			info.checked = source.readInt() == 1;
			info.edit = source.readInt() == 1;
			info.beginningUpload = source.readInt() == 1;
			return info;
		}

		@Override
		public UploadInfo[] newArray(int size) {
			return new UploadInfo[size];
		}
	};
}
