package com.youku.laifeng.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.laifeng.libcuteroom.utils.SecurityMD5;

/**
 * An image view that shows a picture from the network: the default image until it is loaded, a
 * round frame behind it, and the loaded picture kept in NetworkImageCache.
 */
public class NetworkImageView extends ImageView implements AbsImageLoaderRunnable.OnImageLoadedListener {

	private Drawable mDefault;
	private String mUrl;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDefault(Drawable drawable) {
		mDefault = drawable;
		setImageDrawable(drawable);
	}

	/** The frame drawn behind the picture. */
	public void setImageRound(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	public void setImageUrl(String url) {
		mUrl = url;
		if (url == null || url.length() == 0) {
			setImageDrawable(mDefault);
			return;
		}
		String key = SecurityMD5.ToMD5(url);
		Bitmap bitmap = NetworkImageCache.getInstance().getBitmap(key);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		setImageDrawable(mDefault);
		Thread loader = new Thread(new NetworkImageRunnable().set(url, key, this), "lf-image");
		loader.setDaemon(true);
		loader.start();
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if (bitmap != null && url.equals(mUrl)) {
			setImageBitmap(bitmap);
		}
	}
}
