package org.ixvatro.events;

/**
 * An event of an ad's life (impression, start, stop ...), named by its type.
 */
public class VPAIDAdEvent extends XYDEvent {

	public VPAIDAdEvent(String type) {
		super(type);
	}
}
