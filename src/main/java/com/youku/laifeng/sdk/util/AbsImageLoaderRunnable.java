package com.youku.laifeng.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.youku.config.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image, keeps it in NetworkImageCache under its key and hands it to its listener on
 * the main thread (null when it couldn't be had).
 */
public abstract class AbsImageLoaderRunnable implements Runnable {

	/** Told on the main thread when the image is there. */
	public interface OnImageLoadedListener {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private String mUrl;
	private String mKey;
	private OnImageLoadedListener mListener;

	public AbsImageLoaderRunnable() {
	}

	public AbsImageLoaderRunnable set(String url, String key, OnImageLoadedListener listener) {
		mUrl = url;
		mKey = key;
		mListener = listener;
		return this;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(mUrl)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				InputStream in = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			bitmap = null;
		}
		if (bitmap != null) {
			NetworkImageCache.getInstance().setBitmap(mKey, bitmap);
		}
		final Bitmap loaded = bitmap;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				mListener.onImageLoaded(mUrl, loaded);
			}
		});
	}
}
