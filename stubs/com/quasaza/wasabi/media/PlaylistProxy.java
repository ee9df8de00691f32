// Stand-in for the DRM SDK's playlist proxy (com.quasaza.wasabi.media.PlaylistProxy): with no DRM
// engine there is no local proxy, so streams play from their own addresses.
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

public class PlaylistProxy {
	public PlaylistProxy() throws ErrorCodeException {
	}

	public void start() throws ErrorCodeException {
	}

	public void stop() throws ErrorCodeException {
	}
}
