package org.ixvatro.events;

import java.util.Map;

/**
 * An event: its type, the data it carries and the dispatcher that sent it.
 */
public interface IXYDEvent {

	String getType();

	Map<String, Object> getData();

	Object getTarget();

	void setTarget(Object target);
}
