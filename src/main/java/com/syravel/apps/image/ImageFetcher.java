package com.syravel.apps.image;

import android.content.Context;

/** Fetches pictures from the network, sized to the screen. */
public class ImageFetcher extends ImageResizer {

	public ImageFetcher(Context context, int size) {
		super(size);
	}
}
