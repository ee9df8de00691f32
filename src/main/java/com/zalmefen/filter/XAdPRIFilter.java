/*
 * Keeps every ad and then reorders them by XAdInstance's natural ordering once collection has
 * finished.
 */
package com.zalmefen.filter;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.vo.XAdInstance;
import com.zalmefen.vo.XNativeAdResponse;

import java.util.Collections;
import java.util.List;

public class XAdPRIFilter extends XAbstractAdFilter implements IXAdFilter {

	public XAdPRIFilter(XNativeAdResponse _adResponse) {
		super(_adResponse);
	}

	@Override
	protected void doFilter(XNativeAdResponse adResponse,
			XAdManagerContext managerContext, XAdInstance ins,
			List<XAdInstance> firstFilterSuccessList) {
		firstFilterSuccessList.add(ins);
	}

	@Override
	protected void beforeFilter(XNativeAdResponse adResponse,
			XAdManagerContext managerContext) {
		
	}

	@Override
	protected void afterFilter(XNativeAdResponse adResponse,
			XAdManagerContext managerContext,
			List<XAdInstance> firstFilterSuccessList) {
		// Sorting in afterFilter orders the whole kept list once. Collections.sort is stable, so
		// ads that compare equal keep their earlier relative order.
		Collections.sort(firstFilterSuccessList);
	}

}
