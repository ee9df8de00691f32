/*
 * Loads one image on a pool thread. It tries the shared memory cache first, then a file on disk,
 * and otherwise downloads over HTTP and writes the result back to disk as PNG. The constructor
 * that is used picks the mode: ordinary images go in the image directory and report to a listener,
 * while gift images go in the gifts directory and report to nobody. A URL equal to the login
 * captcha endpoint skips both caches and keeps the response's Set-Cookie. In ImageLoader the
 * listener caches the result and forwards it to the service listener. Non-gift runs clear both
 * listeners at the end, so each instance is meant to run once.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.BeanBitmap;
import com.youku.laifeng.libcuteroom.model.data.GiftConfig;
import com.youku.laifeng.libcuteroom.model.listener.OnImageLoaderListener;
import com.youku.laifeng.libcuteroom.model.port.service.IBitmapManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.SecurityMD5;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 说明:用于加载网络图
 */
public class ImageLoadRunnable implements Runnable{
	
	/**
	 * Handed back unchanged with each completion callback so the listener can forward the bean;
	 * set to null at the end of a non-gift run.
	 */
	IBitmapManagerServiceListener mImageServiceListener = null;

	private OnImageLoaderListener mImageLoaderListener = null;

	/**
	 * Carries URL, key, file path and bitmap through the whole run and is the object given to the
	 * completion callback.
	 */
	private BeanBitmap mBitmap = null;
	
	/**
	 * Set only by the two-argument constructor; gift tasks have no listeners, so their errors and
	 * results are never reported.
	 */
	private boolean isGift = false;
	
	/**
	 * The key comes from SecurityMD5.ToMD5(url) and the path is the image directory plus that key,
	 * so one URL always maps to the same memory-cache key and the same file. The default bitmap is
	 * what the bean holds until a load replaces it.
	 */
	public ImageLoadRunnable(IBitmapManagerServiceListener service,OnImageLoaderListener loader,String url){
		this.mImageServiceListener = service;
		this.mImageLoaderListener = loader;
		mBitmap = new BeanBitmap();
		mBitmap.setBitmap(LibAppApplication.getLibInstance().getDefaultBitmap());
		mBitmap.setBitmapUrl(url);
		mBitmap.setBitmapKey(SecurityMD5.ToMD5(url));
		mBitmap.setBitmapPath(FileUtils.getInstance().getImageDirPath()+File.separator+mBitmap.getBitmapKey());
	}
	
	public ImageLoadRunnable(IBitmapManagerServiceListener service,OnImageLoaderListener loader,String url,int mWidgetId){
		this.mImageServiceListener = service;
		this.mImageLoaderListener = loader;
		mBitmap = new BeanBitmap();
		mBitmap.setWidgetId(mWidgetId);
		mBitmap.setBitmap(LibAppApplication.getLibInstance().getDefaultBitmap());
		mBitmap.setBitmapUrl(url);
		mBitmap.setBitmapKey(SecurityMD5.ToMD5(url));
		mBitmap.setBitmapPath(FileUtils.getInstance().getImageDirPath()+File.separator+mBitmap.getBitmapKey());
	}
	
	/**
	 * For gifts the caller's name is the key and file name, independent of the URL, so a changed
	 * URL for the same name reuses the same file.
	 */
	public ImageLoadRunnable(String url,String name){
		isGift = true;
		mBitmap = new BeanBitmap();
		mBitmap.setBitmapUrl(url);
		mBitmap.setBitmapKey(name);
		mBitmap.setBitmapPath(FileUtils.getInstance().getGiftsDirPath()+File.separator+mBitmap.getBitmapKey());
	}
	
	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	 */
	private Bitmap getDiskBitmap(){
		return BitmapFactory.decodeFile(mBitmap.getBitmapPath());
	}
	
	/**
	 * Returns true only on HTTP 200, with the decoded bitmap stored in mBitmap; BitmapFactory can
	 * still yield null there, which saveBitmap then ignores. Any other status or a listed
	 * exception reports an error code through postErr and returns false.
	 */
	private boolean httpLoadImage(){
		boolean flag = true;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(ServerSetting.url(mBitmap.getBitmapUrl()));
			conn = (HttpURLConnection) url.openConnection();
			// Timeouts are in milliseconds: 5 seconds to connect, 10 seconds per read.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.connect();

			InputStream is = conn.getInputStream();

			if (conn.getResponseCode() == 200) {
				final Options opt = new Options();
	            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	            opt.inSampleSize = 1;
	            opt.inPurgeable = true;
	            opt.inInputShareable = true;
				Bitmap bt = BitmapFactory
						.decodeStream(is,null,opt);
				mBitmap.setBitmap(bt);
				is.close();
				conn.disconnect();
			} else {
				// On a non-200 status the error body is drained line by line before the status
				// code is reported.
				InputStream inputStream = conn.getErrorStream();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				StringBuffer sBuffer = new StringBuffer();
				String str = "";
				while ((str = reader.readLine()) != null) {
					sBuffer.append(str);
				}
				postErr(conn.getResponseCode(), str);
				reader.close();
				inputStreamReader.close();
				inputStream.close();
				is.close();
				conn.disconnect();
				flag = false;
			}
		} catch (ClientProtocolException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			// Each exception type maps to its own code and message pair for the listener.
			postErr(8192,"ERR_CLIENT_PROTOCOL_EXCEPTION");
			flag = false;
		} catch (IOException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			postErr(8193,"ERR_IO_EXCEPTION");
			flag = false;
		} catch (ParseException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			postErr(8195,"ERR_PARSE_EXCEPTION");
			flag = false;
		} 
		return flag;
	}
	
	/**
	 * Captcha variant of the download: on 200 it also records the session cookie, so the bean
	 * carries both the image and the cookie; it returns false on every failure path.
	 */
	private boolean loadCaptcha(){
		HttpURLConnection conn = null;
		String cookie = null;
		try {
			URL url = new URL(ServerSetting.url(mBitmap.getBitmapUrl()));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("X-Wap-Proxy-Cookie", null);
			conn.connect();
			InputStream is = conn.getInputStream();
			if (conn.getResponseCode() == 200) {
				// Header index 0 is the status line, whose key is null, so scanning starts at 1
				// and stops at the first missing key; if several Set-Cookie headers arrive, the
				// last one wins.
				for (int i = 1; (conn.getHeaderFieldKey(i) != null); i++) {
					if (conn.getHeaderFieldKey(i).equalsIgnoreCase(
							"set-cookie")) {
						cookie = conn.getHeaderField(conn.getHeaderFieldKey(i));
					}
				}
				mBitmap.setCooike(cookie);
				final Options opt = new Options();
	            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	            opt.inSampleSize = 1;
	            opt.inPurgeable = true;
	            opt.inInputShareable = true;
				Bitmap bt = BitmapFactory.decodeStream(is,null,opt);
				mBitmap.setBitmap(bt);
				// Fixed key "captcha" with an empty path: the bitmap is never saved to disk, and
				// the completion callback caches it in memory under that key.
				mBitmap.setBitmapPath("");
				mBitmap.setBitmapKey("captcha");
				is.close();
				conn.disconnect();
				return true;
			} else {
				InputStream inputStream = conn.getErrorStream();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				StringBuffer sBuffer = new StringBuffer();
				String str = "";
				while ((str = reader.readLine()) != null) {
					sBuffer.append(str);
				}
				postErr(conn.getResponseCode(), str);
				reader.close();
				inputStreamReader.close();
				inputStream.close();
				is.close();
				conn.disconnect();
			}
			
		} catch (ClientProtocolException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			postErr(8192,"ERR_CLIENT_PROTOCOL_EXCEPTION");
		} catch (IOException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			postErr(8193,"ERR_IO_EXCEPTION");
		} catch (ParseException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			postErr(8195,"ERR_PARSE_EXCEPTION");
		}
		return false;
	}
	
	/**
	 * Does nothing when no listener is set, which is always the case for gift tasks.
	 */
	private void postErr(int errCode,String errMsg){
		if(mImageLoaderListener != null){
			mImageLoaderListener.onImageLoaderError(errCode, errMsg);
		}
	}
	
	/**
	 * Only the null checks use the key; the file written is mBitmap's path. An existing file is
	 * deleted first, and PNG is lossless, so the quality argument has no effect.
	 */
	private void saveBitmap(final String key,final Bitmap bt){
		if(mBitmap == null || key == null || bt == null){
			return;
		}
		try {
			File file = new File(mBitmap.getBitmapPath());
			if (file.exists()) {
				file.delete();
			}
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(file));
			bt.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
		}
	}
	
	private Bitmap showCacheBitmap(){
		synchronized(this){
			// The memory cache shared through ImageLoader is checked first, using the same key
			// that completion stores under.
			Bitmap bmp = ImageLoader.getLoader().getImageCache().get(mBitmap.getBitmapKey());
			if(bmp == null){
				boolean isExist = FileUtils.getInstance().isFileExists(mBitmap.getBitmapPath());
				if(isExist){
					// The gift dictionary maps each key to the URL it was last saved from, and
					// optString gives "" for an absent key. Example: the file exists and the
					// dictionary holds the same URL, so the disk copy is decoded. If the URL
					// differs or the key is absent, the disk copy is treated as stale.
					String url = GiftConfig.getInstance().getGiftDict().optString(mBitmap.getBitmapKey());
					if(url.equals(mBitmap.getBitmapUrl())){
						bmp = getDiskBitmap();
					}else{
						try{
							// A stale copy records the new URL and rewrites the "dict" file in the
							// gifts directory; bmp stays null, so the caller downloads again and
							// overwrites the image file.
							GiftConfig.getInstance().getGiftDict().put(mBitmap.getBitmapKey(), mBitmap.getBitmapUrl());
							File file = new File(FileUtils.getInstance().getGiftsDirPath()+File.separator+"dict");
							if (file.exists()) {
								file.delete();
							}
							FileOutputStream out = new FileOutputStream(file);
							out.write(GiftConfig.getInstance().getGiftDict().toString().getBytes());
							out.flush();
							out.close();
						} catch (JSONException e) {
							if(LaiFengContant.DEBUG){
								e.printStackTrace();
							}
						} catch (FileNotFoundException e) {
							if(LaiFengContant.DEBUG){
								e.printStackTrace();
							}
						} catch (IOException e) {
							if(LaiFengContant.DEBUG){
								e.printStackTrace();
							}
						} catch (Exception e) {
							if(LaiFengContant.DEBUG){
								e.printStackTrace();
							}
						}
					}	
				}
			}
			return bmp;
		}
	}
	
	@Override
	public void run() {
		// A gift hit on the cache or disk ends the run; only a fresh download is saved, and
		// nothing is added to the memory cache here.
		if(isGift){
			Bitmap bt = showCacheBitmap();
			if(bt == null){
				if(httpLoadImage()){
					saveBitmap(mBitmap.getBitmapKey(),mBitmap.getBitmap());
				}
			}
		}else{
			if(mBitmap.getBitmapUrl().equals(RestAPI.getInstance().LOGIN_CAPTCHA_GET)){
				if(loadCaptcha()){
					mImageLoaderListener.onImageLoaderComplition(mImageServiceListener, mBitmap);
				}else{
					postErr(8198,"ERR_IMAGE_EXCEPTION");
				}
			}else{
				Bitmap bmp = showCacheBitmap();
				if(bmp != null){
					mBitmap.setBitmap(bmp);
					mImageLoaderListener.onImageLoaderComplition(mImageServiceListener, mBitmap);
				}else{
					// The listener is notified before the file is written, so the caller receives
					// the bitmap without waiting on disk I/O.
					if(httpLoadImage()){
						mImageLoaderListener.onImageLoaderComplition(mImageServiceListener, mBitmap);
						saveBitmap(mBitmap.getBitmapKey(),mBitmap.getBitmap());
					}else{
						postErr(8198,"ERR_IMAGE_EXCEPTION");
					}
				}
			}
			// Dropping the listener references ends this task's hold on them once it has reported.
			mImageServiceListener = null;
			mImageLoaderListener = null;
		}
	}

}
