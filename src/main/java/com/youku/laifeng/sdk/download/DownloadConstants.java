package com.youku.laifeng.sdk.download;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the downloaded app package is kept.
 */
public class DownloadConstants {

	public static final Uri mDestinationUri = Uri.fromFile(
			new File(Environment.getExternalStorageDirectory(), "laifeng" + File.separator + "laifeng.apk"));
}
