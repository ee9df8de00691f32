package com.corncop.virgo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size, so that large pictures don't fill the memory.
 */
public class VirgoPreDecodeAct {

	private static final int MAX_SIDE = 480;

	/** The image at path, scaled down by powers of two until no side exceeds 480 pixels; null if it can't be decoded. */
	public static Bitmap getcompressedimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
