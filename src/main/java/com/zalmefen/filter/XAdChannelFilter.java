/*
 * Keeps only the ads whose targeting accepts the manager context's channel ID, in their existing
 * order; the before and after hooks do nothing.
 */
package com.zalmefen.filter;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.vo.XAdInstance;
import com.zalmefen.vo.XNativeAdResponse;

import java.util.List;

public class XAdChannelFilter extends XAbstractAdFilter implements IXAdFilter {

	public XAdChannelFilter(XNativeAdResponse _adResponse) {
		super(_adResponse);
	}

	@Override
	protected void doFilter(XNativeAdResponse adResponse,
			XAdManagerContext managerContext, XAdInstance ins,
			List<XAdInstance> firstFilterSuccessList) {
		// An ad not added here is dropped from the response's filtered list when filter()
		// finishes, so later filters never see it.
		if(ins.mAdTargeting.canTargeting2Channel(managerContext.channelID))
		{
			firstFilterSuccessList.add(ins);
		}
	}

	@Override
	protected void beforeFilter(XNativeAdResponse adResponse,
			XAdManagerContext managerContext) {
		
	}

	@Override
	protected void afterFilter(XNativeAdResponse adResponse,
			XAdManagerContext managerContext,
			List<XAdInstance> firstFilterSuccessList) {
		
	}

}
