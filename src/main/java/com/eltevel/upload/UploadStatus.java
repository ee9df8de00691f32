package com.eltevel.upload;

/** Statuses of an upload task as UploadInfo holds them. */
public class UploadStatus {
	public static final int NEW = -1;
	public static final int UPLOADING = 0;
	public static final int SUCCESS_STATUS = 1;
	public static final int FAIL_UPLOAD = 2;
	public static final int WAITING = 3;
	public static final int UNSUPPORTED = 4;
	public static final int PAUSE = 5;
	public static final int DELETED = 6;
}
