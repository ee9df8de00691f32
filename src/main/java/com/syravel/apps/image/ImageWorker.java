package com.syravel.apps.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures into image views through the app's image loader, keeping them in an ImageCache;
 * while exitTasksEarly is set (the screen is paused) nothing new is loaded.
 */
public abstract class ImageWorker {

	private ImageCache imageCache;
	private boolean fadeIn;
	private volatile boolean exitTasksEarly;

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(final String url, final ImageView imageView) {
		Bitmap cached = imageCache == null || url == null ? null : imageCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (exitTasksEarly || url == null) {
			return;
		}
		ImageLoaderManager.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					return;
				}
				if (imageCache != null) {
					imageCache.put(url, processBitmap(loadedImage));
				}
				if (fadeIn) {
					AlphaAnimation fade = new AlphaAnimation(0f, 1f);
					fade.setDuration(200);
					view.startAnimation(fade);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/** The picture as it is kept. */
	protected abstract Bitmap processBitmap(Bitmap bitmap);
}
