// Stand-in for the DRM SDK's version record (com.quasaza.wasabi.drm.SdkInfo).
package com.quasaza.wasabi.drm;

public class SdkInfo {
	public String version;
	public String buildDate;
}
