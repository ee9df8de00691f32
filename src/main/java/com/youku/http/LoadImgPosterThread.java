package com.youku.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.NetUtils;
import com.youku.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a poster (the start page's ad picture) into a folder, under the name
 * Util.getPosterImgUrlTrait gives its address, and hands on the picture (null when it failed).
 */
public class LoadImgPosterThread extends Thread {

	public static final String POSTER_DIR = Youku.context.getCacheDir().getPath() + File.separator + "poster";

	/** Hears the downloaded picture. */
	public interface ImageCallBack {
		void imageLoaded(Bitmap bitmap);
	}

	private final String url;
	private final String dir;
	private ImageCallBack callBack;

	public LoadImgPosterThread(String url, String dir) {
		this.url = url;
		this.dir = dir;
	}

	public void setImageCallBack(ImageCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			new File(dir).mkdirs();
			File file = new File(dir, Util.getPosterImgUrlTrait(url));
			conn = NetUtils.open(url, "GET", false, 0, 0);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Logger.e("LoadImgPosterThread", "download " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (callBack != null) {
			callBack.imageLoaded(bitmap);
		}
	}
}
