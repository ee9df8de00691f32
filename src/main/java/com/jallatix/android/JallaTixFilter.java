/*
 * Base filter whose filterJallaTixAction answers false for every action unless a subclass
 * overrides it.
 */
package com.jallatix.android;

abstract class JallaTixFilter{
	public boolean filterJallaTixAction(JallaTixAction jallaTixAction){
		return false;
	}
}
