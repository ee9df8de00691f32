package com.eltevel.service.download;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.youku.config.ServerSetting;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Covers of cached videos: read from the task's folder, fetched into it first when missing, and
 * kept in memory while there is room.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;
	private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * The cover at localPath, or null while it is fetched from imgUrl; once fetched it is set on
	 * imageView if that view still shows this task.
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imgUrl, final String localPath,
			final DownloadInfo info, final String tag) {
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(localPath);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		File file = new File(localPath);
		if (file.length() > 0) {
			return remember(localPath);
		}
		if (TextUtils.isEmpty(imgUrl)) {
			return null;
		}
		imageView.setTag(tag + localPath);
		new Thread("cover-" + info.taskId) {
			@Override
			public void run() {
				DownloadUtils.createVideoThumbnail(ServerSetting.url(imgUrl), info.savePath);
				final Drawable drawable = remember(localPath);
				if (drawable != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if ((tag + localPath).equals(imageView.getTag())) {
								imageView.setImageDrawable(drawable);
							}
						}
					});
				}
			}
		}.start();
		return null;
	}

	private Drawable remember(String localPath) {
		Drawable drawable = Drawable.createFromPath(localPath);
		if (drawable != null) {
			synchronized (cache) {
				cache.put(localPath, new SoftReference<Drawable>(drawable));
			}
		}
		return drawable;
	}
}
