package org.ixvatro.events;

/**
 * Keeps listeners by event type and hands each dispatched event to the listeners of its type.
 */
public interface IXYDEventDispatcher {

	void addEventListener(String type, IXYDEventListener listener);

	void removeEventListener(String type, IXYDEventListener listener);

	void removeAllListeners();

	boolean hasEventListener(String type);

	void dispatchEvent(IXYDEvent event);

	void dispose();
}
