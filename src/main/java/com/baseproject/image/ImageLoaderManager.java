package com.baseproject.image;

import android.graphics.Bitmap;

import com.baseproject.utils.Profile;
import com.youku.config.ServerSetting;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The one image loader of the app (universal-image-loader), set up on first use with memory and
 * disk caches, over the context in Profile.mContext; pictures are fetched through ServerSetting.
 */
public class ImageLoaderManager {

	public static synchronized ImageLoader getInstance() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited() && Profile.mContext != null) {
			loader.init(new ImageLoaderConfiguration.Builder(Profile.mContext)
					.defaultDisplayImageOptions(getDisplayImageOptionsBuilder().build())
					.threadPoolSize(3)
					.imageDownloader(new BaseImageDownloader(Profile.mContext) {
						@Override
						protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
							// pictures come from the server that the setting names, like every other URL
							return super.createConnection(ServerSetting.url(url), extra);
						}
					})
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
