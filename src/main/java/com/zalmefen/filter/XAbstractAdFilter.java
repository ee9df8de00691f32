/*
 * Template for one filtering pass over an ad response's current filtered ads. filter() calls
 * beforeFilter, then calls doFilter once per ad so a subclass can append the ads it keeps to a
 * fresh list. It then calls afterFilter to adjust that list and finally replaces the response's
 * filtered list with it. Filters run one after another therefore narrow the same list, each seeing
 * only what the previous one kept.
 */
package com.zalmefen.filter;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.vo.XAdInstance;
import com.zalmefen.vo.XNativeAdResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class XAbstractAdFilter {
	protected XNativeAdResponse mAdResponse;
	protected XAdManagerContext managerContext;
	
	public XAbstractAdFilter(XNativeAdResponse _adResponse)
	{
		mAdResponse = _adResponse;
		managerContext = _adResponse.managerContext;
	}
	
	public XNativeAdResponse getXAdResponse()
	{
		return mAdResponse;
	}

	protected abstract void doFilter(XNativeAdResponse mAdResponse, XAdManagerContext managerContext, XAdInstance ins, List<XAdInstance> firstFilterSuccessList);
	
	protected abstract void beforeFilter(XNativeAdResponse mAdResponse, XAdManagerContext managerContext);
	
	protected abstract void afterFilter(XNativeAdResponse mAdResponse, XAdManagerContext managerContext, List<XAdInstance> firstFilterSuccessList);
	
	public void filter() {
		beforeFilter(mAdResponse, managerContext);
		
		List<XAdInstance> allAds = mAdResponse.getFiltedAds();
		List<XAdInstance> firstFilterSuccessList = new ArrayList<XAdInstance>();
		for(int j=0;j<allAds.size();j++)
		{
			XAdInstance ins = allAds.get(j);
			doFilter(mAdResponse, managerContext, ins, firstFilterSuccessList);
		}
		afterFilter(mAdResponse, managerContext, firstFilterSuccessList);
		mAdResponse.setFiltedAds(firstFilterSuccessList);
	}
}
