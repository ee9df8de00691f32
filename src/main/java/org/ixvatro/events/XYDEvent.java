package org.ixvatro.events;

import java.util.HashMap;
import java.util.Map;

public class XYDEvent implements IXYDEvent {

	public String type;

	/**
	 * Never null: an event made without data gets an empty map to fill.
	 */
	public Map<String, Object> data;

	private Object target;

	public XYDEvent(String type) {
		this(type, null);
	}

	public XYDEvent(String type, Map<String, Object> data) {
		this.type = type;
		this.data = data == null ? new HashMap<String, Object>() : data;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public Map<String, Object> getData() {
		return data;
	}

	@Override
	public Object getTarget() {
		return target;
	}

	@Override
	public void setTarget(Object target) {
		this.target = target;
	}

	public String toString() {
		return "XYDEvent [type=" + type + ", data=" + data + "]";
	}
}
