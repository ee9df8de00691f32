/*
 * Keeps bitmaps keyed by a URL string in a static LRU memory cache taken from
 * ImageLoader.getMemoryCache(), backed by PNG files in one directory. getBitmap checks memory
 * first, and on a miss decodes the file named by the key and passes the result to setBitmap.
 * setBitmap may empty the memory cache under pressure, then stores the bitmap and rewrites its
 * file. The single instance is created lazily under a lock.
 */
package com.youku.laifeng.sdk.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.corncop.LaiFengContant;
import com.corncop.virgo.VirgoPreDecodeAct;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.model.loader.ImageLoader;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NetworkImageCache {
    private static final Object mMutex = new Object();
    private static NetworkImageCache instance = null;
    private String mImagePathDir = null;
    private static LruCache<String, Bitmap> mMemoryCache = ImageLoader
            .getMemoryCache();

    private NetworkImageCache() {
        // The directory comes from FileUtils and is created when missing, so later file reads and
        // writes can assume it exists.
        if (mImagePathDir == null) {
            mImagePathDir = FileUtils.getInstance().getHeadDirPath();

            File dir = new File(mImagePathDir);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        }

    }

    private Bitmap diskLoadBitmap(String url) {
        if (mImagePathDir != null) {
            // The key is used directly as the file name, so it must be a valid name inside the
            // directory.
            File imageFile = new File(mImagePathDir + File.separator + url);
            if (imageFile.exists()) {
                Bitmap bitmap = VirgoPreDecodeAct.getcompressedimage(imageFile.getPath());
                // Storing through setBitmap puts the decoded image in memory, and it also deletes
                // and rewrites the same file.
                setBitmap(url, bitmap);
                return bitmap;

            }
        }
        return null;
    }

    private void diskSaveBitmap(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }

        File imageFile = null;
        try {
            if (mImagePathDir != null) {
                imageFile = new File(mImagePathDir + File.separator + url);
            }
            if (imageFile.exists()) {
                imageFile.delete();
            }

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(imageFile));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
            if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	public static final NetworkImageCache getInstance() {
        // The second null check inside the lock keeps two racing callers from each building an
        // instance.
        if (instance == null) {
            synchronized (mMutex) {
                if (instance == null) {
                    instance = new NetworkImageCache();
				}
			}
		}
		return instance;
	}

	public Bitmap getBitmap(String url) {
		MyLog.w("MemoryCache", "MemoryCache = " + mMemoryCache.toString());
		// On a miss the disk load fills the cache, so the second get returns the decoded image, or
		// null when no file exists.
		if(mMemoryCache.get(url) == null) {
			diskLoadBitmap(url);
		}
		return mMemoryCache.get(url);
	}

	public void setBitmap(String url, Bitmap bitmap) {

		/*
         * 当缓存容量和 Java 堆使用都超过80%时，清空内存缓存
		 */

		synchronized (this) {
		    float userMemory = (float)mMemoryCache.size();
			float maxMemory = (float)mMemoryCache.maxSize();

		    
		    float javaMemory = (float)(Runtime.getRuntime().totalMemory()- Runtime.getRuntime().freeMemory());
		    // Heap use is measured against currently allocated heap, not the maximum.
		    float maxJavaMemory = (float)Runtime.getRuntime().totalMemory();
		    
		    // Both ratios must exceed 0.8: cache 85 of 100 and heap 900 of 1000 used clears
		    // everything.
		    if ((userMemory / maxMemory > 0.8) && (javaMemory / maxJavaMemory > 0.8) ) {
		        MyLog.w("MemoryCache", "clear MemoryCache");
			    mMemoryCache.evictAll();
			}
		    
		    if (Utils.isNull(url) || bitmap == null) {
		        return;
		    }

		    mMemoryCache.put(url, bitmap);
		    
		    //save disk cache
	        diskSaveBitmap(url, bitmap);
	    }
		
	}

	/**
	 * Later loads and saves use this path; it is not created here.
	 */
	public void setImagePathDir(String imagePathDir) {
		mImagePathDir = imagePathDir;
	}

}
