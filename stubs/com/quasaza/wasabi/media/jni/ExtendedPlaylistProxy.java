// Stand-in for the DRM SDK's native proxy calls (com.quasaza.wasabi.media.jni): a URL is played as
// it is, since no protected stream is decrypted here.
package com.quasaza.wasabi.media.jni;

public final class ExtendedPlaylistProxy {
	public static void register() {
	}

	public static int rewriteUrl(Object proxy, String url, String[] rewritten) {
		rewritten[0] = url;
		return 0;
	}
}
