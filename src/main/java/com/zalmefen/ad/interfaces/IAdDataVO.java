/*
 * Read-only ad data: the API framework, HTML5 content and asset URL, and the video asset URL and
 * duration.
 */
package com.zalmefen.ad.interfaces;

import org.ixvatro.constants.IOpenAdContants;

public interface IAdDataVO {

	public IOpenAdContants.ApiFramework getApiFramework();
	public String getHTML5AdContent();
	public String getHTML5AdAssetURL();
	public String getVideoAdAssetURL();
	public double getVideoAdDuration();
}
