package com.baseproject.image;

import android.graphics.Bitmap;

/** Hears that an image has been loaded. */
public interface ImageCallback {

	void imageLoaded(Bitmap bitmap, String imageUrl);
}
