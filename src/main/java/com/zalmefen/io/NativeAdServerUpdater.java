/*
 * Declares an event dispatcher type that adds no members of its own.
 */
package com.zalmefen.io;

import org.ixvatro.events.IXYDEventDispatcher;
import org.ixvatro.events.XYDEventDispatcher;

public class NativeAdServerUpdater extends XYDEventDispatcher implements IXYDEventDispatcher {
	
}
