/*
 * Process-wide singleton that runs image loads, file downloads and uploads on one cached thread
 * pool and owns a static LruCache of bitmaps sized in bytes. It acts as the listener for each
 * ImageLoadRunnable it submits: on completion it caches the bitmap under the bean's key and
 * forwards the bean to the service listener, while errors are ignored. insertTask(String) alone
 * blocks the caller until its task finishes.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.support.v4.util.LruCache;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.BeanBitmap;
import com.youku.laifeng.libcuteroom.model.listener.OnFileDownloadListener;
import com.youku.laifeng.libcuteroom.model.listener.OnImageLoaderListener;
import com.youku.laifeng.libcuteroom.model.listener.OnUploadListener;
import com.youku.laifeng.libcuteroom.model.port.service.IBitmapManagerServiceListener;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 说明:图片调用的线程池管理器
 */
public class ImageLoader implements OnImageLoaderListener{

	/**
	 * A cached pool starts threads on demand and reuses idle ones, so concurrent requests are not
	 * queued behind one another.
	 */
	private ExecutorService mPool = null;
	
	private static ImageLoader mLoader = null;
	
	private static Object mMutex = new Object();

	/**
	 * Static, so getMemoryCache and getImageCache hand out the same instance.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	
	static{
		// The budget is in bytes: a sixteenth of the max heap, so 256 MB gives 16 MB.
		mMemoryCache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory()/16)){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size is counted in bytes. Example: a 100×100 ARGB_8888 bitmap has 400 bytes per
				// row, so it costs 400 × 100 = 40000.
				return value.getRowBytes()*value.getHeight();
			}
		};
	}

	// 缓存Bitmap
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		synchronized (this) {
			// The first bitmap stored under a key is kept and later ones are ignored; null bitmaps
			// are skipped because LruCache rejects null values.
			if (mMemoryCache.get(key) == null) {
				if(bitmap != null){
					mMemoryCache.put(key, bitmap);
				}
			}
		}
	}
	
	public static LruCache<String, Bitmap> getMemoryCache(){
		return mMemoryCache;
	}
	
	public LruCache<String, Bitmap> getImageCache(){
		return mMemoryCache;
	}

	/**
	 * 返回 ImageLoader handle
	 * @return the loader
	 */
	public static ImageLoader getLoader() {
		// Double-checked creation under mMutex, so concurrent first calls build only one loader.
		if (mLoader == null) {
			synchronized (mMutex) {
				if (mLoader == null) {
					mLoader = new ImageLoader();
				}
			}
		}
		return mLoader;
	}

	/**
	 * 创建 图片 加载线程池管理
	 */
	private ImageLoader() {
		mPool = Executors.newCachedThreadPool(new ImageLoaderThreadFactory());
	}
	
	/**
	 * Blocks the calling thread on Future.get and returns null if the wait is interrupted or the
	 * callable throws.
	 */
	public BeanBitmap insertTask(String url){
		ImageLoadCallable task = new ImageLoadCallable(url);
		Future f = mPool.submit(task);
		BeanBitmap bitmap = null;
		try {
			bitmap = (BeanBitmap)f.get();
        } catch (InterruptedException e) {
        	if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
        } catch (ExecutionException e) {
        	if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
        }
        return bitmap;
	}
	
	public void insertTask(OnFileDownloadListener listener,String threadName,String url){
		DownFileRunnable run = new DownFileRunnable(listener,threadName,url);
		mPool.execute(run);
	}

	/**
	 * 连接服务器加载图片
	 * [url 普通图像路径]
	 * @param url
	 * 
	 */
	public void insertTask(IBitmapManagerServiceListener service, String url) {
		ImageLoadRunnable task = new ImageLoadRunnable(service,this,url);
		mPool.execute(task);
	}
	
	public void insertTask(IBitmapManagerServiceListener service, String url,int widgetId) {
		ImageLoadRunnable task = new ImageLoadRunnable(service,this,url,widgetId);
		mPool.execute(task);
	}
	
	public void loadGifts(String url,String name){
		ImageLoadRunnable task = new ImageLoadRunnable(url,name);
		mPool.execute(task);
	}

	@Override
	public void onImageLoaderError(int errCode, String errMsg) {
		
	}

	@Override
	public void onImageLoaderComplition(IBitmapManagerServiceListener service,BeanBitmap bean) {
		// Runs on the pool thread that finished the load, before the service listener is called.
		addBitmapToMemoryCache(bean.getBitmapKey(), bean.getBitmap());
		if(service != null){
			try {
				// A RemoteException from the service listener is swallowed, so the bitmap stays
				// cached even when delivery fails.
				service.onReceiveBitmap(bean);
			} catch (RemoteException e) {
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * 连接服务器上传数据
	 */
	public <T> void  uploadData(OnUploadListener listener,String url,
			Map<String, T> stringMap, String fileFiled, String fileName) {
		UploadRunnable<?> task = new UploadRunnable<T>(listener,url,stringMap,fileFiled,fileName);
		mPool.execute(task);
	}

}
