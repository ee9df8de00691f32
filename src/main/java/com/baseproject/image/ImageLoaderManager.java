package com.baseproject.image;

import android.graphics.Bitmap;

import com.baseproject.utils.Profile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The one image loader of the app (universal-image-loader), set up on first use with memory and
 * disk caches, over the context in Profile.mContext.
 */
public class ImageLoaderManager {

	public static synchronized ImageLoader getInstance() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited() && Profile.mContext != null) {
			loader.init(new ImageLoaderConfiguration.Builder(Profile.mContext)
					.defaultDisplayImageOptions(getDisplayImageOptionsBuilder().build())
					.threadPoolSize(3)
					.build());
		}
		return loader;
	}

	public static DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Round pictures, such as the user's head. */
	public static DisplayImageOptions getRoundPicOpt() {
		return getDisplayImageOptionsBuilder().displayer(new RoundedBitmapDisplayer(1000)).build();
	}
}
