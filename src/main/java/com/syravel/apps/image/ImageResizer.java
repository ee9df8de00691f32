package com.syravel.apps.image;

import android.graphics.Bitmap;

/** Keeps pictures no larger than a given size on their longer side. */
public class ImageResizer extends ImageWorker {

	private final int size;

	public ImageResizer(int size) {
		this.size = size;
	}

	@Override
	protected Bitmap processBitmap(Bitmap bitmap) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (size <= 0 || longer <= size) {
			return bitmap;
		}
		float scale = (float) size / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
