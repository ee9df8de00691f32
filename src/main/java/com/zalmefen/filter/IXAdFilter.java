/*
 * Contract for one filtering pass over an ad response, which also exposes the response it narrows.
 */
package com.zalmefen.filter;

import com.zalmefen.vo.XNativeAdResponse;

public interface IXAdFilter {
	
	public void filter();
	public XNativeAdResponse getXAdResponse();
}
