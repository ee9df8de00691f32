package org.ixvatro.events;

/**
 * Called with each event of the types it was added for.
 */
public interface IXYDEventListener {

	void run(IXYDEvent event);
}
