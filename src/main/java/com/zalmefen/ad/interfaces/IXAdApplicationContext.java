/*
 * Extends the ad context so an ad slot can be added by type, ad unit and layout parameters.
 */
package com.zalmefen.ad.interfaces;

import android.widget.RelativeLayout.LayoutParams;

import org.ixvatro.constants.IOpenAdContants;

public interface IXAdApplicationContext extends IAdApplicationContext {
	void addAdSlot(IOpenAdContants.AdSlotType type, String adunit , LayoutParams params);
}
