/*
 * Holds the single, eagerly created ad logic module. Its constructor registers four slots in
 * slotMap, keyed by each slot's messageCode, and all of them share the one handler they use to
 * post actions to each other.
 */
package com.jallatix.android;

class JallaTixAdModule extends JallaTixLogicModule {
	private JallaTixAdModule()
	{
		JallaTixSlot subModule = new JallaTixAdReqSlot(handler);
		slotMap.put(subModule.messageCode, subModule);
		subModule = new JallaTixAdResSlot(handler);
		slotMap.put(subModule.messageCode, subModule);
		subModule = new JallaTixAdLPGSlot(handler);
		slotMap.put(subModule.messageCode, subModule);
		subModule = new JallaTixAdLpgResSlot(handler);
		slotMap.put(subModule.messageCode, subModule);
	}
	
	private static final JallaTixAdModule ourInstance = new JallaTixAdModule();
	public static JallaTixAdModule getInstance() {
		return ourInstance;
	}
}
