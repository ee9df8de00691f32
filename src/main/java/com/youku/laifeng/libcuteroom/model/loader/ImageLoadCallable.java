/*
 * Produces one image for a URL as a Callable, returning a BeanBitmap cast to V. call first checks
 * the shared ImageLoader memory cache under the URL's MD5 key, then a file of that name in the
 * image directory, and only then downloads over HTTP. A downloaded image is written back to that
 * file as PNG. The result is added to the memory cache. The bean starts with the application's
 * default bitmap, so a failed download returns the default image.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.BeanBitmap;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.SecurityMD5;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

/**
 * 异步加载
 */
public class ImageLoadCallable<V> implements Callable<V> {
	private BeanBitmap mBitmap = null;

	public ImageLoadCallable(String url) {
		mBitmap = new BeanBitmap();
		mBitmap.setBitmap(LibAppApplication.getLibInstance().getDefaultBitmap());
		mBitmap.setBitmapUrl(url);
		mBitmap.setBitmapKey(SecurityMD5.ToMD5(url));
		// The disk path is the image directory plus the MD5 key; both the disk lookup and
		// saveBitmap use this path.
		mBitmap.setBitmapPath(FileUtils.getInstance().getImageDirPath()+ File.separator + mBitmap.getBitmapKey());
	}

	// 加载sd卡的图片文件
	private Bitmap getDiskBitmap() {
		// BitmapFactory.decodeFile returns null if the file cannot be decoded, and call then falls
		// through to the network.
		Bitmap bitmap = BitmapFactory.decodeFile(mBitmap.getBitmapPath());
		return bitmap;
	}

	// 加载图片
	private boolean httpLoadImage() {
		HttpURLConnection urlConn = null;
		boolean bool = true;
		Bitmap bmp = null;
		try {
			URL url = new URL(ServerSetting.url(mBitmap.getBitmapUrl()));
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(10000);
			urlConn.setDoInput(true);
			urlConn.setRequestMethod("GET");
			urlConn.connect();
			InputStream is = urlConn.getInputStream();
			// Decodes at full size (inSampleSize 1) in ARGB_8888 and stores the result in the
			// bean, replacing the default bitmap.
			if (urlConn.getResponseCode() == 200) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inSampleSize = 1;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bmp = BitmapFactory.decodeStream(is, null, opts);
				mBitmap.setBitmap(bmp);
				is.close();
				urlConn.disconnect();
			} else {
				// For a non-200 status the error body is read to its end and discarded, the
				// streams are closed and false is returned.
				InputStream es = urlConn.getErrorStream();
				InputStreamReader esreader = new InputStreamReader(es);
				BufferedReader bufReader = new BufferedReader(esreader);
				String temp;
				while ((temp = bufReader.readLine()) != null) {
					// 读取并丢弃错误信息
				}
				bufReader.close();
				esreader.close();
				es.close();
				is.close();
				urlConn.disconnect();
				bool = false;
			}
		} catch (ClientProtocolException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			bool = false;
		} catch (IOException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			bool = false;
		} catch (ParseException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
			bool = false;
		}
		// True means a 200 response was decoded; the stored bitmap can still be null if the stream
		// was not a decodable image.
		return bool;
	}

	private void saveBitmap(String url, Bitmap bmp) {
		if (url != null && bmp != null) {
			File file = new File(mBitmap.getBitmapPath());
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// PNG is lossless, so the quality value 100 has no effect; this writes the cache
				// file that showCacheBitmap reads later.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	// 缓存图片
	private Bitmap showCacheBitmap() {
		// The cache is checked first; the disk is read only on a miss and only when the file
		// exists.
		Bitmap cBitmap = (Bitmap) ImageLoader.getLoader().getImageCache().get(mBitmap.getBitmapKey());
		if (cBitmap == null) {
			if(FileUtils.getInstance().isFileExists(mBitmap.getBitmapPath())){
				cBitmap = getDiskBitmap();
			}
		}
		return cBitmap;
	}

	@Override
	public V call() throws Exception {
		Bitmap bmp = showCacheBitmap();
		if (bmp != null) {
			mBitmap.setBitmap(bmp);
		} else {
			// The file is saved only after a successful HTTP load; on failure bmp stays null while
			// the bean keeps its default bitmap.
			if (httpLoadImage()) {
				bmp = mBitmap.getBitmap();
				saveBitmap(mBitmap.getBitmapKey(),mBitmap.getBitmap());
			}
		}
		ImageLoader.getLoader().addBitmapToMemoryCache(mBitmap.getBitmapKey(), bmp);
		return (V) mBitmap;
	}
}
