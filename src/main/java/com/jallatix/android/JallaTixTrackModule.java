package com.jallatix.android;

/**
 * Sends tracking: system events (2001), ad impressions (2004), video ads (2009) and template
 * tracking URLs (2011). Actions of other codes have no slot here and are dropped.
 */
class JallaTixTrackModule extends JallaTixLogicModule {

	private static final JallaTixTrackModule ourInstance = new JallaTixTrackModule();

	private JallaTixTrackModule() {
		JallaTixSlot[] slots = { new JallaTixTrackSystemSlot(handler), new JallaTixTrackAdImpSlot(handler),
				new JallaTixTrackVideoAdSlot(handler), new JallaTixTrackTemplateSlot(handler) };
		for (JallaTixSlot slot : slots) {
			slotMap.put(slot.messageCode, slot);
		}
	}

	public static JallaTixTrackModule getInstance() {
		return ourInstance;
	}
}
