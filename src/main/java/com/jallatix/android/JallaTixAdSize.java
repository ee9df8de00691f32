package com.jallatix.android;

/**
 * The sizes ads come in, in dp; the getters give pixels on this device.
 */
public class JallaTixAdSize {

	public enum Banner {
		Size_NA(320, 50), Size_320X50(320, 50), Size_468X60(468, 60), Size_728X90(728, 90);

		final int width;
		final int height;

		Banner(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public enum Poster {
		Size_300X250, Size_320X480
	}

	public enum ProductPlacement {
		Size_300X250(300, 250), Size_600X500(600, 500);

		final int width;
		final int height;

		ProductPlacement(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public static int getBannerWidth(Banner size) {
		return (int) (size.width * JallaTixDeviceInfo.density);
	}

	public static int getBannerHeight(Banner size) {
		return (int) (size.height * JallaTixDeviceInfo.density);
	}

	/**
	 * The larger size where the screen's short edge holds it, else the smaller.
	 */
	public static ProductPlacement getProductPlacementSize() {
		return JallaTixDeviceInfo.screenWidth >= getProductPlacementWidth(ProductPlacement.Size_600X500)
				? ProductPlacement.Size_600X500 : ProductPlacement.Size_300X250;
	}

	public static int getProductPlacementWidth(ProductPlacement size) {
		return (int) (size.width * JallaTixDeviceInfo.density);
	}

	public static int getProductPlacementHeight(ProductPlacement size) {
		return (int) (size.height * JallaTixDeviceInfo.density);
	}
}
