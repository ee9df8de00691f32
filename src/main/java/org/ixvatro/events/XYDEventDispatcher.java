package org.ixvatro.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners are called on the dispatching thread, in the order they were added. The event's target
 * is set to this dispatcher before the first listener runs.
 */
public class XYDEventDispatcher implements IXYDEventDispatcher {

	private final Map<String, List<IXYDEventListener>> mListeners = new HashMap<String, List<IXYDEventListener>>();

	@Override
	public synchronized void addEventListener(String type, IXYDEventListener listener) {
		List<IXYDEventListener> list = mListeners.get(type);
		if (list == null) {
			list = new ArrayList<IXYDEventListener>();
			mListeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	@Override
	public synchronized void removeEventListener(String type, IXYDEventListener listener) {
		List<IXYDEventListener> list = mListeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	@Override
	public synchronized void removeAllListeners() {
		mListeners.clear();
	}

	@Override
	public synchronized boolean hasEventListener(String type) {
		List<IXYDEventListener> list = mListeners.get(type);
		return list != null && !list.isEmpty();
	}

	@Override
	public void dispatchEvent(IXYDEvent event) {
		List<IXYDEventListener> list;
		synchronized (this) {
			List<IXYDEventListener> registered = mListeners.get(event.getType());
			if (registered == null) {
				return;
			}
			list = new ArrayList<IXYDEventListener>(registered);
		}
		event.setTarget(this);
		for (IXYDEventListener listener : list) {
			listener.run(event);
		}
	}

	@Override
	public void dispose() {
		removeAllListeners();
	}
}
